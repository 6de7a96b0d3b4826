/*
 * Checks that XToast.showToast called from a worker thread posts the toast to the main looper
 * instead of showing it at once. Global needs the application context, and XToast.init must name
 * the toast layout and its text view before any toast is shown.
 */
package com.priviren.xcloud.widget.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's tips: worker threads (uploads, crash handler, version check) show them too. */
@RunWith(RobolectricTestRunner.class)
public class XToastTest {

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws InterruptedException {
        Global.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        XToast.init(R.layout.toast_view, R.id.toastTxv);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                XToast.showToast("上传完成", Toast.LENGTH_LONG);
            }
        });
        worker.start();
        worker.join();
        // The worker has finished, but no toast has shown yet, because showing it waits on the
        // main looper.
        assertNull(ShadowToast.getLatestToast());

        // Running the main looper shows the posted toast. Its text is read from the toastTxv view
        // in the custom layout, not from the toast's own text.
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("上传完成", ((TextView) toast.getView().findViewById(R.id.toastTxv)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
