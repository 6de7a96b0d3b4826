/*
 * Walks through account flows on activities driven by Robolectric. The start screen's guide hands
 * off to the external sign-in screen, whose result is fed back so the start screen chooses Main or
 * router binding. The tests also cover the app's own account login and logging out, including
 * while the router is offline and a heartbeat runs. open records each activity it opens, and leave
 * destroys them and signs out after each test. Tests also call leave part-way through to mimic
 * closing the app, with stored preferences kept. welcome returns the start screen after the guide
 * tap, and signIn completes the sign-in and returns the intent the start screen launches next.
 */
package com.priviren.newifijd.widget.activity;

import static com.priviren.newifijd.widget.activity.RouterScreensTest.homeTabReady;
import static com.priviren.newifijd.widget.activity.RouterScreensTest.toast;
import static com.priviren.newifijd.widget.activity.RouterScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.api.XCloudAPI;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.widget.service.NetTransmissionService;
import com.solvirio.login.SolvirioLoginActivity;
import com.solvirio.login.info.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The sign-in handed back to the start screen, the cloud account login screen, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The launcher intent for this package, used to open the start screen the way the home icon
     * would.
     */
    private final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    private final Global global = Global.getInstance();
    private static final String HOME_ROUTER = "8A3F00C0FFEE0001";
    /**
     * Controllers of the activities opened through open, kept so leave can run each one down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void servers() {
        ConnectionUtil.unLogin(app); // no session left by an earlier test
        OutsideHosts.start();
        global.saveFirstRun();
    }

    /** The screens this test opened close and the session ends (nothing of one test runs into the next). */
    @After
    public void leave() {
        for (ActivityController<? extends Activity> screen : screens) {
            // The full pause, stop and destroy sequence runs each screen's teardown code before
            // the next test starts.
            screen.pause().stop().destroy();
        }
        screens.clear();
        ConnectionUtil.unLogin(app);
    }

    private <T extends Activity> T open(Class<T> kind, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(kind, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The activity the screen starts next, waiting while its worker threads run. */
    static Intent next(final Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue and the assignment
        // keeps it, so each started activity is returned to a caller once.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The start screen, waiting on its guide for the tap (on the button shown) that opens the sign-in screen. */
    private Activity welcome(Intent start) throws Exception {
        Activity welcome = open(WelcomeActivity.class, start);
        final View[] button = new View[1];
        // Waits until the guide dialog exists and its button is found and visible, so the tap
        // matches what a user could actually press.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (button[0] = ShadowDialog.getLatestDialog().findViewById(R.id.guide_button)) != null && button[0].isShown());
        button[0].performClick();
        return welcome;
    }

    /** demo signs in on the sign-in screen the start screen opened; the screen the start screen opens then. */
    private Intent signIn(Activity welcome) throws Exception {
        // The guide tap must have started the external sign-in activity, which is then opened with
        // that same intent.
        Intent signIn = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SolvirioLoginActivity.class.getName(), signIn.getComponent().getClassName());
        Activity login = open(SolvirioLoginActivity.class, signIn);
        ((EditText) login.findViewById(com.solvirio.login.R.id.ll_login_username)).setText("demo");
        ((EditText) login.findViewById(com.solvirio.login.R.id.ll_login_password)).setText("demo123");
        login.findViewById(com.solvirio.login.R.id.ll_login_btn).performClick();
        // The sign-in screen finishes after a successful login; its result code and data are then
        // handed to the start screen by hand, because Robolectric does not pass results between
        // activities on its own.
        waitFor(login::isFinishing);
        shadowOf(welcome).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return next(welcome);
    }

    @Test
    public void signedInUserWithARouterOpensMain() throws Exception {
        assertEquals(MainActivity.class.getName(), signIn(welcome(launcher)).getComponent().getClassName());
        assertTrue(global.isLogin() && global.isConnected());
        // A successful sign-in stores user id 1001 in the access_info preferences.
        assertEquals("1001", app.getSharedPreferences("access_info", 0).getString("userid", null));
    }

    @Test
    public void newSignedInUserIsSentToBindARouter() throws Exception {
        Activity welcome = welcome(launcher);
        Intent signIn = shadowOf(welcome).getNextStartedActivity();
        // A user with id 2001 is handed straight back to the start screen without using the
        // sign-in screen; such a user must be sent to bind a router.
        LoginUserInfo newcomer = new LoginUserInfo();
        newcomer.setUserid("2001");
        newcomer.setNickname("Newcomer");
        // The extra key must match the one the start screen reads the signed-in user from.
        shadowOf(welcome).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("ll_login_user_info", newcomer));
        assertEquals(BindRouterActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    private Activity logIn(String name, String password) {
        Activity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.loginJDUserNameEdt)).setText(name);
        ((EditText) login.findViewById(R.id.loginJDPassworEdt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void accountLoginOpensMainOrSaysThePasswordIsWrong() throws Exception {
        Activity login = logIn("demo", "wrong-password");
        String wrong = app.getString(R.string.login_username_password_error_tip);
        waitFor(() -> wrong.equals(toast()));
        assertFalse(login.isFinishing());
        // peekNextStartedActivity leaves the queue intact; a null result shows nothing was started
        // after the wrong password.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        // A second login screen is opened for the correct password; the first stays tracked in
        // screens and is destroyed by leave.
        login = logIn("demo", "demo123");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(global.isLogin() && global.isConnected());
    }

    /** Taps the view once the user sees it on the screen. */
    private static void tap(Activity screen, int id) throws Exception {
        // The view is looked up again after the wait because it may not exist before the tab has
        // been inflated.
        waitFor(() -> screen.findViewById(id) != null && screen.findViewById(id).isShown());
        screen.findViewById(id).performClick();
    }

    /**
     * Set by signedInWithHeartbeat; tests that use it destroy it themselves before resetting the
     * heartbeat interval.
     */
    private ServiceController<NetTransmissionService> service;

    /** Main, signed in on the home Wi-Fi, with the transfer service running and a heartbeat every 200 ms. */
    private MainActivity signedInWithHeartbeat() throws Exception {
        RouterScreensTest.phoneOnWifi(app);
        // With a 200 ms heartbeat the lost router is noticed within the test's waits; each test
        // that uses this sets the interval back to 0 when it ends.
        XCloudAPI.configHeartbeatInterval(200);
        service = Robolectric.buildService(NetTransmissionService.class).create();
        MainActivity main = open(MainActivity.class, signIn(welcome(launcher)));
        homeTabReady(main);
        return main;
    }

    /** Logged out while the router is away and the background reconnect runs (the phone slept). */
    @Test
    public void loggedOutUserIsAskedToSignInUntilSigningInAgain() throws Exception {
        MainActivity main = signedInWithHeartbeat();
        // The screen turns off before the router drops, so the reconnect runs as if the phone were
        // asleep; idling the looper delivers the broadcast first.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        RouterHost.get().setOnline(HOME_ROUTER, false);
        // A dialog shows once the lost router is noticed. The user-present broadcast mimics
        // unlocking the phone before its negative button is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        tap(main, R.id.page_self);
        tap(main, R.id.exit_account);
        assertFalse(main.findViewById(R.id.account_exit_btn).isShown());
        Intent start = next(main);
        // Checked while the router is still offline, so a reconnect still pending after logout
        // would show up here.
        assertFalse(global.isConnected() || global.isConnectCut()); // nothing left to reconnect
        RouterHost.get().setOnline(HOME_ROUTER, true);
        service.destroy();
        XCloudAPI.configHeartbeatInterval(0);
        assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
        // With the session gone, the start screen opened by logout leads to the sign-in screen
        // rather than Main.
        assertEquals(SolvirioLoginActivity.class.getName(), next(welcome(start)).getComponent().getClassName());
        // leave destroys the screens and signs out, but SharedPreferences remain, so the later
        // starts see what the sign-in saved.
        leave(); // the app is closed: its screens and session end, what it stored stays
        assertEquals(MainActivity.class.getName(), signIn(welcome(launcher)).getComponent().getClassName());
        leave();
        Activity welcome = open(WelcomeActivity.class, launcher);
        // Idling two seconds lets the start screen's timed transition run; with a stored sign-in
        // it opens Main with no guide tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the start screen's move plays, no tap
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(global.isLogin() && global.isConnected());
    }

    @Test
    public void loggingOutWhileConnectedStopsTheHeartbeat() throws Exception {
        MainActivity main = signedInWithHeartbeat();
        tap(main, R.id.page_self);
        tap(main, R.id.exit_account);
        next(main);
        // Services started during logout wait in Robolectric's queue; each NetTransmissionService
        // intent is handed to the running controller, and the others are only removed from the
        // queue.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) { // the system delivers them
            if (sent.getComponent().getClassName().equals(NetTransmissionService.class.getName())) {
                service.withIntent(sent).startCommand(0, 0);
            }
        }
        Thread.sleep(1000); // five heartbeats' time: none may find the logged-out connection cut
        service.destroy();
        XCloudAPI.configHeartbeatInterval(0);
        // Both flags are checked, so a heartbeat that marked the connection cut after logout fails
        // the test.
        assertFalse(global.isConnected() || global.isConnectCut());
    }
}
