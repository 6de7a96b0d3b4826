package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.services.impl.DownloadQueueManager;
import com.priviren.xcloud.services.impl.UploadQueueManager;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The file screens' setting: a phone with its SD card, on the home router's Wi-Fi, the app's transfer service running, signed in as demo. */
final class FilesTesting {

    private FilesTesting() {
    }

    static Application phoneSignedIn() throws InterruptedException {
        RouterHost.reset();
        OutsideHosts.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Global.getInstance().setApplicationContext(app);
        Global.getInstance().refreshNetworkType(app);
        // the app's resident transfer service runs from the start (the Application starts it)
        runServices(NetTransmissionService.class);
        app.startService(new Intent(app, NetTransmissionService.class));
        runStartedServices();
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

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<String> serviceKinds = new HashSet<>();

    /** While awaiting, the system runs the services of these kinds that the app starts (others are not run). */
    @SafeVarargs
    static void runServices(Class<? extends Service>... kinds) {
        for (Class<? extends Service> kind : kinds) {
            serviceKinds.add(kind.getName());
        }
    }

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Starts a screen with intent and shows it. */
    static <T extends Activity> T open(Class<T> kind, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(kind, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The user leaves the app: its screens close, what they left running ends, the services end. */
    static void leave() throws InterruptedException {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        ShadowLooper.idleMainLooper();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        serviceKinds.clear();
        // the transfers' pollers and the transfer service's closing thread (it signs off the router)
        // end here, not in the next test
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        UploadQueueManager.clearFromUploadFinishedList();
        DownloadQueueManager.clearFromDownloadFinishedList();
        ConnectionUtil.unLogin(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!serviceKinds.contains(intent.getComponent().getClassName())) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(
                            intent.getComponent().getClassName()), intent).create();
                    services.put(intent.getComponent().getClassName(), service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** Taps view, which the user sees (it and the views it is in are shown). */
    static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the middle of view, shown in list, as a finger would. */
    static void tap(View list, View view) {
        press(list, view, 200);
    }

    /** Presses the middle of view, shown in list, for a second. */
    static void longPress(View list, View view) {
        press(list, view, 1000);
    }

    private static void press(View list, View view, long millis) {
        int[] listAt = new int[2];
        int[] viewAt = new int[2];
        list.getLocationInWindow(listAt);
        view.getLocationInWindow(viewAt);
        float x = viewAt[0] - listAt[0] + view.getWidth() / 2f;
        float y = viewAt[1] - listAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Presses the latest dialog's confirm button. */
    static void confirm() {
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(com.priviren.xcloud.R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (and the services, see runServices) until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            runStartedServices();
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no answer within 20 s", done.getAsBoolean());
    }
}
