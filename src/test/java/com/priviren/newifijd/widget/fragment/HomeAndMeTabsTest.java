/*
 * Drives the home and Me tabs of MainActivity against a signed-in, connected router. Before each
 * test the outside hosts are started and the account is signed in. Every MainActivity comes from
 * main(), which keeps its controller in screens so that teardown can wait for each home tab and
 * then destroy the screens before signing out. Small helpers read which activity was launched
 * (nextStarted, classOf) and the feed rows' titles and times (titles, timeOf), and swipe fakes a
 * horizontal drag across one row so the dismiss gesture can be tested.
 */
package com.priviren.newifijd.widget.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import org.robolectric.shadows.ShadowLooper;
import java.util.Calendar;
import java.util.List;
import java.util.ArrayList;
import com.priviren.newifijd.constant.GlobalForJD;
import android.widget.TextView;
import android.view.View;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.activity.MainActivity;
import com.priviren.newifijd.widget.activity.PluginActivity;
import com.priviren.newifijd.widget.activity.PluginXcloudActivity;
import com.priviren.newifijd.widget.activity.RouterScreensTest;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.services.impl.RouterManger;
import com.priviren.xcloud.services.impl.RouterAria2Manager;
import com.priviren.xcloud.services.impl.RouterAppManager;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.domain.router.aria2.RouterAria2StartDownload;
import com.priviren.xcloud.domain.router.aria2.RouterAria2ReqDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home and Me tabs of the main screen (and the router name on the Me tab) on the signed-in, connected router. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndMeTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every MainActivity controller built in a test, in build order; teardown walks this
     * list.
     */
    private final List<ActivityController<MainActivity>> screens = new ArrayList<ActivityController<MainActivity>>();

    @Before
    public void connect() throws InterruptedException {
        OutsideHosts.start();
        RouterScreensTest.signInAndConnect(app);
    }

    /** The main screens close, so no home tab of this test follows the next test's router. */
    @After
    public void disconnect() throws Exception {
        // Each home tab is waited for before its screen is destroyed, and all screens are
        // destroyed before unLogin runs.
        for (ActivityController<MainActivity> screen : screens) {
            RouterScreensTest.homeTabReady(screen.get());
            screen.pause().stop().destroy();
        }
        ConnectionUtil.unLogin(app);
    }

    /**
     * setup() takes the activity through create, start and resume, and the controller is recorded
     * before the activity is returned.
     */
    private Activity main(Intent intent) {
        screens.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /**
     * The show-mode extra opens the main screen on the Me tab.
     */
    private Activity meTab() {
        return main(new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_PARAMS_KEY_SHOW_MODE,
                MainActivity.EXTRA_PARAMS_VALUE_SHOW_SELF));
    }

    /**
     * Intents without a component are skipped; returns null once the started-activity queue is
     * empty.
     */
    private static Class<?> nextStarted(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return classOf(intent);
            }
        }
        return null;
    }

    /**
     * A class name that cannot be loaded fails the test through an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theMeTabFollowsTheRouterDroppingAndComingBack() throws Exception {
        final Activity main = meTab();
        final TextView router = (TextView) main.findViewById(R.id.cur_device_name_txv2);
        // The name label shows the connected router before the connection is cut.
        assertEquals("newifi-home", router.getText().toString());

        // After the disconnect the label switches to the not-connected text. The reconnect then
        // uses the last device key and the stored password to bring the name back.
        ConnectionUtil.disConnect(app);
        RouterScreensTest.waitFor(() -> main.getString(R.string.cur_device_not_connected)
                .equals(router.getText().toString()));
        Global global = Global.getInstance();
        ConnectionUtil.reConnect(app, global.getLastLoginDeviceKey(), "demo", global.getUser().getPassword());
        RouterScreensTest.waitFor(() -> "newifi-home".equals(router.getText().toString()));
    }

    @Test
    public void rebootRestartsTheRouterAndWaitsForItToComeBack() throws Exception {
        final Activity main = meTab();
        // The restart row opens a confirmation dialog, and its confirm button starts the reboot.
        main.findViewById(R.id.account_setting_router_restart_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rebootConfirm).performClick();
        // the router's Wi-Fi goes down with it: the phone falls back to mobile data and sees the router through the relay
        Global.getInstance().setNetworkType(NetworkType.NETWORK_TYPE_NET);
        // The start time is taken after confirming, so the check below measures how long the
        // screen waits before reporting success.
        long before = System.currentTimeMillis();
        RouterScreensTest.waitFor(() -> main.getString(R.string.account_setting_reboot_router_success_tips)
                .equals(RouterScreensTest.toast()));
        // The success toast must come at least 4000 ms after the confirm, so an immediate success
        // message fails the test.
        assertTrue(System.currentTimeMillis() - before >= 4000);
    }

    @Test
    public void pluginsOpenTheXcloudPage() throws Exception {
        Activity main = meTab();
        main.findViewById(R.id.account_setting_plugin_layout).performClick();
        assertEquals(PluginActivity.class, nextStarted(main));

        Activity plugins = Robolectric.buildActivity(PluginActivity.class).setup().get();
        ListView list = (ListView) plugins.findViewById(R.id.plugin_listview);
        // The plugin list must hold exactly two entries, and the first one opens
        // PluginXcloudActivity.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(PluginXcloudActivity.class, nextStarted(plugins));
        // Building the launched activity checks that it sets up without throwing.
        Robolectric.buildActivity(PluginXcloudActivity.class).setup();
    }

    /**
     * Starts at the header count so header rows are skipped, and reads the title view of each row
     * built fresh by the adapter.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText()
                    .toString());
        }
        return titles;
    }

    /**
     * The title must be in the feed. The row index adds the header count back because titles()
     * leaves the headers out.
     */
    private static String timeOf(ListView list, String title) {
        int row = list.getHeaderViewsCount() + titles(list).indexOf(title);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.time)).getText().toString();
    }

    /**
     * setSelection scrolls the row into view and the looper is idled 100 ms for layout. The child
     * index is the position minus the first visible position. The drag stays on the row's vertical
     * middle and goes from x=5 through half the width to width−5 over 100 ms; on a 480-pixel list
     * that is 5, 240 and 475.
     */
    private static void swipe(ListView list, int position) {
        list.setSelection(position);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
    }

    @Test
    public void theHomeTabShowsTheRoutersWanSpeed() throws Exception {
        // An intent with no extra opens the home tab, and both speed layouts must fill with child
        // views.
        Activity main = main(new Intent(app, MainActivity.class));
        final LinearLayout number = (LinearLayout) main.findViewById(R.id.netSpeedData);
        final LinearLayout unit = (LinearLayout) main.findViewById(R.id.netSpeedUnit);
        RouterScreensTest.waitFor(() -> number.getChildCount() > 0 && unit.getChildCount() > 0);
    }

    @Test
    public void theHomeFeedShowsTheRoutersNoticesAndFinishedDownloadsAlsoAfterAReconnectAndASwipeDismissesOne() throws Exception {
        // The account's router is authenticated, plugin 2 is installed, the middle service is
        // started and a link download is added. The router state then marks that file as finished
        // a week ago.
        String router = "8A3F00C0FFEE0001";
        RouterManger.getInstance(app).authentication(router, "demo", Global.getInstance().getUser().getPassword());
        RouterAppManager.getInstance().installRouterPlugin(router, new Integer[] {2});
        RouterAria2Manager aria2 = RouterAria2Manager.getInstance();
        assertTrue(aria2.startAria2MiddleService(router).isSuccess());
        RouterAria2StartDownload task = new RouterAria2StartDownload();
        task.setDestFileName("http://files.example/film1782.mkv");
        task.setDownloadType(RouterAria2ReqDownload.Aria2DownloadType.LINK);
        aria2.addAria2DownloadTask(router, task);
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);
        RouterHost.get().router(router).getState().finishAria2("film1782.mkv", weekAgo.getTimeInMillis());
        // GlobalForJD's stored list and message timestamp are reset before the screen is built, so
        // the feed does not start from values left by earlier tests.
        GlobalForJD.getInstance().setExistTFLst(null);
        GlobalForJD.getInstance().setGetMessageTimestamp(0);
        Activity main = main(new Intent(app, MainActivity.class));
        final ListView feed = (ListView) main.findViewById(R.id.massageListView);
        RouterScreensTest.waitFor(() -> titles(feed).size() == 5); // with the USB disk's and the TF card's
        String strangers = main.getString(R.string.notify_msg_unfamiliar_dev_count, "1");
        assertTrue(titles(feed).toString(), titles(feed).contains(strangers));
        // The connected-devices notice must give a count of five.
        assertTrue(titles(feed).contains(String.format(main.getString(R.string.notify_msg_connected_dev_count), 5)));
        String film = main.getString(R.string.notify_msg_download);
        // Calendar.MONTH counts from zero, hence the +1; for example, seven days before March 3
        // shows as "2.24".
        assertEquals((weekAgo.get(Calendar.MONTH) + 1) + "." + weekAgo.get(Calendar.DAY_OF_MONTH),
                timeOf(feed, String.format(film, "film1782.mkv"))); // finished a week ago: its date

        // The swipe needs the adapter position, so the header count is added to the title's index.
        int row = feed.getHeaderViewsCount() + titles(feed).indexOf(strangers);
        swipe(feed, row);
        ShadowLooper.idleMainLooper();
        // The swipe leaves four of the five entries, and the one that is gone is the strangers
        // notice.
        assertEquals(4, titles(feed).size());
        assertFalse(titles(feed).contains(strangers));

        // a download finishing after the router dropped and came back reaches the feed, with its time of day
        task.setDestFileName("http://files.example/film0070.mkv");
        // The second download is added before the disconnect, so it can only reach the feed after
        // the reconnect.
        aria2.addAria2DownloadTask(router, task);
        ConnectionUtil.disConnect(app);
        Thread.sleep(1000); // a user reconnects a moment later, when the feed's last poll round has ended
        Global global = Global.getInstance();
        ConnectionUtil.reConnect(app, global.getLastLoginDeviceKey(), "demo", global.getUser().getPassword());
        RouterScreensTest.waitFor(() -> titles(feed).contains(String.format(film, "film0070.mkv")));
        // A download from today shows a time of day such as "9:05" or "14:30" and not a month.day
        // date.
        assertTrue(timeOf(feed, String.format(film, "film0070.mkv")).matches("\\d{1,2}:\\d\\d"));
    }
}
