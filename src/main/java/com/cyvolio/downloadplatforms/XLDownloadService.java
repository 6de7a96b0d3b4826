/*
 * Runs as an Android service that reads an API key and the app label when created, builds a
 * download client, and gives itself to callers in the same process through a local binder so they
 * can init, uninit and configure that client. A connectivity receiver registered in onCreate sorts
 * each broadcast into unconnected, mobile or wifi, reports each change, and calls back into the
 * service. The service passes a connected type to the client at once. It holds back an unconnected
 * type for thirty seconds, unless a connected type arrives in between. The volatile mNetChanged
 * flag is the state that the callback and the delay thread share. onDestroy undoes the setup by
 * uninitializing the client and unregistering the receiver.
 */
package com.cyvolio.downloadplatforms;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvolio.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.cyvolio.downloadplatforms.callback.OnNetWorkChangedListener;
import com.cyvolio.downloadplatforms.callback.OnRunningTasksListener;
import com.cyvolio.downloadplatforms.db.DownloadCounterDB;
import com.cyvolio.downloadplatforms.interfaces.IXLDownloadClient;
import com.cyvolio.downloadplatforms.interfaces.IXLDownloadService;
import com.cyvolio.downloadplatforms.util.ReportSingleInstance;
import com.cyvolio.downloadplatforms.util.Tools;
import com.cyvolio.downloadplatforms.util.XLUtil;

import java.util.concurrent.TimeUnit;

/**
 * 提供SDK使用，管理Service的启动和停止。
 */
