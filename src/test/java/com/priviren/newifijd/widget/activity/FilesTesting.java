package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.type.LoginResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The file screens' setting: a phone with its SD card, signed in as demo, on the home router's LAN. */
final class FilesTesting {

    private FilesTesting() {
    }

    static Application phoneSignedIn() throws InterruptedException {
        RouterHost.reset();
        OutsideHosts.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Global.getInstance().setApplicationContext(app);
        final LoginResult[] result = new LoginResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConnectionUtil.login(app, "demo", "demo123", (loginResult, user) -> {
            result[0] = loginResult;
            done.countDown();
        }, null, false, false);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, result[0]);
        return app;
    }

    /** The router's disk folder on this machine (seen by the app as /mnt/sda1). */
    static File routerDisk() {
        return RouterHost.get().current().getDisk().getFolder();
    }

    /** A photo of w x h in one colour, written as PNG to file. */
    static File photo(File file, int w, int h, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until done holds (the app answers from worker threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no answer within 20 s", done.getAsBoolean());
    }
}
