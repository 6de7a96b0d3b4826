/*
 * Exercises the router management screens against the simulated home router, with every test
 * signed in and connected by @Before and signed off by @After. Tests open screens with Robolectric
 * and wait on the main looper while the screens fetch on worker threads. They read rows back
 * through the list adapters and check the router's own state through RouterUbusManager with the
 * fixed session id. The static helpers for network setup, sign-in, waiting and reading tips are
 * public because other test classes use them, such as FileUploadActivityTest reading toast().
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.host.router.RouterHost;
import com.priviren.host.router.RouterState;
import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.widget.fragment.BaseGroupFragment;
import com.priviren.newifijd.widget.fragment.MainFragmentHome;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.widget.expand.XToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The router screens, each started by its Intent on the signed-in, connected router. */
@RunWith(RobolectricTestRunner.class)
public class RouterScreensTest {

    /**
     * Passed to every direct RouterUbusManager call in these tests.
     */
    static final String SID = NewWifiJdConstant.ROUTER_SESSIONID;
    /**
     * The MAC of the device the screens list as unknown-laptop. Blocking that row removes this MAC
     * from the router's connected list.
     */
    static final String LAPTOP = "A4:5E:60:11:22:04";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone is on the router's Wi-Fi, not on mobile data; tips show in XToast's view. */
    public static void phoneOnWifi(Application app) {
        // Global needs the context before the network type is set and before anything reads the
        // connection.
        Global.getInstance().setApplicationContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager reports Wi-Fi as active and mobile data as
        // disconnected, so the app sees a Wi-Fi-only phone.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        // Sets the type directly instead of having Global read it back from the shadowed
        // ConnectivityManager.
        Global.getInstance().setNetworkType(NetworkType.NETWORK_TYPE_WIFI);
        // Gives XToast its layout and text id, which toast() then looks up in the latest toast's
        // view.
        XToast.init(R.layout.toast_view, R.id.toastTxv);
    }

