/*
 * Binds a router that has joined the phone's LAN through BindRouterActivity. The test searches,
 * waits for the found layout and opens the password step. It confirms a wrong admin password
 * first, then 12345678. The wrong one must show the error text while the success layout stays
 * gone; the right one must bring up the success layout.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new router found on the phone's LAN is bound after its admin password; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class BindRouterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRouterOnTheLanIsBoundWithItsAdminPasswordNotAWrongOne() throws Exception {
        OutsideHosts.start();
        RouterScreensTest.phoneOnWifi(app);
        RouterHost.get().joinLan("8A3F00C0FFEE0003");
        // Puts user id 2001 into access_info before the screen opens; it is the same preference
        // that sign-in fills in AccountTest.
        app.getSharedPreferences("access_info", 0).edit().putString("userid", "2001").commit();

        final Activity screen = Robolectric.buildActivity(BindRouterActivity.class).setup().get();
        screen.findViewById(R.id.bindNewDeviceBtn).performClick();
        RouterScreensTest.waitFor(() -> screen.findViewById(R.id.bindRouterFoundLayout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.bindrouterBindBtn).performClick();
        EditText password = (EditText) screen.findViewById(R.id.bindRouterJDPassworEdt);

        // The same field is used for both tries, so setting the second password replaces the wrong
        // one.
        password.setText("wrongpass");
        screen.findViewById(R.id.bindRouterConfirmBtn).performClick();
        RouterScreensTest.waitFor(() -> screen.findViewById(R.id.bindRouterPasswordErrorTxv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.bindRouterSucessLayout).getVisibility());

        password.setText("12345678");
        screen.findViewById(R.id.bindRouterConfirmBtn).performClick();
        RouterScreensTest.waitFor(() -> screen.findViewById(R.id.bindRouterSucessLayout).getVisibility() == View.VISIBLE);
    }
}
