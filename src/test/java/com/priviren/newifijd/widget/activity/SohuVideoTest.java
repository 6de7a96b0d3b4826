/*
 * Exercises the video features against test hosts: episodes stored in a folder on the router's
 * disk are listed, served through the phone's local HTTP server and deleted, and the video site's
 * recommendations, VIP status and pages are checked. setUp resets the router host, starts the
 * outside hosts and binds the shared Global singleton to this test's Application before any test
 * body runs. The helpers openFolderOnTheRouterDisk and deleteFirstEpisode set and use the show,
 * activity and list fields, which the tests then read. await is the only wait: it pumps the main
 * looper while the app's own threads finish their work.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.JDConfigs;
import com.priviren.newifijd.domain.SohuVideo;
import com.priviren.newifijd.domain.SohuVipInFoResponse;
import com.priviren.newifijd.impl.HttpGetImage;
import com.priviren.newifijd.impl.HttpGetSohuRecommendVideo;
import com.priviren.newifijd.interfaces.OnHttpVideoNotifyMessageListener;
import com.priviren.newifijd.interfaces.SohuVipCallBack;
import com.priviren.newifijd.interfaces.UpdateSohuVideoImageInterface;
import com.priviren.newifijd.widget.adapter.SoHuVideoListAdapter;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.correspondence.XCloudHttpServer;
import com.priviren.xcloud.domain.SoHuVideoModel;
import com.priviren.xcloud.domain.SohuVideoFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/** Sohu episodes on the router disk; the video site's recommendations, VIP state and pages. */
@RunWith(RobolectricTestRunner.class)
public class SohuVideoTest {

    private Application app;
    /**
     * Process-wide singleton; setUp points it at each test's new Application.
     */
    private final Global global = Global.getInstance();

    @Before
    public void setUp() {
        RouterHost.reset();
        OutsideHosts.start();
        app = RuntimeEnvironment.getApplication();
        global.setApplicationContext(app);
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, ending the sign-in made by
        // openFolderOnTheRouterDisk.
        ConnectionUtil.unLogin(app);
    }

    /** Runs the main looper until the condition holds (the app's work runs on its own threads). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s of real time;
        // the loop exits early once the condition holds, and the final assertTrue fails the test
        // if it never did.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Set by openFolderOnTheRouterDisk: the folder on the disk, the screen showing it and that
     * screen's episode list.
     */
    private File show;
    private SohuVideoActivity activity;
    private ListView list;

    /** Signs in (the router connects), puts a folder of two episodes on its disk and opens it. */
    private void openFolderOnTheRouterDisk() throws Exception {
        RouterScreensTest.signInAndConnect(app); // on the home Wi-Fi: a new user plays over Wi-Fi only
        // The folder lives under xcloud/SohuTV on the current router's disk, where the cover
        // listing below finds it.
        show = new File(RouterHost.get().current().getDisk().getFolder(), "xcloud/SohuTV/山村故事");
        show.mkdirs();
        // Five files but only two videos: the poster and the per-episode .jpg covers are not
        // counted, so the listing must report a file count of 2. The two videos differ in size
        // (2048 and 1024 bytes), so a later Content-Length check tells which episode was served.
        Files.write(new File(show, "poster.jpg").toPath(), new byte[] {1});
        Files.write(new File(show, "第2集.mp4").toPath(), new byte[2048]);
        Files.write(new File(show, "第1集.mp4").toPath(), new byte[1024]);
        Files.write(new File(show, "第2集.jpg").toPath(), new byte[] {2});
        Files.write(new File(show, "第1集.jpg").toPath(), new byte[] {3});

        // Index 0 is the only cover folder this test creates.
        SohuVideoFolder folder = ConnectionUtil.getSohuTVCoverInfo().getSohuCoverLst().get(0);
        assertEquals("山村故事", folder.getTvName());
        assertEquals(2, folder.getFileCount());
        // The screen is opened with the folder's name and path, taken from the listing, as extras.
        activity = Robolectric.buildActivity(SohuVideoActivity.class,
                new Intent(app, SohuVideoActivity.class).putExtra("folderName", folder.getTvName())
                        .putExtra("folderPath", folder.getFolderPath())).setup().get();
        list = activity.findViewById(R.id.lst_video_file);
        // The adapter fills from a background load, so the row count is polled rather than read
        // once.
        await(() -> list.getAdapter().getCount() == 2);
    }

