package com.priviren.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.server.JDServer;
import com.priviren.newifijd.widget.activity.RouterScreensTest;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the host's part of starting the app. It starts the manifest's launcher activity (or
 * -Dactivity=CLASS) under Robolectric with the stand-ins up, lets the main looper run, and prints the
 * screen's view tree with its texts (the dialog on top, if one shows), following the activities the
 * app starts and running the services it starts. -Dclick=ID,ID.. taps those views in turn (each tap followed by -Dwait=SECONDS, default 3,
 * of running); -Dsignedin=USERID starts with a user who signed in before (the vendor user id, e.g. 1001).
 * Its name matches none of Surefire's patterns, so `mvn test` skips it; run it with
 *   mvn -q test -Dtest=StartApp [-Dactivity=CLASS] [-Dclick=..] [-Dsignedin=..] [-Dwait=..]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        OutsideHosts.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the phone's SD card is in; the phone is on the router's Wi-Fi when the seed puts it on a router's LAN
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (RouterHost.get().phoneOnLan()) {
            RouterScreensTest.phoneOnWifi(app);
        }
        String signedIn = System.getProperty("signedin");
        if (signedIn != null && !signedIn.isEmpty()) {
            signInBefore(app, signedIn);
        }
        Intent intent;
        String requested = System.getProperty("activity");
        if (requested != null && !requested.isEmpty()) {
            intent = new Intent().setClassName(app, requested);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            }
        }
        Activity activity = settle(launch(intent));
        show(activity);
        String clicks = System.getProperty("click", "");
        for (String name : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View target = find(shown(activity), id, false);
            for (ViewPager pager; target == null && (pager = (ViewPager) find(shown(activity), 0, true)) != null
                    && pager.getCurrentItem() + 1 < pager.getAdapter().getCount(); ) {
                pager.setCurrentItem(pager.getCurrentItem() + 1); // swipes on to the next page
                for (int ms = 0; ms < 1500; ms += 50) { // the screen redraws while the page settles
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    pager.computeScroll();
                }
                target = find(shown(activity), id, false);
            }
            if (target == null) {
                throw new IllegalStateException("no view #" + name + " on the screen");
            }
            System.out.println("=== click #" + name);
            target.performClick();
            activity = settle(activity);
            show(activity);
        }
    }

    /** A user who signed in on an earlier start: the vendor user id's account, as WelcomeActivity keeps it. */
    private static void signInBefore(android.app.Application app, String userid) throws Exception {
        Map<String, String> access = new HashMap<String, String>();
        access.put("userid", userid);
        JDServer.saveUserInfo(app, access);
        JSONObject account = new JSONObject(ConnectionUtil.getAccountRemote(userid)).getJSONObject("Info");
        final CountDownLatch done = new CountDownLatch(1);
        ConnectionUtil.login(app, account.getString("xc_uid"), account.getString("xc_pwd"),
                (result, user) -> done.countDown(), null, false, false, false);
        done.await(20, TimeUnit.SECONDS);
        // the app was closed: the session ends, the signed-in user and setting stay stored
        ConnectionUtil.disConnect(app);
        Global.getInstance().setUser(null);
        Global.getInstance().saveFirstRun();
    }

    private static Activity launch(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not in the build yet (pom.xml exclude list)");
        }
    }

    /** Lets the app run for -Dwait seconds (default 3), following the activities it starts. */
    private static Activity settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 10 * Integer.parseInt(System.getProperty("wait", "3")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            runServices();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("=== " + activity.getClass().getSimpleName() + " started "
                        + next.getComponent().getClassName());
                activity = launch(next);
            }
        }
        return activity;
    }

    /** The first shown view with this id (or the first shown ViewPager). */
    private static View find(View v, int id, boolean pager) {
        if (!v.isShown()) {
            return null;
        }
        if (pager ? v instanceof ViewPager : v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, pager);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int toastsShown;

    /** The toast shown since the last step, if any. */
    private static void showToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && ShadowToast.shownToastCount() != toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            View view = toast.getView();
            while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                view = ((ViewGroup) view).getChildAt(0);
            }
            System.out.println("=== toast: " + (view instanceof TextView ? ((TextView) view).getText() : ShadowToast.getTextOfLatestToast()));
        }
    }

    private static final Map<String, Service> SERVICES = new HashMap<String, Service>();

    /** Runs the services the app started, as the system would: created once, each start command given. */
    private static void runServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!SERVICES.containsKey(name)) {
                try {
                    SERVICES.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(name + " is not in the build yet (pom.xml exclude list)");
                }
                System.out.println("=== service " + name + " created");
            }
            SERVICES.get(name).onStartCommand(intent, 0, SERVICES.size());
        }
    }

    /** The window on top: the activity's dialog shown last, if it is still showing, else the activity. */
    private static View shown(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == activity && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void show(Activity activity) {
        showToast();
        View root = shown(activity);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        StringBuilder out = new StringBuilder();
        out.append("=== ").append(RuntimeEnvironment.getApplication().getClass().getName()).append(" shows ")
                .append(activity.getClass().getName()).append(root == activity.getWindow().getDecorView() ? "" : " (dialog)")
                .append(", title: ").append(activity.getTitle()).append('\n');
        dump(root.findViewById(android.R.id.content), 0, out);
        System.out.print(out);
        System.out.flush();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
