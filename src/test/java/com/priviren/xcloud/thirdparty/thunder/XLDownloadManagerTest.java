/*
 * Turns on the flag in Global that routes HTTP downloads through XLDownloadManager, binds its
 * service for real, and expects the service start-up to throw over the missing api key once the
 * main looper runs it. It then starts an HTTP download with that flag still on and expects only an
 * error callback for the URL. The system property set before and cleared after each test, and the
 * flag reset afterwards, keep these process-wide settings from leaking into other tests.
 */
package com.priviren.xcloud.thirdparty.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app binds the download service and asks it for a file; the SDK stops at its api-key check. */
@RunWith(RobolectricTestRunner.class)
public class XLDownloadManagerTest {

    @Before
    public void realServices() {
        // bindService creates the bound service as the system does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void plainServices() {
        System.clearProperty("robolectric.bindRealServices");
        Global.getInstance().setUseThunderInHttp(false);
    }

    @Test
    public void downloadStopsAtTheApiKeyCheck() {
        Application app = RuntimeEnvironment.getApplication();
        Global.getInstance().setUseThunderInHttp(true);
        XLDownloadManager.getInstance().bindDownloadService(app);
        try {
            // Binding only queues the service start; idling the main looper is what creates the
            // service and raises the exception.
            ShadowLooper.idleMainLooper();
            // fail throws an AssertionError, which the RuntimeException catch does not take, so a
            // service that starts cleanly still fails the test.
            fail("the service came up without an api key");
        } catch (RuntimeException e) {
            // XLDownloadService.loadMetaData: no 'xunlei_api_key' meta-data in the manifest
            assertTrue(e.getMessage(), e.getMessage().contains("'xunlei_api_key'"));
        }

        final List<String> errors = new ArrayList<String>();
        String url = "http://www.example.com/welcome.png";
        // Only onDownloadError records anything; start, progress, stop and finish are ignored.
        HttpUtil.downloadFileAsyn(url, app.getFilesDir() + "/welcome.png", false, true,
                new HttpUtil.OnDownloadFileListener() {
                    @Override
                    public void onDownloadFileStart(String url, File file, long totalSize) {
                    }

                    @Override
                    public void onDownloadingFile(String url, long totalSize, long downloadSize) {
                    }

                    @Override
                    public void onDownloadFileStop(String url, File file, long downloadSize) {
                    }

                    @Override
                    public void onDownloadFileFinish(String url, File file) {
                    }

                    @Override
                    public void onDownloadError(String url) {
                        errors.add(url);
                    }
                });
        // Nothing idles the looper or waits between the call and this check, so the error must be
        // reported before downloadFileAsyn returns, and exactly once.
        assertEquals(List.of(url), errors);
    }
}
