/*
 * Drives the remote-download plugin against test hosts. Before each test a host for
 * files.downloads.example answers every path with only a Content-Length, 4294967296 for paths
 * ending in .iso and 1048576 otherwise, and the router account is signed in and connected. logIn
 * opens the plugin's login screen, signs in on the page its WebView loaded and hands the redirect
 * back to the WebView client; openTasks then builds the task screen from the intent the login
 * screen started, keeping its controller in tasks so disconnect can tear it down. The tests add,
 * pause, delete and finish tasks, leave the screen while a task is pending, refuse a second
 * account and refresh an expired token.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xunlei_lib.api.GlobalThunderLib;
import com.priviren.xunlei_lib.api.RemoteDownloadAPI;
import com.priviren.xunlei_lib.constant.API_CommonCode.SearchDeviceType;
import com.priviren.xunlei_lib.tools.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The remote-download plugin: OAuth login, binding the router, the task lists and their operations. */
@RunWith(RobolectricTestRunner.class)
public class XunleiActivityTest {

    private static final String FILES = "http://files.downloads.example/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final GlobalThunderLib lib = GlobalThunderLib.getInstance();
    /**
     * Set by openTasks; tests that destroy the screen themselves set it back to null so disconnect
     * does not destroy it twice.
     */
    private ActivityController<XunleiActivity> tasks;

