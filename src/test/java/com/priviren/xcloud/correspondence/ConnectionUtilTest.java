/*
 * Covers sign-in, connection and the router disk through ConnectionUtil and XCloudAPI. Before each
 * test RouterHost is reset and Global is bound to the application, and each test ends with
 * unLogin. One test checks a refused password and then a sign-in that connects the account's
 * router. Another starts the transfer service with a short heartbeat, takes the router offline and
 * brings it back through the reconnect dialog. The last one uploads bytes, lists them, downloads
 * them again and then reads them through the local HTTP server, both whole and by Range.
 */
package com.priviren.xcloud.correspondence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.widget.activity.MainActivity;
import com.priviren.newifijd.widget.activity.RouterScreensTest;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.api.XCloudAPI;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.services.impl.LongConnectManager;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.type.CreateDirRemoteResult;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.TransmissionResult;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.util.GlobalDataUtil;
import com.priviren.xcloud.widget.service.NetTransmissionService;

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

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sign-in, connection and the router disk through ConnectionUtil / XCloudAPI. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilTest {

    /**
     * The router key as it stands in RouterHost, compared with Global's connected and last-login
     * device keys.
     */
    private static final String HOME_ROUTER = "8A3F00C0FFEE0001";

    private Application app;
    private Global global;

    @Before
    public void setUp() {
        // Reset before each test so router state from an earlier test does not carry over.
        RouterHost.reset();
        app = RuntimeEnvironment.getApplication();
        global = Global.getInstance();
        global.setApplicationContext(app);
    }

    @After
    public void tearDown() {
        ConnectionUtil.unLogin(app);
    }

    @Test
    public void loginConnectsTheAccountsRouterAndRefusesAWrongPassword() throws Exception {
        // A wrong password gives the username/password error and leaves Global neither logged in
        // nor connected.
        assertEquals(LoginResult.FAILED_USERNAME_PASSWORD_ERROR, RouterScreensTest.login(app, "demo", "wrong"));
        assertFalse(global.isLogin());
        assertFalse(global.isConnected());
        // a new install: no last device stored; a listener told of the first connection reads it
        RouterScreensTest.forget(GlobalDataUtil.class, null, "instance");
        RouterScreensTest.forget(Global.class, global, "globalHoldDataPref");
        global.setLastLoginDeviceKey(app, null);
        // A one-element array lets the anonymous listener store a value the test reads afterwards.
        final String[] heard = new String[1];
        OnDeviceConnectChangedListener listener = new OnDeviceConnectChangedListener() {
            public void onDeviceConnected(Device device, boolean open) {
                // Reads the key while the listener runs, so the check shows the key was stored
                // before listeners were told of the connection.
                heard[0] = global.getLastLoginDeviceKey();
            }
            public void onDeviceDisconnect() {
            }
        };
        global.registerOnDeviceConnectChangedListener(listener);

        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, RouterScreensTest.login(app, "demo", "demo123"));
        // Unregistered right after the login so later connections in other tests do not write to
        // heard.
        global.unregisterOnDeviceConnectChangedListener(listener);
        assertEquals(HOME_ROUTER, heard[0]);
        assertTrue(global.isLogin());
        assertTrue(global.isConnected());
        assertEquals(HOME_ROUTER, global.getCurConnectedDevice().getKey());
        // The connected router must be a LAN device and must carry disk info with a key.
        assertTrue(global.getCurConnectedDevice().isLanDevice());
        assertNotNull(global.getCurConnectedDevice().getDevDiskInfo().getKey());
        assertEquals(1, global.getCurRemoteDevice().getStatus());
        assertEquals(HOME_ROUTER, global.getLastLoginDeviceKey());
        // heartBeat with "phone" and 5000 must return 0 right after the login.
        assertEquals(0, ConnectionUtil.heartBeat("phone", 5000));
    }

    /**
     * Scans only the data rows after the headers and returns true at the first row whose title
     * matches.
     */
    private static boolean feedShows(ListView feed, String title) {
        for (int i = feed.getHeaderViewsCount(); i < feed.getAdapter().getCount(); i++) {
            View row = feed.getAdapter().getView(i, null, feed);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHeartbeatNoticesALostRouterAndTheReconnectDialogBringsItBack() throws Exception {
        OutsideHosts.start();
        // A short interval lets the heartbeat notice the lost router within the waits below; it is
        // set back to 0 at the end.
        XCloudAPI.configHeartbeatInterval(200);
        // The service is only created, which is enough for this test.
        ServiceController<NetTransmissionService> service = Robolectric.buildService(NetTransmissionService.class).create();
        final CountDownLatch cut = new CountDownLatch(1);
        // The latch counts down once when the connection-cut callback fires, and it is awaited
        // after the dialog shows.
        LongConnectManager.OnConnectionCutListener onCut = cut::countDown;
        LongConnectManager.registerOnConnectionCutListener(onCut);
        RouterScreensTest.signInAndConnect(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView feed = (ListView) main.get().findViewById(R.id.massageListView);
        RouterScreensTest.homeTabReady(main.get());
        // Format string for the connected-devices notice; five devices before the laptop is
        // rejected, four after.
        String devices = app.getString(R.string.notify_msg_connected_dev_count);
        RouterScreensTest.waitFor(() -> feedShows(feed, String.format(devices, 5)));
        // the laptop leaves the router; the feed asks the router only every five minutes
        assertTrue(RouterUbusManager.getInstance().routerXcloudUbusSetMacAddressFilter(
                NewWifiJdConstant.ROUTER_SESSIONID, "A4:5E:60:11:22:04", "reject", "1").isSetMacAddressSuccess());

        // Taking the router offline must bring up a dialog, leave Global disconnected and fire the
        // cut callback within five seconds.
        RouterHost.get().setOnline(HOME_ROUTER, false);
        RouterScreensTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(global.isConnected());
        assertTrue(cut.await(5, TimeUnit.SECONDS));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog message names the router that was lost.
        assertEquals(app.getString(R.string.connection_cut, "newifi-home"),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The router is back online before the positive button is clicked, so the reconnect can
        // succeed.
        RouterHost.get().setOnline(HOME_ROUTER, true);
        dialog.findViewById(R.id.positiveButton).performClick();
        // The feed must then show four devices, because the MAC filter set earlier keeps the
        // laptop out.
        RouterScreensTest.waitFor(() -> global.isConnected() && feedShows(feed, String.format(devices, 4)));
        // Cleanup goes in this order: listener, heartbeat interval, activity, then service.
        LongConnectManager.unregisterOnConnectionCutListener(onCut);
        XCloudAPI.configHeartbeatInterval(0);
        main.pause().stop().destroy();
        service.destroy();
        Thread.sleep(500); // the heartbeat ends before the session does
    }

    @Test
    public void uploadListsAndDownloadsBackTheSameBytes() throws Exception {
        RouterScreensTest.phoneOnWifi(app); // a new user's transfers go over Wi-Fi only
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, RouterScreensTest.login(app, "demo", "demo123"));
        // 300 × 1024 + 7 = 307207 bytes, not a whole number of 8192-byte buffers, so the last read
        // is a partial one. Seed 7 makes the bytes the same on every run.
        byte[] data = new byte[300 * 1024 + 7];
        new Random(7).nextBytes(data);
        File local = new File(app.getCacheDir(), "note.bin");
        Files.write(local.toPath(), data);

        assertEquals(CreateDirRemoteResult.SUCCESS, XCloudAPI.createRemoteDir("/mnt/sda1/notes"));
        assertEquals(TransmissionResult.SUCCESS, XCloudAPI.uploadFileSyn(local.getPath(), "/mnt/sda1/notes/note.bin"));

        RemoteFile dir = new RemoteFile();
        dir.setAbsolutePath("/mnt/sda1/notes");
        List<RemoteFile> files = XCloudAPI.getRemoteFilesInDir(dir);
        assertEquals(1, files.size());
        assertEquals("note.bin", files.get(0).getName());
        // The listed size must equal the number of bytes uploaded.
        assertEquals(data.length, files.get(0).getSize());

        // The download goes into a back folder so it does not land on the uploaded source file.
        File back = new File(app.getCacheDir(), "back/note.bin");
        DownloadFile downloadFile = new DownloadFile("/mnt/sda1/notes/note.bin", back.getPath(), "note.bin",
                data.length, 0, TransmissionStatus.WAITING);
        assertEquals(TransmissionResult.SUCCESS, ConnectionUtil.download(app, downloadFile));
        // The downloaded file must match the original byte for byte.
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));

        // The local HTTP server hands the same file on, whole or from a Range.
        XCloudHttpServer server = new XCloudHttpServer(0);
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/mnt/sda1/notes/note.bin";
            HttpURLConnection whole = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, whole.getResponseCode());
            assertArrayEquals(data, readAll(whole.getInputStream()));
            HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
            // The range 1000–1999 includes both ends, so it is 1000 bytes and the server answers
            // 206 instead of 200.
            part.setRequestProperty("Range", "bytes=1000-1999");
            assertEquals(206, part.getResponseCode());
            byte[] expected = new byte[1000];
            // The expected part is data[1000] through data[1999].
            System.arraycopy(data, 1000, expected, 0, 1000);
            assertArrayEquals(expected, readAll(part.getInputStream()));
        } finally {
            // Runs in finally, so the server also stops when an assertion fails.
            server.stop();
        }
    }

    /**
     * Reads in 8192-byte chunks until read returns a value of 0 or less, then closes the stream;
     * 307207 bytes take 38 reads.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
