/*
 * Checks switching routers from the list: after sign-in a second router joins the LAN, is found by
 * broadcast, and the account fetched by getAccountRemote is logged into it by IP, so
 * SwitchRouterActivity lists two routers. The test finds the row named newifi-new, clicks it and
 * waits until Global reports a connection whose device key is the one joined.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.type.router.LoginAccountInRouterResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account's second router is picked from the list and connected. */
@RunWith(RobolectricTestRunner.class)
public class SwitchRouterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void disconnect() {
        // Runs after the test, ending the connection it made.
        ConnectionUtil.unLogin(app);
    }

    @Test
    public void theSecondRouterIsConnectedFromTheList() throws Exception {
        OutsideHosts.start();
        RouterScreensTest.signInAndConnect(app);
        RouterHost.get().joinLan("8A3F00C0FFEE0003");
        // The first device of the broadcast answer gives the IP the login below is sent to.
        String ip = ConnectionUtil.findLanDeviceByBrodcastRemote(app, null, null, true).get(0).getIp();
        // The Info object carries xc_uid and xc_pwd, the credentials used for the router login.
        JSONObject account = new JSONObject(ConnectionUtil.getAccountRemote("1001")).getJSONObject("Info");
        assertEquals(LoginAccountInRouterResult.SUCCESS, ConnectionUtil.loginAccountInRouterByBrodcastRemote(app,
                account.getString("xc_uid"), account.getString("xc_pwd"), ip));

        final Activity screen = Robolectric.buildActivity(SwitchRouterActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.switchRouterListView);
        RouterScreensTest.waitFor(() -> list.getAdapter().getCount() == 2);
        // Rows are searched by name because the list's order is not asserted.
        int row = 0;
        while (!"newifi-new".equals(((Device) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // The click goes through performItemClick with the row's own view, as a tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        RouterScreensTest.waitFor(() -> Global.getInstance().isConnected()
                && "8A3F00C0FFEE0003".equals(Global.getInstance().getCurConnectedDevice().getKey()));
    }
}
