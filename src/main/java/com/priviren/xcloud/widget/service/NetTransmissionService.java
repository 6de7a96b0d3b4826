/*
 * Runs upload and download queues, the heartbeat, the local HTTP server and a repeating
 * auto-login/connect task, chosen by the action string of each start intent. onCreate builds the
 * managers and database helpers and registers this object with NetWorkUtil and Global for network,
 * setting, device-connection and remote-storage events. onDestroy undoes the registrations, stops
 * the auto-connect timer, hands transfer, heartbeat and server shutdown to a worker thread and
 * closes the helpers. The callbacks start, stop, pause or resume the queues as devices connect or
 * drop, the network or Wi-Fi-only setting changes, or storage status moves. The start path and the
 * timer thread share isStartedAutoConnectTask and autoConnectTimer.
 */
package com.priviren.xcloud.widget.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.correspondence.XCloudHttpServer;
import com.priviren.xcloud.database.SettingSqLiteHelper;
import com.priviren.xcloud.database.SyncDeviceSqLiteHelper;
import com.priviren.xcloud.database.UserSqliteHelper;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DeviceDiskInfo;
import com.priviren.xcloud.domain.Setting;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnNetworkChangeListener;
import com.priviren.xcloud.interfaces.OnNetworkTypeChangeListener;
import com.priviren.xcloud.interfaces.OnRemoteStorageChangedListener;
import com.priviren.xcloud.interfaces.OnSettingChangeListener;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.services.impl.DLNAControlServiceImpl;
import com.priviren.xcloud.services.impl.DeviceServiceImpl;
import com.priviren.xcloud.services.impl.DownloadQueueManager;
import com.priviren.xcloud.services.impl.LongConnectManager;
import com.priviren.xcloud.services.impl.RemoteFileServiceImpl;
import com.priviren.xcloud.services.impl.RemoteStorageServiceImpl;
import com.priviren.xcloud.services.impl.UploadQueueManager;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.type.TransmissionTaskType;
import com.priviren.xcloud.util.NetWorkUtil;
import com.priviren.xcloud.util.NotificationUtil;
import com.priviren.xcloud.util.SettingUtil;
import com.priviren.xcloud.util.XLog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetTransmissionService extends Service implements OnNetworkTypeChangeListener, OnSettingChangeListener, OnDeviceConnectChangedListener, OnNetworkChangeListener, OnRemoteStorageChangedListener {

    /**
     * Shared singleton holding connection state, settings and listener registries; it is read from
     * the main thread, the timer thread and ad hoc worker threads alike.
     */
    private static final Global global = Global.getInstance();

    /**
     * The database helpers are opened in onCreate and closed in onDestroy; the auto-connect task
     * reads the last user and their setting through them.
     */
    private UserSqliteHelper userSqliteHelper;

    private SettingSqLiteHelper settingSqLiteHelper;

    private SyncDeviceSqLiteHelper syncDeviceSqLiteHelper;

    /**
     * 自动连接定时器
     */
    private Timer autoConnectTimer;

    /**
     * 自动连接任务是否已启动
     */
    private volatile boolean isStartedAutoConnectTask = false;

    /**
     * The three managers are per-service instances used for start/stop calls, while clearing,
     * pausing and resuming go through static methods on the same classes.
     */
    private UploadQueueManager uploadQueueManager;

    private DownloadQueueManager downloadQueueManager;

    private LongConnectManager longConnectManager;

    /**
     * Shared singleton; besides storage detection it serves the one-shot detect action.
     */
    private RemoteStorageServiceImpl remoteStorageMountStatusService;

    private RemoteFileServiceImpl remoteFileServiceImpl;
    private DLNAControlServiceImpl dlnaControlServiceImpl;
    /**
     * Period in milliseconds between auto-connect attempts: 60 * 1000 = 60,000 ms, with the first
     * attempt scheduled at delay 0.
     */
    private int AUTO_CONNECT_TIMER_INTERVAL = 60 * 1000;

    /**
     * 开始上传任务
     */
    public static final String OPTION_START_UPLOAD_TASK = "1";

    /**
     * 开始下载任务
     */
    public static final String OPTION_START_DOWNLOAD_TASK = "2";

    /**
     * 停止上传任务
     */
    public static final String OPTION_STOP_UPLOAD_TASK = "3";

    /**
     * 停止下载任务
     */
    public static final String OPTION_STOP_DOWNLOAD_TASK = "4";

    /**
     * 打开心跳
     */
    public static final String OPTION_START_HEART_BEAT = "5";

    /**
     * 关闭心跳
     */
    public static final String OPTION_STOP_HEART_BEAT = "6";

    /**
     * 强制心跳
     */
    public static final String OPTION_FORCE_HEART = "7";

    /**
     * 启动自动连接任务
     */
    public static final String OPTION_START_AUTO_CONNECT_TASK = "8";

    /**
     * 停止自动连接任务
     */
    public static final String OPTION_STOP_AUTO_CONNECT_TASK = "9";
    /**
     * Each OPTION_ value is matched against Intent.getAction() in onStart, so all values must stay
     * distinct.
     */
    public static final String OPTION_START_LOCAL_HTTP_SERVER = "10";
    public static final String OPTION_STOP_LOCAL_HTTP_SERVER = "11";
    /**
     * 立即检测远程磁盘
     */
    public static final String OPTION_FORCE_DETECT_USB_MOUNT_STATUS_ONCE = "12";
    /**
     * 立即同步当前目录文件状态
     */
    public static final String OPTION_FORCE_SYNCHRONIZE_REMOTE_FILE_STATUS_ONCE = "13";

    /**
     * Returning null makes the service unbindable; it is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every collaborator gets the application context rather than the service itself.
        longConnectManager = new LongConnectManager(getApplicationContext());
        uploadQueueManager = new UploadQueueManager(getApplicationContext());
        downloadQueueManager = new DownloadQueueManager(getApplicationContext());
        remoteStorageMountStatusService = RemoteStorageServiceImpl.getInstance();
        remoteFileServiceImpl = RemoteFileServiceImpl.getInstance();
        userSqliteHelper = new UserSqliteHelper(getApplicationContext());
        settingSqLiteHelper = new SettingSqLiteHelper(getApplicationContext());
        syncDeviceSqLiteHelper = new SyncDeviceSqLiteHelper(getApplicationContext());
        dlnaControlServiceImpl = DLNAControlServiceImpl.getInstance();

        /*注册网络状态监听*/
        NetWorkUtil.registerNetworkListener(this);

        /*注册功能设置修改的监听*/
        global.registerOnSettingChangeListener(this);

        // The device-connect listener goes through the AtFront variant, unlike the other three
        // registrations.
        global.registerOnDeviceConnectChangedListenerAtFront(this);
        global.registerOnNetworkChange(this);
        global.registerOnRemoteStorageChangedListener(this);

    }

    /**
     * Each start intent is handled on the main thread and triggers at most one action; a null
     * intent or an unmatched action does nothing beyond the context check.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Seeds Global with a context when none is set yet, so Global's context is available even
        // if this service starts first.
        if (global.getApplicationContext() == null) {
            global.setApplicationContext(getApplicationContext());
        }

        // The intent can be null, for example when the system restarts a sticky service.
        if (intent != null) {
            String option = intent.getAction();

            if (OPTION_START_UPLOAD_TASK.equals(option)) {
                uploadQueueManager.startUploadTask();
            } else if (OPTION_START_DOWNLOAD_TASK.equals(option)) {
                downloadQueueManager.startDownloadTask();
            } else if (OPTION_STOP_UPLOAD_TASK.equals(option)) {
                uploadQueueManager.stopUploadTask();
            } else if (OPTION_STOP_DOWNLOAD_TASK.equals(option)) {
                downloadQueueManager.stopDownloadTask();
            } else if (OPTION_START_HEART_BEAT.equals(option)) {
                longConnectManager.startHeart();
            } else if (OPTION_STOP_HEART_BEAT.equals(option)) {
                longConnectManager.stopHeart();
            } else if (OPTION_FORCE_HEART.equals(option)) {
                longConnectManager.forceHeart();
            } else if (OPTION_START_AUTO_CONNECT_TASK.equals(option)) {
                startAutoConnectTask();
            } else if (OPTION_STOP_AUTO_CONNECT_TASK.equals(option)) {
                stopAutoConnectTask();
            } else if (OPTION_START_LOCAL_HTTP_SERVER.equals(option)) {
                // An IOException from starting the server is only printed; the sender gets no
                // signal and the server stays down.
                try {
                    XCloudHttpServer.getInstance().start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (OPTION_STOP_LOCAL_HTTP_SERVER.equals(option)) {
                XCloudHttpServer.getInstance().stop();
            } else if (OPTION_FORCE_DETECT_USB_MOUNT_STATUS_ONCE.equals(option)) {
                remoteStorageMountStatusService.forceDetectOnce();
            } else if (OPTION_FORCE_SYNCHRONIZE_REMOTE_FILE_STATUS_ONCE.equals(option)) {
                remoteFileServiceImpl.forceSynchronizeOnce();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed first so no callback arrives during teardown.
        NetWorkUtil.unregisterNetworkListener(this);

        global.unregisterOnSettingChangeListener(this);
        global.unregisterOnDeviceConnectChangedListener(this);
        global.unregisterOnNetworkChange(this);
        global.unregisterOnRemoteStorageChangedListener(this);
        /*停止自动连接功能*/
        stopAutoConnectTask();

        // Stopping queues, heartbeat and server and disconnecting run on a separate thread so
        // onDestroy does not block the main thread; that thread can still be running after the
        // helpers are closed and super.onDestroy returns.
        new Thread() {
            @Override
            public void run() {
                uploadQueueManager.stopUploadTask();
                downloadQueueManager.stopDownloadTask();
                longConnectManager.stopHeart();
                XCloudHttpServer.getInstance().stop();
                ConnectionUtil.disconnectServer(3000);
            }
        }.start();

        // The helpers are assigned in onCreate; the checks cover teardown when onCreate did not
        // complete.
        if (userSqliteHelper != null)
            userSqliteHelper.close();

        if (settingSqLiteHelper != null)
            settingSqLiteHelper.close();

        if (syncDeviceSqLiteHelper != null)
            syncDeviceSqLiteHelper.close();

        super.onDestroy();
    }

    /**
     * {@link OnDeviceConnectChangedListener#onDeviceConnected(Device, boolean)}
     */
    @Override
    public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {

        //开启读取网络磁盘剩余空间的定时程序
        remoteStorageMountStatusService.startDetectStatusNew(getApplicationContext());
        //开启心跳，检测连接是否断开
        longConnectManager.startHeart();

        // Detection and heartbeat are started before the try block, so they run even if a
        // notification or queue step below throws. Any exception inside is printed and swallowed.
        try {

            // Notification id 9 is shown only when auto-notify is on and an activity is running;
            // the two calls differ only in the sixth argument, false for a reconnect and true for
            // a fresh connect.
            if (global.isAutoNotifyWhenConnected() && global.hasActivityRunning()) {
                //连接成功通知
                if (isReconnect)
                    NotificationUtil.showMessageNotify(getApplicationContext(), getString(R.string.app_name), getApplicationContext().getString(R.string.notification_connected, curConnectedDevice.getName()), 9, false, false, R.drawable.icon_notification);
                else
                    NotificationUtil.showMessageNotify(getApplicationContext(), getString(R.string.app_name), getApplicationContext().getString(R.string.notification_connected, curConnectedDevice.getName()), 9, false, true, R.drawable.icon_notification);
            }

            //关闭自动重连失败给用户的提示;
            if (global.isAutoShowReconnectDialogWhenDisconnected()) {
                // Any reconnect-failure dialog is closed once a connection succeeds.
                ConnectionUtil.closeReconnectDialog();
            }

            //清空已经上传好的任务，防止创建文件时有文件名称冲突
            if ((global.getPreConnectedDevice() != null && !curConnectedDevice.getKey().equals(global.getPreConnectedDevice().getKey()))) {
                // Queues are cleared only when switching devices: previous key "A" and current key
                // "B" clear them, while the same key or no previous device leaves them intact.
                UploadQueueManager.clearAll(false);
                DownloadQueueManager.clearAll(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * {@link OnDeviceConnectChangedListener#onDeviceDisconnect()}
     */
    @Override
    public void onDeviceDisconnect() {

        //停止读取网络磁盘剩余空间的定时程序
        remoteStorageMountStatusService.stopDetectStatus();

        // Detection stops outside the try so it happens even if the steps below fail. Only uploads
        // and the current share-download task are stopped here; other download tasks are left to
        // run.
        try {

            // Removes id 9, the same id used for the connected notification.
            if (global.isAutoNotifyWhenConnected()) {
                // 设备断开连接通知
                NotificationUtil.removeNotifycation(getApplicationContext(), 9);
            }

            //停止上传任务
            uploadQueueManager.stopUploadTask();

            //停止当前的分享下载任务
            DownloadQueueManager.stopCurTask(TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * {@link OnNetworkTypeChangeListener#onNetworkTypeChange(NetworkType)}
     */
    @Override
    public void onNetworkTypeChange(NetworkType networkType) {

        //进行一些上传下载队列的操作防止网络状态引起的错误
        try {
            // Both queues stop on any network-type change; the null checks cover a change reported
            // before onCreate assigned the managers.
            if (uploadQueueManager != null)
                uploadQueueManager.stopUploadTask();

            if (downloadQueueManager != null)
                downloadQueueManager.stopDownloadTask();

            // Own try block, so a heartbeat failure is reported separately from queue failures.
            try {
                //强制发送一次心跳
                longConnectManager.forceHeart();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@link OnSettingChangeListener#onSettingChange(Setting)}
     */
    @Override
    public void onSettingChange(Setting setting) {
        //根据用户的上下行设置进行区分
        if (setting != null) {
            // Three cases: Wi-Fi-only on a non-Wi-Fi network stops both queues; not Wi-Fi-only
            // with any network starts them; Wi-Fi-only on Wi-Fi starts them. Not Wi-Fi-only with
            // no network matches none and leaves the queues as they are.
            if (setting.isOnlyWifi() && global.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI) {
                //只允许WIFI传输且当前连接不是WIFI，停止任务
                uploadQueueManager.stopUploadTask();
                downloadQueueManager.stopDownloadTask();
            } else if (!setting.isOnlyWifi() && global.getNetworkType() != NetworkType.NETWORK_TYPE_NONE) {
                //允许非WIFI传输且当前有网络连接，开启任务
                uploadQueueManager.startUploadTask();
                downloadQueueManager.startDownloadTask();
            } else if (setting.isOnlyWifi() && global.getNetworkType() == NetworkType.NETWORK_TYPE_WIFI) {
                //只允许WIFI传输且当前连接就是WIFI，开启任务
                uploadQueueManager.startUploadTask();
                downloadQueueManager.startDownloadTask();
            }
        }
    }

    /**
     * 开始自动连接任务
     */
    private void startAutoConnectTask() {
        // The volatile flag keeps a second start from creating another timer; this method is not
        // synchronized, while stopAutoConnectTask is.
        if (!isStartedAutoConnectTask) {
            // Cancels any leftover timer before it is replaced.
            if (autoConnectTimer != null)
                autoConnectTimer.cancel();

            XLog.d("newifiJD", "后台自动连接任务启动");
            autoConnectTimer = new Timer();
            isStartedAutoConnectTask = true;
            // Delay 0 and period AUTO_CONNECT_TIMER_INTERVAL; the anonymous task keeps failedTimes
            // across runs of this timer, and a new task starts from 0.
            autoConnectTimer.schedule(new TimerTask() {
                // 允许失败的最大次数，超过最大次数就停止自动连接任务
                private final static int ALLOW_FAILED_TIMES = 10;
                // Changed inside the login callback, not in run itself.
                private int failedTimes = 0;

                @Override
                public void run() {
                    Global global = Global.getInstance();
                    // An existing connection ends the task on its next tick.
                    if (global.isConnected()) {
                        stopAutoConnectTask();
                    } else {
                        // With no last logged-in user the task stops (the final else).
                        User user = userSqliteHelper.getLastLoginUser();
                        if (user != null) {
                            Setting setting = settingSqLiteHelper.getSettingById(user.getId());
                            // A missing setting is created from defaults under the user's id and
                            // saved, so later runs load it from the database.
                            if (setting == null) {
                                setting = SettingUtil.newDefaultSetting();
                                setting.setId(user.getId());
                                settingSqLiteHelper.saveSetting(setting);
                            }
                            global.setSetting(setting);

                            // Auto-login only proceeds when remember-login is on; otherwise the
                            // task stops.
                            if (setting.isRememberLogin()) {
                                //用户信息有效，进入自动连接
                                final String synDericeKey = global.getLastLoginDeviceKey();
                                // The auto-logining flag is raised before login and lowered first
                                // thing in the callback, whatever the result.
                                global.setAutoLogining(true);
                                ConnectionUtil.login(getApplicationContext(), user.getUserName(), user.getPassword(), new OnUserAutoLoginAndConnectEndListener() {
                                    @Override
                                    public void onUserAutoLoginAndConnectEnd(LoginResult loginResult, User user) {
                                        global.setAutoLogining(false);
                                        try {
                                            switch (loginResult) {
                                                // Bad credentials turn remember-login off in a
                                                // cloned setting and save it, then stop the task; a
                                                // later start would stop at the remember-login
                                                // check.
                                                case FAILED_USERNAME_PASSWORD_ERROR:
                                                    //更新注册信息使记住密码无效
                                                    Setting newSetting = Global.getInstance().getSettingClone();
                                                    if (newSetting != null) {
                                                        newSetting.setRememberLogin(false);
                                                        SettingUtil.getInstance(getApplicationContext()).updateSettingById(newSetting);
                                                    }
                                                    failedTimes++;
                                                    stopAutoConnectTask();
                                                    break;

                                                // Success resets the count and ends the task.
                                                case SUCCESS_AND_CONNECTED:
                                                    failedTimes = 0;
                                                    stopAutoConnectTask();
                                                    break;

                                                // Every other result counts as a failure and the
                                                // timer keeps trying.
                                                default:
                                                    failedTimes++;
                                                    break;
                                            }

                                            // With ALLOW_FAILED_TIMES = 10 and 60 s spacing, ten
                                            // failed attempts run at 0 s, 60 s, … 540 s, and the
                                            // tenth failure stops the task.
                                            if (failedTimes >= ALLOW_FAILED_TIMES) {
                                                //失败次数大于等于允许的最大次数，关闭自动连接任务
                                                stopAutoConnectTask();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, synDericeKey, false, false);
                            } else {
                                stopAutoConnectTask();
                            }
                        } else {
                            stopAutoConnectTask();
                        }
                    }

                }
            }, 0, AUTO_CONNECT_TIMER_INTERVAL);
        }
    }

    /**
     * 停止自动连接任务
     */
    synchronized private void stopAutoConnectTask() {
        // Acts only when the flag is set and a timer exists, so repeat calls are no-ops.
        // Timer.cancel is allowed from inside the timer's own task, where the current run becomes
        // its last.
        if (isStartedAutoConnectTask && autoConnectTimer != null) {
            XLog.d("newifiJD", "后台自动连接任务停止");
            autoConnectTimer.cancel();
            isStartedAutoConnectTask = false;
        }

    }

    /**
     * {@link OnNetworkChangeListener#onChange(Context, Intent, NetworkType, NetworkInfo, NetworkInfo)}
     */
    @Override
    public void onChange(final Context context, Intent intent, NetworkType newNetworkType, NetworkInfo activeNetworkInfo, NetworkInfo networkInfo) {

        // Device-list queries run on a new thread, off the caller's thread. The LAN cache is
        // cleared first so the list is rebuilt for the new network; the online-device list is
        // fetched only for non-tourist users.
        new Thread() {
            @Override
            public void run() {
                DeviceServiceImpl.getInstance().clearLanDeviceListCache();
                DeviceServiceImpl.getInstance().getLanDeviceList(context, false, null, null);

                if (!global.isTourist())
                    DeviceServiceImpl.getInstance().getOnlineDeviceListByUser(context, global.getUser(), null, DeviceServiceImpl.deviceFilterForDragon);
            }
        }.start();
    }

    /**
     * This overload does nothing; only the list-based overload reacts to storage changes.
     */
    @Override
    public void onRemoteStorageChanged(DeviceDiskInfo preDiskInfo, DeviceDiskInfo curDiskInfo) {

    }

    @Override
    public void onRemoteStorageChanged(List<RouterTFCardResponse.TFResponseStruct> preDiskInfo, List<RouterTFCardResponse.TFResponseStruct> curDiskInfo) {

        // Acts only while connected: a current device status other than 1 pauses both queues, and
        // status 1 resumes and restarts them; when not connected nothing happens.
        if (global.isConnected() && global.getCurRemoteDevice().getStatus() != 1) {
            // The remote file worker is stopped only when remote file caching is configured.
            if (global.isConfigUseRemoteFileCache()) {
                remoteFileServiceImpl.stopWorking();
            }

            //暂停上传任务
            UploadQueueManager.pauseAllFromUploadQueue(getApplicationContext());
            //暂停下载任务
            DownloadQueueManager.pauseAllFromDownloadQueue(getApplicationContext());

        } else if (global.isConnected() && global.getCurRemoteDevice().getStatus() == 1) {
            //恢复上传任务
            UploadQueueManager.resumeAllFromUploadQueue(getApplicationContext(), false);
            // Resuming marks tasks as runnable; the start call then sets the upload queue running
            // again, and downloads follow the same two steps.
            UploadQueueManager.startUploadTask(getApplicationContext());
            //恢复下载任务
            DownloadQueueManager.resumeAllFromDownloadQueue(getApplicationContext(), false);
            DownloadQueueManager.startDownloadTask(getApplicationContext());
        }

    }

}
