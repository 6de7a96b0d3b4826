package com.priviren.xcloud.correspondence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priviren.host.router.RouterHost;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.api.XCloudAPI;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.type.CreateDirRemoteResult;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.TransmissionResult;
import com.priviren.xcloud.type.TransmissionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J30, J5, J28, J29: sign-in, connection and the router disk through ConnectionUtil / XCloudAPI. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilTest {

    private static final String HOME_ROUTER = "8A3F00C0FFEE0001";

    private Application app;
    private Global global;

    @Before
    public void setUp() {
        RouterHost.reset();
        app = RuntimeEnvironment.getApplication();
        global = Global.getInstance();
        global.setApplicationContext(app);
    }

    @After
    public void tearDown() {
        ConnectionUtil.unLogin(app);
    }

    private LoginResult login(String userName, String password) throws InterruptedException {
        final LoginResult[] result = new LoginResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConnectionUtil.login(app, userName, password, new OnUserAutoLoginAndConnectEndListener() {
            @Override
            public void onUserAutoLoginAndConnectEnd(LoginResult loginResult, User user) {
                result[0] = loginResult;
                done.countDown();
            }
        }, null, false, false);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void loginConnectsTheAccountsRouterAndRefusesAWrongPassword() throws Exception {
        assertEquals(LoginResult.FAILED_USERNAME_PASSWORD_ERROR, login("demo", "wrong"));
        assertFalse(global.isLogin());
        assertFalse(global.isConnected());

        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, login("demo", "demo123"));
        assertTrue(global.isLogin());
        assertTrue(global.isConnected());
        assertEquals(HOME_ROUTER, global.getCurConnectedDevice().getKey());
        assertTrue(global.getCurConnectedDevice().isLanDevice());
        assertNotNull(global.getCurConnectedDevice().getDevDiskInfo().getKey());
        assertEquals(1, global.getCurRemoteDevice().getStatus());
        assertEquals(HOME_ROUTER, global.getLastLoginDeviceKey());
        assertEquals(0, ConnectionUtil.heartBeat("phone", 5000));

        ConnectionUtil.disConnect(app);
        assertFalse(global.isConnected());
        assertEquals(8, ConnectionUtil.heartBeat("phone", 5000));
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED,
                ConnectionUtil.reConnect(app, HOME_ROUTER, "demo", global.getUser().getPassword()));
        assertTrue(global.isConnected());
    }

    @Test
    public void uploadListsAndDownloadsBackTheSameBytes() throws Exception {
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, login("demo", "demo123"));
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
        assertEquals(data.length, files.get(0).getSize());

        File back = new File(app.getCacheDir(), "back/note.bin");
        DownloadFile downloadFile = new DownloadFile("/mnt/sda1/notes/note.bin", back.getPath(), "note.bin",
                data.length, 0, TransmissionStatus.WAITING);
        assertEquals(TransmissionResult.SUCCESS, ConnectionUtil.download(app, downloadFile));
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
            part.setRequestProperty("Range", "bytes=1000-1999");
            assertEquals(206, part.getResponseCode());
            byte[] expected = new byte[1000];
            System.arraycopy(data, 1000, expected, 0, 1000);
            assertArrayEquals(expected, readAll(part.getInputStream()));
        } finally {
            server.stop();
        }
    }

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
