// Stand-in for Cling's org.teleal.cling.android.AndroidUpnpServiceImpl (UPnP stack): an Android service running the stack
// while it exists; binding it gives an AndroidUpnpService.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    protected UpnpService upnpService;
    protected Binder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The configuration built here is thrown away and the stack starts without it, unlike
        // Cling, which builds its UpnpService from that configuration.
        createConfiguration((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        upnpService = new UpnpServiceImpl();
    }

    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    protected class LocalBinder extends Binder implements AndroidUpnpService {

        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }

        public Registry getRegistry() {
            return upnpService.getRegistry();
        }
    }
}