    @Before
    public void connect() throws Exception {
        OutsideHosts.start();
        OutsideHosts.handle("files.downloads.example", "/", exchange -> {
            exchange.getResponseHeaders().set("Content-Length", exchange.getRequestURI().getPath().endsWith(".iso")
                    ? "4294967296" : "1048576");
            // With -1 the JDK HttpExchange sends headers and no body, so a file's size is only
            // advertised, never transferred.
            exchange.sendResponseHeaders(200, -1);
        });
        Global.getInstance().setApplicationContext(app);
        Global.getInstance().refreshNetworkType(app);
        RemoteDownloadAPI.Init(app);
        final LoginResult[] result = new LoginResult[1];
        ConnectionUtil.login(app, "demo", "demo123", new OnUserAutoLoginAndConnectEndListener() {
            @Override
            public void onUserAutoLoginAndConnectEnd(LoginResult loginResult, User user) {
                result[0] = loginResult;
            }
        }, null, false, false);
        // Sign-in reports through the listener, so its result is polled.
        await(() -> result[0] != null);
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, result[0]);
    }

    @After
    public void disconnect() {
        if (tasks != null) {
            tasks.pause().stop().destroy();
        }
        ConnectionUtil.unLogin(app);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of 10 ms, the 15 s the failure message names; the extra idle after the
        // loop runs work posted in the last round before the final check.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no answer within 15 s", done.getAsBoolean());
    }

    /** Signs in on the page the WebView was sent to, as its browser would, and gives the redirect. */
    private static String signInPage(String url, String user, String password) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // With (?s) the dot also matches line breaks and the greedy lead-in makes the last
        // action="..." in the page win; for a form with action="/login" the result is /login. If
        // the page has no action attribute, replaceAll leaves the whole HTML unchanged.
        String action = html.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1");
        HttpURLConnection form = (HttpURLConnection) new URL(new URL(url), action).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            // The fields are sent without URL-encoding; the tests pass only letters and digits.
            out.write(("user=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }

    /** Opens the plugin's login screen and signs in to the download account; the screen it ends on. */
    private XunleiLoginActivity logIn(String user, String password) throws Exception {
        return logIn(new Intent(app, XunleiLoginActivity.class), user, password);
    }

    private XunleiLoginActivity logIn(Intent open, String user, String password) throws Exception {
        XunleiLoginActivity login = Robolectric.buildActivity(XunleiLoginActivity.class, open).setup().get();
        WebView web = login.findViewById(R.id.xunlei_login_webview);
        String redirect = signInPage(shadowOf(web).getLastLoadedUrl(), user, password);
        // true means the WebView client took over the redirect instead of loading it; the login
        // screen then finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        await(login::isFinishing);
        return login;
    }

    private XunleiActivity openTasks(Activity login) throws Exception {
        // Consumes the activity the login screen started, which must be the task screen, and
        // builds it from that same intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(XunleiActivity.class.getName(), next.getComponent().getClassName());
        tasks = Robolectric.buildActivity(XunleiActivity.class, next).setup();
        XunleiActivity activity = tasks.get();
        View empty = activity.findViewById(R.id.xunlei_loading_nofile_layout);
        // A fresh account has no tasks, so the task list has loaded once its empty layout shows.
        await(() -> empty.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types url into the add-task dialog and confirms it; the dialog. */
    private static Dialog enterTask(XunleiActivity activity, String url) {
        // This view opens the input dialog that getLatestDialog returns next.
        activity.findViewById(R.id.xunlei_deletestate_imageView).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.inputsrc_dialog_layout_edittext)).setText(url);
        input.findViewById(R.id.inputsrc_dialog_Confirm).performClick();
        return input;
    }

    private static void addTask(XunleiActivity activity, String url) throws InterruptedException {
        Dialog input = enterTask(activity, url);
        // The success tip is a second dialog, so the wait is for a latest dialog that differs from
        // the input one and is showing.
        await(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tip_dialog_layout_textview);
        assertEquals(activity.getString(R.string.xunlei_addtaks_success), tip.getText().toString());
        // Dismissed so the next add waits for a new tip rather than this one.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void loginBindsTheRouterThenTasksAreAddedPausedDeletedAndFinished() throws Exception {
        PluginActivity plugins = Robolectric.buildActivity(PluginActivity.class).setup().get();
        ListView list = plugins.findViewById(R.id.plugin_listview);
        // Position 1 of the plugin list opens the download plugin's login screen.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(plugins).getNextStartedActivity();
        assertEquals(XunleiLoginActivity.class.getName(), open.getComponent().getClassName());
        XunleiActivity activity = openTasks(logIn(open, "demo", "demo123"));
        // The login stored a refresh token.
        assertTrue(Setting.getValueFromFile(app, "refresh_token").length() > 0);

        addTask(activity, FILES + "ubuntu.iso");
        addTask(activity, FILES + "notes.zip");
        ListView loading = activity.findViewById(R.id.xunlei_loading_listview);
        assertEquals(2, loading.getAdapter().getCount());
        View iso = loading.getAdapter().getView(0, null, loading);
        assertEquals("ubuntu.iso", text(iso, R.id.xunlei_loading_filename));
        // 4294967296 bytes is 4 × 1024³, shown as 4.0G.
        assertEquals("4.0G", text(iso, R.id.xunlei_loading_totalsize));
        assertEquals("notes.zip", text(loading.getAdapter().getView(1, null, loading), R.id.xunlei_loading_filename));

        // A tap on a running task pauses it; the speed column then shows the pause text.
        loading.performItemClick(iso, 0, 0);
        String paused = activity.getString(R.string.xunlei_pause);
        await(() -> paused.equals(text(loading.getAdapter().getView(0, null, loading), R.id.xunlei_loading_speed)));

        Thread.sleep(1100); // notes.zip (1 MB) is downloaded by the cloud meanwhile
        // The long-press puts the list into delete state; the dialog latest at that point is
        // remembered.
        loading.getOnItemLongClickListener().onItemLongClick(loading, iso, 0, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        loading.performItemClick(iso, 0, 0); // in delete state a tap neither pauses nor starts the task
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The tap in delete state raised no dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());
        ((CheckBox) loading.getAdapter().getView(0, null, loading)
                .findViewById(R.id.xunlei_loadingitem_choosefile_radiobutton)).setChecked(true);
        // With the .iso row checked, delete and confirm remove only that task.
        activity.findViewById(R.id.xunlei_deletefile_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.inputsrc_dialog_Confirm).performClick();
        ListView finished = activity.findViewById(R.id.xunlei_finish_listview);
        // notes.zip finished during the sleep, so the finished list gains it while the loading
        // list empties.
        await(() -> finished.getAdapter().getCount() == 1);
        assertEquals("notes.zip", text(finished.getAdapter().getView(0, null, finished), R.id.xunlei_finish_filename));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xunlei_loading_nofile_layout).getVisibility());
    }

    @Test
    public void aTaskAddedAsTheScreenIsLeftShowsNoTipAfterItCloses() throws Exception {
        // asked opens when the host receives the slow request; answer holds the reply back for up
        // to 2 s.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        OutsideHosts.handle("files.downloads.example", "/slow.zip", exchange -> {
            asked.countDown();
            try {
                answer.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseHeaders().set("Content-Length", "1048576");
            exchange.sendResponseHeaders(200, -1);
        });
        XunleiActivity activity = openTasks(logIn("demo", "demo123"));
        enterTask(activity, FILES + "slow.zip");
        // The request is in flight before the screen is left.
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        activity.findViewById(R.id.xunlei_topGoBackText).performClick();
        // Destroyed here, and tasks cleared so disconnect skips it.
        tasks.pause().stop().destroy();
        tasks = null;
        // The latest dialog before the reply arrives; any tip raised afterwards would replace it.
        Dialog last = ShadowDialog.getLatestDialog();
        answer.countDown();
        // About 1 s of idling lets the late reply's callbacks run.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRouterBoundToAnotherDownloadAccountIsRefusedAndTheTokenDropped() throws Exception {
        openTasks(logIn("demo", "demo123"));
        // The first account now holds the router; the task screen is closed and the library
        // restarted before the second login.
        tasks.pause().stop().destroy();
        tasks = null;
        RemoteDownloadAPI.QuitThunder(app);
        RemoteDownloadAPI.Init(app);

        XunleiLoginActivity other = logIn("friend", "friend123");
        // The refusal toast is exact text; no task screen opens and the access token is emptied.
        assertEquals("迅雷已绑定，请先解绑迅雷账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("", lib.getAccess_token());
    }

    @Test
    public void atStartAnExpiredTokenIsRefreshedAndAValidOneKeptThenThePluginOpensWithoutTheLoginPage() throws Exception {
        logIn("demo", "demo123");
        String valid = lib.getAccess_token();
        // Init with an unexpired token keeps it; the pause gives any background refresh time to
        // run.
        RemoteDownloadAPI.Init(app);
        Thread.sleep(300);
        assertEquals(valid, lib.getAccess_token());

        // access_expires is in seconds, so the current milliseconds divided by 1000, minus 60,
        // marks the token as expired a minute ago; at 1,000,000 s that stores 999940.
        Setting.saveValueToFile(app, "access_expires", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        RemoteDownloadAPI.Init(app);
        // The refresh runs in the background, so the in-memory token is polled until it changes.
        await(() -> !valid.equals(lib.getAccess_token()));
        assertEquals(lib.getAccess_token(), Setting.getValueFromFile(app, "access_token"));
        // The device list accepts the new token and rejects the old one.
        assertTrue(RemoteDownloadAPI.GetDeviceList(SearchDeviceType.ALL, lib.getAccess_token()).getRtn());
        assertFalse(RemoteDownloadAPI.GetDeviceList(SearchDeviceType.ALL, valid).getRtn());
        assertNotEquals("", Setting.getValueFromFile(app, "refresh_expires"));

        // Opened without extras and with a valid token stored, the login screen finishes at once
        // and starts the task screen.
        XunleiLoginActivity again = Robolectric.buildActivity(XunleiLoginActivity.class).setup().get();
        await(again::isFinishing);
        assertEquals(XunleiActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