public class XLDownloadService extends Service implements
        IXLDownloadService {
    /**
     * Notification id passed to startForeground on API levels below 18; stopForeground(true) in
     * onDestroy removes that notification again.
     */
    private static final int ID_FOREGROUD = 1121;

    /**
     * Manifest meta-data name read by loadMetaData; if no value is found there, onCreate throws.
     */
    private static final String XUNLEI_API_KEY = "xunlei_api_key";

    private final static String TAG = XLDownloadService.class.getSimpleName();
    /**
     * 决定网络改变后多久后再设置给etm的时间
     */
    private static final int DEALY_TIME = 30 * 1000;

    /**
     * Both are filled in onCreate before the client exists, then passed with the package name to
     * the client's initDownloadService.
     */
    private String mApiKey;
    private String mAppName;

    /**
     * 决定用网络改变是是否要继续延迟设置给etm type
     */
    private volatile boolean mNetChanged = false;

    /**
     * Created in onCreate; the listener, init and uninit methods below all forward to it, so they
     * depend on onCreate having run.
     */
    private IXLDownloadClientInner mDownloadClient;

    /**
     * The same instance is returned from every onBind, so bound callers reach this service object
     * through getXLDownloadService.
     */
    private LocalBinder binder;

    /**
     * Created and registered by startNetworkMonitor, then unregistered through this field by
     * stopNetworkMonitor.
     */
    private NetworkMonitorReceiver mNetworkMonitorReceiver;

    /**
     * Optional outer listener that is told each changed network type right after the client update
     * or the start of the delay.
     */
    private OnNetWorkChangedListener mOnNetWorkChangedListener;

    /**
     * Zero means not yet measured; the getters at the end fill these lazily from the default
     * display.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Local binder: a caller in the same process casts the IBinder from onBind to this class to
     * get the service instance directly.
     */
    public class LocalBinder extends Binder {
        public XLDownloadService getXLDownloadService() {
            return XLDownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        // Runs first and throws if the key is absent, which aborts onCreate before any client or
        // receiver is set up.
        loadMetaData();

        loadAppName();

        // Must be built before startNetworkMonitor, because the network callback calls
        // setEtmNetType on this client.
        mDownloadClient = new XLDownloadClient(this);
        binder = new LocalBinder();
        //统计sdk使用次数
        ReportSingleInstance.getInstance(getApplicationContext()).reportLoad();
        //开启网络状态监听
        startNetworkMonitor();
        // Below API 18 the service is moved to the foreground with an empty Notification; on newer
        // levels this step is skipped.
        if (Build.VERSION.SDK_INT < 18) {
            this.startForeground(ID_FOREGROUD, new Notification());
        }

        // The returned instance is not kept; the call is made only for its effect with this
        // service as context.
        DownloadCounterDB.getInstance(this);


        // Caches the APN name in a static XLUtil field once, when the service is created.
        XLUtil.mAPNName = XLUtil.getAPNName(getApplicationContext());
    }

    @Override
    public android.os.IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 设置下载服务连接监听器
     *
     * @param downloadServiceListener 下载服务连接监听
     */
    @Override
    public void setDownloadServiceListener(
            OnDownloadServiceConnListener downloadServiceListener) {
        mDownloadClient.setDownloadServiceConnListener(downloadServiceListener);
    }

    @Override
    public void removeDownloadServiceConnListener() {
        mDownloadClient.removeDownloadServiceConnListener();
    }

    @Override
    public IXLDownloadClient getXLDownloadClient() {
        return mDownloadClient;
    }

    @Override
    public int uninitDownloadServices() {
        // Passes the client's result code back as it is; onDestroy calls the same client uninit
        // again.
        return mDownloadClient.uninitDownloadService();
    }

    /**
     * A stored preference value of 0 means not yet reported; it is set to 1 before the report, so
     * the install report is sent once per install.
     */
    private void firstInstallReport() {
        if (Tools.getPreferences(getApplicationContext(), "FIRST_START") == 0L) {
            Tools.setPreferences(getApplicationContext(), "FIRST_START", 1L);
            ReportSingleInstance.getInstance(getApplicationContext()).reportInstall(mApiKey);
        }
    }

    @Override
    public int initDownloadServices() {
        // Sends the one-time install report, then initializes the client with the key, package
        // name and label loaded in onCreate.
        firstInstallReport();
        return mDownloadClient.initDownloadService(mApiKey, getPackageName(), mAppName);
    }

    @Override
    public void onDestroy() {
        // Teardown order: remove the foreground notification, uninit the client, then unregister
        // the receiver from onCreate.
        stopForeground(true);
        mDownloadClient.uninitDownloadService();
        stopNetworkMonitor();
    }

    private void loadMetaData() {
        mApiKey = XLUtil.getMetaData(getApplicationContext(), XUNLEI_API_KEY);
        XLUtil.logDebug(TAG, "func [loadMetaData] api_key=" + mApiKey);
        // A missing key throws a RuntimeException out of onCreate, so the service cannot start
        // without it.
        if (mApiKey == null) {
            throw new RuntimeException("请在Manifest.xml文件中填写'xunlei_api_key'");
        }

    }

    private void loadAppName() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        // The manifest label, converted to a String, is what initDownloadServices later sends as
        // the app name.
        mAppName = getPackageManager().getApplicationLabel(applicationInfo).toString();
        XLUtil.logDebug(TAG, "func [loadMetaData] mAppName=" + mAppName);
        if (mAppName == null) {
            throw new RuntimeException("请在Manifest.xml文件中填写'android:label'");
        }
    }

    public String getIMEI() {
        return XLUtil.getIMEI(this);
    }

    public String getSystemInfo() {
        return XLUtil.getOSVersion();
    }

    @Override
    public void setNetWorkChangedListener(OnNetWorkChangedListener onNetWorkChangedListener) {
        mOnNetWorkChangedListener = onNetWorkChangedListener;
    }

    @Override
    public void setOnRunningTaskListener(OnRunningTasksListener onRunningTasksListener) {
        mDownloadClient.setOnRunningTaskListener(onRunningTasksListener);
    }


    /**
     * 延迟等待指定时间后设置当前网络类型给etm
     *
     * @param netWorkType 当前网络类型
     */
    private void delaySetNet(final int netWorkType) {

        // Clearing the flag arms this delay. A connected broadcast during the sleep sets it true,
        // and the unconnected type is dropped. Example: wifi is lost at 0 s and mobile connects at
        // 5 s, so at 30 s the flag is true and the client keeps the mobile type.
        mNetChanged = false;
        // Each call starts its own thread; threads from earlier calls that are still sleeping
        // check the same shared flag when they wake.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TimeUnit.MILLISECONDS.sleep(DEALY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!mNetChanged) {
                    // Runs on the delay thread, not on the thread that delivered the broadcast.
                    mDownloadClient.setEtmNetType(netWorkType);
                }
            }
        }).start();
    }

    /**
     * 开启网络监听
     */
    public void startNetworkMonitor() {
        mNetworkMonitorReceiver = new NetworkMonitorReceiver();

        mNetworkMonitorReceiver.setOnNetworkChangeListener(new NetworkMonitorReceiver.OnNetworkChangeListener() {

            @Override
            public void onChange(int netWorkType) {

                // A connected type reaches the client at once and sets mNetChanged, which cancels
                // any pending delayed set; the unconnected type goes through delaySetNet instead.
                if (netWorkType != NetworkMonitorReceiver.NETWORK_TYPE_UNCONNECTED) {

                    mNetChanged = true;
                    mDownloadClient.setEtmNetType(netWorkType);
                } else {
                    delaySetNet(netWorkType);
                }

                // The outer listener hears every changed type at once, including unconnected,
                // without the thirty-second delay.
                if (mOnNetWorkChangedListener != null) {
                    mOnNetWorkChangedListener.onChange(netWorkType);
                }
            }
        });
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // After registration, onReceive calls back only when the type differs from the last one
        // the receiver saw.
        registerReceiver(mNetworkMonitorReceiver, filter);

    }

    /**
     * 关闭网络监听
     */
    public void stopNetworkMonitor() {
        unregisterReceiver(mNetworkMonitorReceiver);
    }

    /**
     * 监听网络状态的广播Receiver
     */
    public static class NetworkMonitorReceiver extends BroadcastReceiver {

        /**
         * Codes handed to the listener, sent in the report and stored in XLUtil.NETWORKTYPE.
         */
        public static final int NETWORK_TYPE_UNCONNECTED = 0;
        public static final int NETWORK_TYPE_MOBILE = 1;
        public static final int NETWORK_TYPE_WIFI = 2;

        /**
         * 网络改变监听接口
         */
        public interface OnNetworkChangeListener {
            void onChange(int netWorkType);
        }

        private OnNetworkChangeListener mOnNetworkChangeListener;

        /**
         * Last type seen; -1 matches none of the codes, so the first broadcast handled always
         * counts as a change.
         */
        private int mNetworkType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                XLUtil.logDebug(TAG, "network change.");

                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                int netWorkType;

                // Mobile is tested first, so if both report connected the type is mobile. The
                // subtype is stored only for mobile and the SSID only for wifi.
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    netWorkType = NETWORK_TYPE_MOBILE;
                    XLUtil.NETWORKSUBTYPE = mobNetInfo.getSubtype();
                } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    netWorkType = NETWORK_TYPE_WIFI;
                    XLUtil.SSID = XLUtil.getSSID(context);
                } else {
                    netWorkType = NETWORK_TYPE_UNCONNECTED;
                }

                // The static XLUtil fields are refreshed on every broadcast, even when the type
                // has not changed.
                XLUtil.NETWORKTYPE = netWorkType;

                XLUtil.logDebug(TAG, "networkType: " + netWorkType);

                // Repeats are filtered out: two wifi broadcasts in a row give one report and one
                // callback.
                if (mNetworkType != netWorkType) {
                    XLUtil.logDebug(TAG, "reportNetWorkType");
                    //上报网络类型
                    ReportSingleInstance.getInstance(context.getApplicationContext()).reportNetWorkType(netWorkType);
                    // Recorded before the listener runs, so a repeat of the same type during the
                    // callback is already filtered.
                    mNetworkType = netWorkType;

                    if (mOnNetworkChangeListener != null) {
                        mOnNetworkChangeListener.onChange(netWorkType);
                    }
                }

            }
        }

        public void setOnNetworkChangeListener(OnNetworkChangeListener l) {
            this.mOnNetworkChangeListener = l;
        }
    }


    public int getScreenWidth() {
        // Measured from the default display's metrics and cached; a measured width of 0 leaves the
        // cache empty, so the next call measures again.
        if (screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        // Same lazy caching as the width, using heightPixels.
        if (screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }
}
