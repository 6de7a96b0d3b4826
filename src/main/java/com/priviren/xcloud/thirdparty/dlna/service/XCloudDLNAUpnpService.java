/*
 * Android service running the Cling UPnP stack that keeps a device search thread going while it is
 * bound and the network is Wi-Fi. Binding registers a receiver for the search action and a network
 * listener, then starts the search. Unbinding removes both, stops the search and clears the device
 * container. Start commands and the search broadcast both go through startThread, which reuses one
 * SearchThread with its search count reset. A network change to anything but Wi-Fi stops the
 * thread, and every change drops remote devices from the registry and clears the container.
 * Destroy also shuts down the control service singleton.
 */
package com.priviren.xcloud.thirdparty.dlna.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.priviren.xcloud.interfaces.OnNetworkTypeChangeListener;
import com.priviren.xcloud.services.impl.DLNAControlServiceImpl;
import com.priviren.xcloud.thirdparty.dlna.engine.DLNAContainer;
import com.priviren.xcloud.thirdparty.dlna.engine.SearchThread;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.NetWorkUtil;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class XCloudDLNAUpnpService extends AndroidUpnpServiceImpl implements OnNetworkTypeChangeListener{

    public static final String DLNA_ACTION_SEARCH_DEVICE = "dlnaSearchDevice";

    private SearchThread mSearchThread;

    private DLNAControlServiceImpl dlnaControlServiceImpl = DLNAControlServiceImpl.getInstance();
    private DLNAContainer dlnaContainer = DLNAContainer.getInstance();

    private IntentFilter filter = new IntentFilter();
    private XCloudDLNABroadcast xCloudDLNABroadcast = new XCloudDLNABroadcast();

    @Override
    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        // The anonymous subclass overrides nothing, so it acts as the default configuration.
        return new AndroidUpnpServiceConfiguration(wifiManager){

        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopThread();
        dlnaControlServiceImpl.destory();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder r = super.onBind(intent);
        // Each bind registers the receiver again, so binds and unbinds must pair up.
        init();
        return r;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Android throws IllegalArgumentException when a receiver is unregistered without having
        // been registered, so this relies on a matching earlier bind.
        unInit();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startThread();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注册相应的广播监听
     */
    private void init(){
        filter.addAction(DLNA_ACTION_SEARCH_DEVICE);
        getApplicationContext().registerReceiver(xCloudDLNABroadcast,filter);
        startThread();
        NetWorkUtil.registerNetworkListener(this);
    }

    /**
     * 注销广播监听并停止搜索
     */
    private void unInit(){
        getApplicationContext().unregisterReceiver(xCloudDLNABroadcast);
        stopThread();
        NetWorkUtil.unregisterNetworkListener(this);
        dlnaContainer.clear();
    }

    private void startThread(){
        if(mSearchThread != null){
            //重置搜索次数
            mSearchThread.setSearcTimes(0);
        }else{
            mSearchThread = new SearchThread(upnpService.getControlPoint());
        }

        // A live thread is woken instead of started again, because Thread.start on a started
        // thread throws IllegalThreadStateException.
        if(mSearchThread.isAlive()){
            mSearchThread.awake();
        }else{
            mSearchThread.start();
        }
    }

    /**
     * 停止搜索线程
     */
    private void stopThread(){
        if (mSearchThread != null){
            mSearchThread.stopThread();
            // Cleared so that the next startThread builds a new thread instead of reusing the
            // stopped one.
            mSearchThread = null;
        }

    }

    @Override
    public void onNetworkTypeChange(NetworkType networkType) {
        // Only Wi-Fi restarts the search; every other type, including ones not listed, stops it.
        // Each branch drops remote devices and clears the container, so devices found on the
        // previous network are not kept.
        switch (networkType){
            case NETWORK_TYPE_WIFI:
                upnpService.getRegistry().removeAllRemoteDevices();
                upnpService.getRegistry().removeAllRemoteDevices();
                dlnaContainer.clear();
                startThread();
                break;
            case NETWORK_TYPE_NET:
                stopThread();
                upnpService.getRegistry().removeAllRemoteDevices();
                upnpService.getRegistry().removeAllRemoteDevices();
                dlnaContainer.clear();
                break;
            case NETWORK_TYPE_NONE:
                stopThread();
                upnpService.getRegistry().removeAllRemoteDevices();
                upnpService.getRegistry().removeAllRemoteDevices();
                dlnaContainer.clear();
                break;
            default:
                stopThread();
                upnpService.getRegistry().removeAllRemoteDevices();
                upnpService.getRegistry().removeAllRemoteDevices();
                dlnaContainer.clear();
                break;
        }
    }

    class XCloudDLNABroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(DLNA_ACTION_SEARCH_DEVICE)){
                // Lets other parts of the app trigger a new search round while the service is
                // bound.
                startThread() ;
            }
        }
    }

}