    /** Long-presses the first episode, deletes it and confirms. */
    private void deleteFirstEpisode() {
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        activity.findViewById(R.id.deleteVideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void episodesOfAFolderOnTheRouterDiskAreListedPlayedAndOneIsDeleted() throws Exception {
        openFolderOnTheRouterDisk();
        // The row shows a zero-padded name, 第01集.mp4, while the file on disk is 第1集.mp4, and this
        // episode comes first although it was written last.
        assertEquals("第01集.mp4", ((SoHuVideoModel) list.getAdapter().getItem(0)).getFileName());

        // A tap plays the episode through the phone's local HTTP server.
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // The tap starts a player activity; only the path of its data Uri is reused below.
        Uri played = Shadows.shadowOf(activity).getNextStartedActivity().getData();
        // Port 0 here, with the port actually listened on read back through getListeningPort.
        XCloudHttpServer server = new XCloudHttpServer(0);
        server.start();
        try {
            // The multi-argument URI constructor quotes illegal path characters and toASCIIString
            // percent-encodes the non-ASCII episode name, giving a URL that HttpURLConnection can
            // open.
            URL local = new URL(new URI("http", null, "127.0.0.1", server.getListeningPort(), played.getPath(), null, null).toASCIIString());
            // 1024 bytes is the size written for 第1集.mp4, so the served file is the first episode
            // rather than the 2048-byte second one.
            assertEquals(1024, ((HttpURLConnection) local.openConnection()).getContentLength());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server listening.
            server.stop();
        }

        deleteFirstEpisode();
        // Deletion is asynchronous; the list drops to one row once it is done.
        await(() -> list.getAdapter().getCount() == 1);
        assertFalse(new File(show, "第1集.mp4").exists());
        assertTrue(new File(show, "第2集.mp4").exists());
        assertFalse(new File(show, "第1集.jpg").exists()); // its own cover goes with it, the folder's poster stays
        assertTrue(new File(show, "poster.jpg").exists() && new File(show, "第2集.jpg").exists());
    }

    @Test
    public void aReadOnlyDiskKeepsTheEpisodeAndSaysSo() throws Exception {
        openFolderOnTheRouterDisk();
        // Made read-only only after the list has loaded, so just the delete is affected.
        RouterHost.get().current().getDisk().setReadOnly(true);
        deleteFirstEpisode();
        // The toast uses a custom view, so its text is read from toastTxv and matched against the
        // read-only tip resource.
        await(() -> ShadowToast.getLatestToast() != null && app.getString(R.string.file_delete_file_disk_read_only_tip)
                .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxv)).getText().toString()));
        assertTrue(new File(show, "第1集.mp4").exists());
        // After the refused delete the adapter has left edit mode.
        assertFalse(((SoHuVideoListAdapter) list.getAdapter()).isEditMode());
    }

    @Test
    public void recommendedVideosAndTheVipStateComeFromTheVideoSiteAndItsPagesOpen() throws Exception {
        // This instance serves the recommendation request and the first VIP query; the second
        // query uses a fresh one.
        final HttpGetSohuRecommendVideo sohu = new HttpGetSohuRecommendVideo();
        // Slot 0 receives the recommended list and slot 1 the first item's picture; an array
        // because the anonymous callbacks can only write through effectively final locals.
        final Object[] got = new Object[2];
        sohu.startGetSohuRecommendVideoMsg(new OnHttpVideoNotifyMessageListener() {
            @Override
            public void OnHttpVideoNotifyMessage(List<SohuVideo> msgLst) {
                got[0] = msgLst;
                // The picture request starts inside the list callback, so waiting for slot 1 also
                // covers the list having arrived.
                new HttpGetImage(new UpdateSohuVideoImageInterface() {
                    @Override
                    public void OnRefresh(Bitmap bitmap, String sortId) {
                        got[1] = bitmap;
                    }
                }, msgLst.get(0).getSortId()).execute(msgLst.get(0).getPic());
            }
        }, "1", "3", "8a3f00c0ffee");
        await(() -> got[1] != null);
        // Unchecked cast back from the Object slot.
        SohuVideo first = ((List<SohuVideo>) got[0]).get(0);
        assertEquals("1", first.getSortId());
        // Its page plays in PlaySoHuVideo; reaching the site's home goes back to the video tab.
        PlaySoHuVideo player = Robolectric.buildActivity(PlaySoHuVideo.class,
                new Intent(app, PlaySoHuVideo.class).putExtra("videoUrl", first.getLink())).setup().get();
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(first.getLink(), Shadows.shadowOf(web).getLastLoadedUrl());
        // Handing the site's home URL to the WebView client returns true, meaning the client
        // handled the navigation itself: it starts MainActivity in video mode and finishes the
        // player, as checked next.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, JDConfigs.sohuVideoLoadUrl1));
        Intent back = Shadows.shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(MainActivity.EXTRA_PARAMS_VALUE_SHOW_VIDEO, back.getStringExtra(MainActivity.EXTRA_PARAMS_KEY_SHOW_MODE));
        assertTrue(player.isFinishing());

        // One-slot holder written by the callback, reused for both VIP queries.
        final SohuVipInFoResponse[] vip = new SohuVipInFoResponse[1];
        SohuVipCallBack callBack = new SohuVipCallBack() {
            @Override
            public void call(SohuVipInFoResponse response) {
                vip[0] = response;
            }
        };
        sohu.getSohuVipInfoMsg("8a:3f:00:c0:ff:ee", callBack);
        await(() -> vip[0] != null);
        // Before the offer is taken the identifier is not bound to a VIP user.
        assertEquals(SohuVipInFoResponse.VipStatus.USER_NOT_BIND, vip[0].getStatus());

        GetSohuVipActivity getVip = Robolectric.buildActivity(GetSohuVipActivity.class, new Intent(app, GetSohuVipActivity.class)
                .putExtra("doWhat", "getVip").putExtra("mainFrag", "8a:3f:00:c0:ff:ee")).setup().get();
        WebView page = (WebView) ((ViewGroup) getVip.findViewById(R.id.sohuVipLayout)).getChildAt(0);
        String vipPage = Shadows.shadowOf(page).getLastLoadedUrl();
        // The page URL is SohuVIPURL2 with the mainFrag extra appended unchanged.
        assertEquals(JDConfigs.SohuVIPURL2 + "8a:3f:00:c0:ff:ee", vipPage);
        // The user takes the offer on that page.
        HttpURLConnection form = (HttpURLConnection) new URL(vipPage).openConnection();
        // setDoOutput makes HttpURLConnection send a POST; the body's passport=viewer%40example
        // decodes to viewer@example, the passport expected at the end.
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("passport=viewer%40example".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, form.getResponseCode());

        // Cleared so the wait below sees only the new answer.
        vip[0] = null;
        new HttpGetSohuRecommendVideo().getSohuVipInfoMsg("8a:3f:00:c0:ff:ee", callBack);
        await(() -> vip[0] != null);
        // After the form post the same identifier reports SUCCESS with the posted passport.
        assertEquals(SohuVipInFoResponse.VipStatus.SUCCESS, vip[0].getStatus());
        assertEquals("viewer@example", vip[0].getSohuVipUser().getPassport());
    }
}