    /** Signs demo in and connects the home router, as the start screen does. */
    public static void signInAndConnect(Application app) throws InterruptedException {
        phoneOnWifi(app);
        // Fails the test unless the login both signs in and connects the router.
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, login(app, "demo", "demo123"));
    }

    /** The result of ConnectionUtil.login with that account, connecting its router. */
    public static LoginResult login(Application app, String userName, String password) throws InterruptedException {
        // The listener is an anonymous class, which can only capture effectively final locals, so
        // it writes into an array slot.
        final LoginResult[] result = new LoginResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConnectionUtil.login(app, userName, password, new OnUserAutoLoginAndConnectEndListener() {
            @Override
            public void onUserAutoLoginAndConnectEnd(LoginResult loginResult, User user) {
                result[0] = loginResult;
                done.countDown();
            }
        }, null, false, false);
        // await returns false after 20 s, which fails here. Otherwise the countDown happens-before
        // this return, so the write to result[0] is visible.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    /** Runs the main looper until the condition holds (the screens fetch on worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 60 s wall-clock deadline, three times login's 20 s wait.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling before the first check lets work that was already posted run, so a condition
            // that is ready costs no sleep.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives the worker threads time to post their results to the main looper.
            Thread.sleep(50);
        }
    }

    /** Waits until main's home tab (if it has one) has looked its router up and polls for finished downloads: a
     * lookup that ends after its screen has closed starts a poll that outlives the screen and takes the notices. */
    public static void homeTabReady(MainActivity main) throws Exception {
        // getCurFragment returns null when main has no home tab, and the wait then returns at
        // once.
        MainFragmentHome home = (MainFragmentHome) BaseGroupFragment.getCurFragment(main.TAG_GROUP_HOME);
        waitFor(() -> home == null || home.thCheckDownload != null);
    }

    /** Drops what the field of owner holds (null owner: the type's static field), so the app makes it again: a process
     * singleton made under an earlier test's Application stays bound to that Application. */
    public static void forget(Class<?> type, Object owner, String field) throws Exception {
        // getDeclaredField finds only fields declared on type itself, not inherited ones. A
        // missing name throws NoSuchFieldException to the caller.
        java.lang.reflect.Field held = type.getDeclaredField(field);
        held.setAccessible(true);
        // Field.set ignores owner for a static field, so null works there, as the javadoc's null
        // case expects.
        held.set(owner, null);
    }

    /** The text of the latest tip (XToast's own view). */
    public static String toast() {
        // Null when no toast has been shown yet, so conditions comparing with equals on an
        // expected string stay false instead of throwing.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxv)).getText().toString();
    }

    @Before
    public void connect() throws InterruptedException {
        signInAndConnect(app);
    }

    @After
    public void disconnect() {
        ConnectionUtil.unLogin(app);
    }

    /**
     * Builds each row anew from the adapter with no view to reuse, so every row is read, including
     * rows the list has not drawn.
     */
    private static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first row whose text matches. Its view is built outside the list, but a click on
     * its child still runs the adapter's listener.
     */
    private static View row(ListView list, int textId, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /**
     * Asks the router itself, so the result does not depend on what any screen shows.
     */
    private static List<String> connectedMacs() {
        List<String> macs = new ArrayList<String>();
        for (RouterConnectDeviceNew d : RouterUbusManager.getInstance().RouterXcloudUbusGetConnectedDeviceList(SID)
                .getConnectedDeviceList()) {
            macs.add(d.getMac());
        }
        return macs;
    }

    @Test
    public void connectedDevicesAreListedAndABlockedOneMovesToTheBlacklistWiredOnesStay() throws Exception {
        Activity screen = Robolectric.buildActivity(CurAccessDeviceActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.curAccessDeviceListView);
        // The row count is checked before the rows are read, because the list fills only when the
        // fetch ends.
        waitFor(() -> list.getAdapter().getCount() == 5);
        List<String> names = rowTexts(list, R.id.curDeviceItemDeviceName);
        assertTrue(names.containsAll(List.of("本机", "desktop-pc", "android-phone", "tablet", "unknown-laptop")));
        assertEquals("有线", ((TextView) row(list, R.id.curDeviceItemDeviceName, "desktop-pc")
                .findViewById(R.id.curDeviceItemDeviceType)).getText().toString());

        // The wired desktop-pc cannot be blocked. The tip cur_device_can_not_wired appears and no
        // row is removed.
        row(list, R.id.curDeviceItemDeviceName, "desktop-pc").findViewById(R.id.curDeviceItemstateIcon).performClick();
        waitFor(() -> screen.getString(R.string.cur_device_can_not_wired).equals(toast()));
        row(list, R.id.curDeviceItemDeviceName, "unknown-laptop").findViewById(R.id.curDeviceItemstateIcon)
                .performClick();
        // The success tip is formatted with the blocked device's name.
        waitFor(() -> screen.getString(R.string.cur_device_disable_success, "unknown-laptop").equals(toast()));
        // Five rows before blocking minus unknown-laptop leaves four.
        assertEquals(4, list.getAdapter().getCount());
        assertFalse(rowTexts(list, R.id.curDeviceItemDeviceName).contains("unknown-laptop"));
        assertFalse(connectedMacs().contains(LAPTOP));

        // A fresh blacklist screen fetches from the router, so this proves the block was stored
        // there.
        Activity blacklist = Robolectric.buildActivity(BlacklistDeviceActivity.class).setup().get();
        ListView blocked = (ListView) blacklist.findViewById(R.id.blacklistDeviceListView);
        waitFor(() -> blocked.getAdapter().getCount() == 1);
        assertEquals(List.of("unknown-laptop"), rowTexts(blocked, R.id.balcklistDeviceName));
    }

    @Test
    public void anUnblockedDeviceLeavesTheBlacklistAndConnectsAgain() throws Exception {
        // Blocks LAPTOP on the router directly, so the blacklist screen starts with one row.
        assertTrue(RouterUbusManager.getInstance().routerXcloudUbusSetMacAddressFilter(SID, LAPTOP, "reject", "1")
                .isSetMacAddressSuccess());
        Activity screen = Robolectric.buildActivity(BlacklistDeviceActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.blacklistDeviceListView);
        waitFor(() -> list.getAdapter().getCount() == 1);

        row(list, R.id.balcklistDeviceName, "unknown-laptop").findViewById(R.id.removeBlackListBtn).performClick();
        waitFor(() -> screen.getString(R.string.cur_device_enable_success, "unknown-laptop").equals(toast()));
        // Unblocking removes the only row, taking the list from 1 to 0.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(connectedMacs().contains(LAPTOP));
    }

    @Test
    public void aFetchStillRunningWhenTheScreenPausesOrTheRouterDropsShowsNoRowsUntilItResumesOrReconnects() throws Exception {
        // Same starting block as the previous test, so the blacklist fetch has a row to return.
        assertTrue(RouterUbusManager.getInstance().routerXcloudUbusSetMacAddressFilter(SID, LAPTOP, "reject", "1")
                .isSetMacAddressSuccess());
        RouterState router = RouterHost.get().current().getState();
        ActivityController<BlacklistDeviceActivity> blacklist = Robolectric.buildActivity(BlacklistDeviceActivity.class);
        ActivityController<CurAccessDeviceActivity> devices = Robolectric.buildActivity(CurAccessDeviceActivity.class);
        // blacklist is set up and paused, and devices is set up, all before the drop. Both fetches
        // are pending when the monitor is released, so each screen receives a reply after it
        // should no longer show one.
        synchronized (router) { // the router answers only after the pause and the drop
            blacklist.setup().pause();
            devices.setup();
            ConnectionUtil.disConnect(app);
        }
        ListView blocked = (ListView) blacklist.get().findViewById(R.id.blacklistDeviceListView);
        ListView connected = (ListView) devices.get().findViewById(R.id.curAccessDeviceListView);
        // Gives the released fetches time to finish and post before the lists are read. Both lists
        // must still be empty.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, blocked.getAdapter().getCount());
        assertEquals(0, connected.getAdapter().getCount());

        Global global = Global.getInstance();
        // Reconnects with the last device key and the stored password of the signed-in user.
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, ConnectionUtil.reConnect(app, global.getLastLoginDeviceKey(),
                "demo", global.getUser().getPassword()));
        // Resuming makes blacklist fetch again, while devices refetches on the reconnect. Four
        // rows remain because the blocked laptop is not connected.
        blacklist.resume();
        waitFor(() -> blocked.getAdapter().getCount() == 1 && connected.getAdapter().getCount() == 4);
    }

    @Test
    public void theBlacklistEmptiesWhenTheRouterDropsAndIsFetchedAgainOnReconnect() throws Exception {
        RouterUbusManager ubus = RouterUbusManager.getInstance();
        assertTrue(ubus.routerXcloudUbusSetMacAddressFilter(SID, LAPTOP, "reject", "1").isSetMacAddressSuccess());
        Activity screen = Robolectric.buildActivity(BlacklistDeviceActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.blacklistDeviceListView);
        waitFor(() -> list.getAdapter().getCount() == 1);

        ConnectionUtil.disConnect(app);
        // The drop alone must clear the list, without a pause or a new screen.
        waitFor(() -> list.getAdapter().getCount() == 0);
        Thread.sleep(1000); // a user reconnects a moment later, when the screen's stopped fetch has ended
        Global global = Global.getInstance();
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, ConnectionUtil.reConnect(app, global.getLastLoginDeviceKey(),
                "demo", global.getUser().getPassword()));
        // Only the reconnect can bring the row back, since the screen is neither resumed nor
        // reopened.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void unfamiliarDevicesAreListedAndTrustedOnLeaving() throws Exception {
        // The same 0 is later passed to GetUnknownDevice, so the screen and the final check ask
        // the router the same question.
        Intent intent = new Intent(app, ShowFamiliarDeviceActivity.class).putExtra("timestamp", 0L);
        Activity screen = Robolectric.buildActivity(ShowFamiliarDeviceActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.curAccessDeviceListView);
        // Only unknown-laptop is unfamiliar among the router's devices.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("unknown-laptop"), rowTexts(list, R.id.curDeviceItemDeviceName));

        // Leaving the screen marks its devices as familiar, and the wait below ends only when the
        // router reports none unknown.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        waitFor(() -> RouterUbusManager.getInstance().GetUnknownDevice(SID, 0).getM_res().isEmpty());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theWifiNameIsChangedOnThe5GPageAndBadInputIsRefused() throws Exception {
        final Activity screen = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
        // Fields fill from an asynchronous fetch, so the wait keys on the expected SSID before the
        // password is read.
        waitFor(() -> text(screen, R.id.wifi_2_4g_username_EditText).equals("newifi-home"));
        assertEquals("homepass123", text(screen, R.id.self_wifi_password_2_4g_EditText));

        TextView error = (TextView) screen.findViewById(R.id.wifi_setting_2_4g_info_error_txv);
        // Each row is an SSID, a password and the error text expected. The third SSID is 37 bytes,
        // over the 32 its name mentions.
        String[][] refused = { { "newifi-home", "abcde", screen.getString(R.string.wifi_setting_password_error_text) },
                { "newifi-home", "密码homepass123", screen.getString(R.string.wifi2_4g_password_invalid) },
                { "newifi-home-with-a-name-over-32-bytes", "homepass123", screen.getString(R.string.wifi_setting_ssid_error_text) } };
        for (String[] input : refused) {
            ((EditText) screen.findViewById(R.id.wifi_2_4g_username_EditText)).setText(input[0]);
            ((EditText) screen.findViewById(R.id.self_wifi_password_2_4g_EditText)).setText(input[1]);
            // The same error view serves every refusal, so its text is checked each time, not just
            // its visibility.
            screen.findViewById(R.id.self_wifi_setting_sure2_4g_btn).performClick();
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(input[2], error.getText().toString());
        }

        // The 5G page fills from its own fetch, so it is awaited separately from the 2.4G fields.
        screen.findViewById(R.id.wifi5GTabBtn).performClick();
        waitFor(() -> text(screen, R.id.wifi_5g_username_EditText).equals("newifi-home-5G"));
        ((EditText) screen.findViewById(R.id.wifi_5g_username_EditText)).setText("home-5g");
        screen.findViewById(R.id.self_wifi_setting_sure_5g_btn).performClick();
        // Success is reported only by the tip, so the test waits for that text.
        waitFor(() -> screen.getString(R.string.wifi_setting_5g_success).equals(toast()));

        // a new screen starts on its 2.4G page, filled
        final Activity again = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
        // A new screen reads from the router, so the 2.4G values are unchanged and the 5G page
        // shows the name saved above.
        waitFor(() -> text(again, R.id.wifi_2_4g_username_EditText).equals("newifi-home"));
        assertEquals("homepass123", text(again, R.id.self_wifi_password_2_4g_EditText));
        again.findViewById(R.id.wifi5GTabBtn).performClick();
        waitFor(() -> text(again, R.id.wifi_5g_username_EditText).equals("home-5g"));
    }

    @Test
    public void theShareScreenShowsItsRoutersThenTheStatusListAndThePhoneNumberDialog() {
        Activity screen = Robolectric.buildActivity(ShareRouterActivity.class).setup().get();
        ListView routers = (ListView) screen.findViewById(R.id.shareRouterListView);
        // Ten routers are listed as soon as setup returns, with no fetch to wait for.
        assertEquals(10, routers.getAdapter().getCount());

        // Choosing the first router hides the router list and shows the status list and the guide.
        routers.performItemClick(routers.getAdapter().getView(0, null, routers), 0, 0);
        assertEquals(View.GONE, routers.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareRouterStatusListView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.operationGuideLayout).getVisibility());

        screen.findViewById(R.id.shareRouterBtn).performClick();
        // Lets the dialog that the button posts be created before ShadowDialog is asked for the
        // latest one.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.shareRouterCancle).performClick();
        // The cancel button dismisses the dialog at once, with no looper idle needed.
        assertFalse(dialog.isShowing());
    }
}
