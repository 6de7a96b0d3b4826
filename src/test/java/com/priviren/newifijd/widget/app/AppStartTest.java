/*
 * Checks under Robolectric that the application start sets up Global and the background services,
 * and that the receivers registered at start feed Global and the battery listeners. The first test
 * reads what the application reports and then drains the application shadow's queue of started
 * services in a polling loop until the service intent carrying action "10" shows up. The second
 * test registers a battery listener, sends broadcasts and idles the main looper so the receivers
 * run before each assertion. It then fakes connectivity in the ConnectivityManager shadow and
 * polls Global until the network type turns to Wi-Fi.
 */
package com.priviren.newifijd.widget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.interfaces.OnBatteryChangeListener;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.widget.app.XCloudUncaughtExceptionHandler;
import com.priviren.xcloud.widget.service.LocalInspectService;
import com.priviren.xcloud.widget.service.NetTransmissionService;
import com.priviren.xcloud.util.BatteryChangeNotifyUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Process start and the receivers it registers feeding Global. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The Application configures Global, installs the crash handler and starts the services. */
    @Test
    public void applicationStartsTheSdkForRouters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Global global = Global.getInstance();
        assertTrue(app instanceof NewWifiJDApplicationExp);
        assertSame(app, global.getApplicationContext());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof XCloudUncaughtExceptionHandler);
        assertTrue(global.isAutoNotifyWhenConnected());
        // A device typed XROUTER must pass the filter Global was given at start.
        Device router = new Device();
        router.setDeviceType(Device.DeviceType.XROUTER);
        assertTrue(global.getDeviceFilter().accept(router));

        // Each entry is the class name, plus "/action" when the intent has an action, so a plain
        // start and the "/10" start of the same service are different entries.
        List<String> started = new ArrayList<String>();
        // Polls for up to 100 rounds of 20 ms, about two seconds, and stops early once the "/10"
        // entry is seen.
        for (int i = 0; i < 100 && !started.contains(NetTransmissionService.class.getName() + "/10"); i++) {
            Thread.sleep(20);
            // Each getNextStartedService call takes one intent off the shadow's queue, so the
            // inner loop empties it on every round.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                started.add(intent.getComponent().getClassName()
                        + (intent.getAction() == null ? "" : "/" + intent.getAction()));
            }
        }
        // The list is the failure message, so a failing run shows every start that was seen.
        assertTrue(started.toString(), started.contains(NetTransmissionService.class.getName()));
        assertTrue(started.toString(), started.contains(LocalInspectService.class.getName()));
        assertTrue(started.toString(), started.contains(NetTransmissionService.class.getName() + "/10"));
    }

    /** Power, screen and network broadcasts reach Global and the battery listeners, once each. */
    @Test
    public void receiversFeedGlobal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Global global = Global.getInstance();
        final List<Boolean> charging = new ArrayList<Boolean>();
        // Only onDeviceOpenCharging is recorded; the other two callbacks are left empty.
        OnBatteryChangeListener listener = new OnBatteryChangeListener() {
            public void onBatteryIsCharging(boolean isCharging) {
            }

            public void onBatteryLevelChange(int currLevel) {
            }

            public void onDeviceOpenCharging(boolean isCharging) {
                charging.add(isCharging);
            }
        };
        // Registered before the broadcasts are sent, so the charging callback can be counted.
        BatteryChangeNotifyUtil.registerOnBatteryChangeListener(listener);
        Thread.sleep(700); // the Application's start thread has run
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcast receivers run on the main looper, so the looper must be idled before Global is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(global.isCharge());
        // Exactly one call, so one power broadcast must not reach the listener twice.
        assertEquals(1, charging.size());
        // Screen off sets the waiting flag, and the user-present broadcast below clears it again.
        assertTrue(global.isSystemWaiting());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertFalse(global.isSystemWaiting());
        // Unregistered so the listener does not stay in the shared list after this test.
        BatteryChangeNotifyUtil.unregisterOnBatteryChangeListener(listener);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is reported disconnected and Wi-Fi connected, so Wi-Fi is the only
        // active network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Starting from NONE makes the later WIFI value come from the connectivity broadcast and
        // not from earlier state.
        global.setNetworkType(NetworkType.NETWORK_TYPE_NONE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Even after the looper is idled the new type may arrive late, so Global is polled for up
        // to 100 × 20 ms.
        for (int i = 0; i < 100 && global.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI; i++) {
            Thread.sleep(20);
        }
        assertEquals(NetworkType.NETWORK_TYPE_WIFI, global.getNetworkType());
    }
}
