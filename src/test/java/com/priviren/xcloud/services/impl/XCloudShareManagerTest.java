/*
 * Signs in as the demo account, waits for the login callback on a latch, then asks
 * XCloudShareManager for private shares and walks the nested result from account to router to
 * shared folder. A file is written straight onto the friend router's disk through RouterHost, then
 * fetched with ConnectionUtil.download using the shared folder's path and the router's UUID, and
 * the bytes are compared. Taking that router offline must then make the same share query fail. The
 * order matters: login first, the file written before the download, and the router switched off
 * only after it.
 */
package com.priviren.xcloud.services.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priviren.host.router.RouterHost;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.ShareAccount;
import com.priviren.xcloud.domain.ShareDev;
import com.priviren.xcloud.domain.ShareFileInfo;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.XCloudShareResult;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.TransmissionResult;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;
import com.priviren.xcloud.type.XCloudShareType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Folders another account shares, grouped by that account, and a download from them. */
@RunWith(RobolectricTestRunner.class)
public class XCloudShareManagerTest {

    /**
     * UUID of the friend's router: it must match the shared device in the share list, and
     * RouterHost uses it as the key to reach that router's disk and online state.
     */
    private static final String FRIEND_ROUTER = "8A3F00C0FFEE0002";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Runs after each test, so this test's signed-in state does not carry into the next one.
        ConnectionUtil.unLogin(app);
    }

    @Test
    public void aFriendsSharedFolderIsListedAndDownloadedFromUntilTheFriendsRouterGoesAway() throws Exception {
        Global.getInstance().setApplicationContext(app);
        final CountDownLatch done = new CountDownLatch(1);
        ConnectionUtil.login(app, "demo", "demo123", new OnUserAutoLoginAndConnectEndListener() {
            @Override
            public void onUserAutoLoginAndConnectEnd(LoginResult loginResult, User user) {
                // Counts down whatever the login result is, so the latch proves only that the
                // callback came; the successful share query below is what shows the login worked.
                done.countDown();
            }
        }, null, false, false);
        // await returns false after 20 seconds without a callback, which fails the test instead of
        // letting it hang.
        assertTrue(done.await(20, TimeUnit.SECONDS));

        XCloudShareResult shares = XCloudShareManager.getInstance().getShareAccountList(XCloudShareType.SHARE_TYPE_PRIVATE, "demo");
        assertTrue(shares.isSuccess());
        ShareAccount friend = shares.getShareAccountList().get(0);
        assertEquals("friend", friend.getShareUserAccount());
        ShareDev router = friend.getShareDevList().get(0);
        assertEquals(FRIEND_ROUTER, router.getSharedDeviceUUID());
        // Exactly one folder is shared from that router.
        assertEquals(1, router.getFileInfoList().size());
        ShareFileInfo folder = router.getFileInfoList().get(0);
        assertEquals("Videos for demo", folder.getFileDesc());

        byte[] video = "a short video".getBytes("UTF-8");
        // Files.write does not create parent folders, so xcloud/Videos must already exist on the
        // router's disk; the test takes the shared folder's path below to point at that disk
        // folder.
        Files.write(new File(RouterHost.get().router(FRIEND_ROUTER).getDisk().getFolder(), "xcloud/Videos/trip.mp4").toPath(), video);
        File local = new File(app.getCacheDir(), "trip.mp4");
        // The size given is the byte count of the text, 13 for a short video in UTF-8.
        DownloadFile download = new DownloadFile(folder.getFilePath() + "/trip.mp4", local.getPath(), "trip.mp4", video.length, 0,
                TransmissionStatus.WAITING);
        download.setTransmissionTaskType(TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD);
        // With the share-download task type, the destination key names the friend's router as the
        // device the file comes from.
        download.setDestDeviceKey(FRIEND_ROUTER);
        // download returns its result directly and the local file is read right after, so the file
        // must be complete by the time SUCCESS comes back.
        assertEquals(TransmissionResult.SUCCESS, ConnectionUtil.download(app, download));
        assertArrayEquals(video, Files.readAllBytes(local.toPath()));

        RouterHost.get().setOnline(FRIEND_ROUTER, false);
        // With the router offline, the same query for the demo account now reports failure.
        assertFalse(XCloudShareManager.getInstance().getShareAccountList(XCloudShareType.SHARE_TYPE_PRIVATE, "demo").isSuccess());
    }
}
