// Stand-in for Cling's org.teleal.cling.android.AndroidUpnpServiceConfiguration (UPnP stack): the stack's settings on Android.
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

public class AndroidUpnpServiceConfiguration {

    protected final WifiManager wifiManager;

    public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }
}
