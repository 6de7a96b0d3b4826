/*
 * Drives Robolectric's ConnectivityManager shadow through three states and checks the type
 * NetWorkUtil reports for each: connected Wi-Fi alone, Wi-Fi with mobile also up, and nothing
 * connected. Each state is built by replacing the active network and the mobile entry, so every
 * step depends on what the one before left in the shadow.
 */
package com.priviren.xcloud.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priviren.xcloud.type.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network type that the network receiver hands to Global's listeners. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

    @Test
    public void networkTypeFollowsTheConnectedNetworks() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobileOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // Wi-Fi is the active network and mobile is registered as disconnected.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
        assertEquals(NetworkType.NETWORK_TYPE_WIFI, NetWorkUtil.getConnctedNetworkType(context));

        NetworkInfo mobileOn = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOn);
        // With both connected, Wi-Fi still wins over mobile.
        assertEquals(NetworkType.NETWORK_TYPE_WIFI, NetWorkUtil.getConnctedNetworkType(context));

        // Clearing the active network alone is not enough: mobile was left connected above, so it
        // is set back to disconnected before NONE can be expected.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
        assertEquals(NetworkType.NETWORK_TYPE_NONE, NetWorkUtil.getConnctedNetworkType(context));
    }
}
