package com.cyvolio.downloadplatforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cyvolio.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.misc.DownloadConstant.DownloadServiceVerificationStatus;
import com.priviren.host.web.OutsideHosts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client's licence check against the licence server stand-in, which refuses every licence. */
@RunWith(RobolectricTestRunner.class)
public class XLDownloadClientTest {

    @Before
    public void hosts() {
        OutsideHosts.start();
    }

    @Test
    public void refusedLicenceFailsTheInitAndKeepsTasksShut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XLDownloadClient client = new XLDownloadClient(app);
        final List<String> answers = new ArrayList<String>();
        client.setDownloadServiceConnListener(new OnDownloadServiceConnListener() {
            @Override
            public void onDownloadServiceInit(int resultType, int resultCode) {
                answers.add(resultType + " " + resultCode);
            }

            @Override
            public void onDownloadServiceUninit(int resultType, int resultCode) {
            }
        });

        assertEquals(0, client.initDownloadService("a-licence", app.getPackageName(), "NewWifi"));
        // asking again while the server is being asked: "initialising"
        assertEquals(24, client.initDownloadService("a-licence", app.getPackageName(), "NewWifi"));
        SdkTesting.await(() -> !answers.isEmpty());

        // permissions bit 1: licence and package do not match
        assertEquals(List.of("-1 1"), answers);
        assertEquals(DownloadServiceVerificationStatus.FAILED, client.getDownloadServiceVerificationState());
        assertNull(new DownloadPref(app).getCertificationInfo());
        assertEquals(5, client.createDownloadTask(new DownloadParam(), 0));
        assertEquals(5, client.getAllTaskInfos(0));
    }
}
