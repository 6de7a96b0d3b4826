/*
 * Walks a new router through first-time binding with the LAN broadcast calls of ConnectionUtil.
 * The router host joins the LAN, discovery returns its IP, the admin password is checked, an
 * account fetched remotely is logged into the router, and a full login then connects to it. Each
 * assert depends on router state left by the one before, so the steps must run in this order.
 */
package com.priviren.xcloud.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priviren.host.router.RouterHost;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.VertifyRouterAccountRemoteResult;
import com.priviren.xcloud.type.router.LoginAccountInRouterResult;
import com.priviren.xcloud.type.router.QueryLoginAccountInRouterResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A new router on the LAN is checked with its admin password and bound to the signed-in user's account. */
@RunWith(RobolectricTestRunner.class)
public class RouterBindingTest {

    /**
     * Key of the router put on the LAN; the final assert expects the login to connect to exactly
     * this device.
     */
    private static final String NEW_ROUTER = "8A3F00C0FFEE0003";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Clears the login held by the process-wide state so the next test in this process starts
        // signed out.
        ConnectionUtil.unLogin(app);
    }

    @Test
    public void aNewRouterIsBoundAfterItsAdminPasswordAndThenConnects() throws Exception {
        // Set before any ConnectionUtil call so the Global singleton works on this test's
        // Application.
        Global.getInstance().setApplicationContext(app);
        RouterHost.get().joinLan(NEW_ROUTER);
        List<Device> lan = ConnectionUtil.findLanDeviceByBrodcastRemote(app, null, null, true);
        // Exactly one device must answer discovery, so index 0 is the router just joined.
        assertEquals(1, lan.size());
        String ip = lan.get(0).getIp();
        // Before binding, the router reports that no account is logged in.
        assertEquals(QueryLoginAccountInRouterResult.NOT_LOGIN, ConnectionUtil.queryAcountByBrodcastRemote(app, "XXXX", ip));

        // The password goes through getDesEncrypt before sending; the same "root" account fails
        // with the wrong one and passes with "12345678".
        assertEquals(VertifyRouterAccountRemoteResult.RESULT_FAILED, ConnectionUtil.vertifyRouterAccountByBrodcastRemote(
                app, "root", ConnectionUtil.getDesEncrypt("wrong"), ip));
        assertEquals(VertifyRouterAccountRemoteResult.RESULT_SUCCESS, ConnectionUtil.vertifyRouterAccountByBrodcastRemote(
                app, "root", ConnectionUtil.getDesEncrypt("12345678"), ip));

        // The reply's "Info" object carries xc_uid and xc_pwd, the credentials that are then bound
        // into the router.
        JSONObject account = new JSONObject(ConnectionUtil.getAccountRemote("2001")).getJSONObject("Info");
        String uid = account.getString("xc_uid");
        String pwd = account.getString("xc_pwd");
        assertEquals(LoginAccountInRouterResult.SUCCESS, ConnectionUtil.loginAccountInRouterByBrodcastRemote(app, uid, pwd, ip));
        // Binding again with the same credentials gives BIND_BY_SELF instead of SUCCESS.
        assertEquals(LoginAccountInRouterResult.BIND_BY_SELF, ConnectionUtil.loginAccountInRouterByBrodcastRemote(app, uid, pwd, ip));
        // Asked about account "XXXX", the bound router now answers LOGIN_WITH_OTHER.
        assertEquals(QueryLoginAccountInRouterResult.LOGIN_WITH_OTHER, ConnectionUtil.queryAcountByBrodcastRemote(app, "XXXX", ip));

        // login reports through a callback, so a one-element array and a latch carry the result
        // back to the test thread; await allows 20 s.
        final LoginResult[] result = new LoginResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConnectionUtil.login(app, uid, pwd, new OnUserAutoLoginAndConnectEndListener() {
            @Override
            public void onUserAutoLoginAndConnectEnd(LoginResult loginResult, User user) {
                result[0] = loginResult;
                done.countDown();
            }
        }, null, false, true);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(LoginResult.SUCCESS_AND_CONNECTED, result[0]);
        assertEquals(NEW_ROUTER, Global.getInstance().getCurConnectedDevice().getKey());
    }
}
