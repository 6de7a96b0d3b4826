/*
 * Static front door to the cloud-device library: it validates or reshapes a few arguments and then
 * hands each call to ConnectionUtil, DeviceServiceImpl, UploadQueueManager, DownloadQueueManager,
 * RemoteFileServiceImpl, AsyncThumbnailLoader or the shared Global object. init must run once with
 * the Application before anything else. It stores the context in Global, and the queue methods
 * below read it back through global.getApplicationContext(); init also starts
 * NetTransmissionService and registers the screen, battery and connectivity receivers. Remote
 * file, device and status calls block the calling thread until the device answers, while transfer
 * progress and connection changes arrive through listeners that are registered here but held by
 * Global or the queue managers. The config methods write Global fields or public static fields in
 * ConnectionConstant, PublicConstant and FileConstant, so a setting affects every later caller in
 * the process.
 */
package com.priviren.xcloud.api;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.constant.PublicConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.correspondence.XCloudHttpServer;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.UploadFile;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.dtconnection.CancelAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.CreateAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.FindFileResponse;
import com.priviren.xcloud.domain.dtconnection.GetAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.GetDefaultDirFileNumResponse;
import com.priviren.xcloud.domain.dtconnection.GetDeviceByDeviceIdAndBdussResponse;
import com.priviren.xcloud.domain.dtconnection.GetFileChangeListResponse;
import com.priviren.xcloud.domain.dtconnection.GetRemoteImageDimensionResult;
import com.priviren.xcloud.domain.dtconnection.RemoteDirConfigResponse;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.interfaces.ImageCallback;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnDeviceConnectingChangedListener;
import com.priviren.xcloud.interfaces.OnFileDownloadListChangedListener;
import com.priviren.xcloud.interfaces.OnFileDownloadListener;
import com.priviren.xcloud.interfaces.OnFileUploadListChangedListener;
import com.priviren.xcloud.interfaces.OnFileUploadListener;
import com.priviren.xcloud.interfaces.OnLoginSessionChangedListener;
import com.priviren.xcloud.interfaces.OnLoginStatusChangedListener;
import com.priviren.xcloud.interfaces.OnRemoteStorageMountStatusListener;
import com.priviren.xcloud.interfaces.OnTransmissionTaskCreateSuccessListener;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.interfaces.RemoteFileFilter;
import com.priviren.xcloud.services.impl.DeviceServiceImpl;
import com.priviren.xcloud.services.impl.DownloadQueueManager;
import com.priviren.xcloud.services.impl.RemoteFileServiceImpl;
import com.priviren.xcloud.services.impl.UploadQueueManager;
import com.priviren.xcloud.type.AddTransmissionTaskResult;
import com.priviren.xcloud.type.ConnectionTransmissionStatus;
import com.priviren.xcloud.type.CreateDirRemoteResult;
import com.priviren.xcloud.type.DeleteFileRemoteResult;
import com.priviren.xcloud.type.GetDefaultDirectoryType;
import com.priviren.xcloud.type.LanConnectResult;
import com.priviren.xcloud.type.MoveDirOrFileRemoteResult;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.type.RenameDirOrFileRemoteResult;
import com.priviren.xcloud.type.TransmissionResult;
import com.priviren.xcloud.util.AsyncThumbnailLoader;
import com.priviren.xcloud.util.HttpUtil;
import com.priviren.xcloud.util.MD5Util;
import com.priviren.xcloud.util.NetWorkUtil;
import com.priviren.xcloud.util.PasswordUtils;
import com.priviren.xcloud.widget.broadcast.BatteryChangedReceiver;
import com.priviren.xcloud.widget.broadcast.NetworkChangeReceiver;
import com.priviren.xcloud.widget.broadcast.ScreenChangeReceiver;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own beyond the cached Global reference; every result comes from the
 * delegate classes, so behaviour changes belong there rather than here.
 */
public final class XCloudAPI {

    
    /**
     * Read once when the class loads; methods below reach Global through this field, while init
     * goes through Global.getInstance() directly.
     */
    static Global global = Global.getInstance();

    /**
     * 初始化，在使用XCloudAPI前必须进行一次初始化操作，建议放在有Application的容器在onCreate中</br>
     * 此方法采用同步方式
     * @param applicationContext 全局Context，不能传入自定义的Activity等Context
     */
    public static void init(Application applicationContext) {
        // The context is stored before anything else, because the queue methods later fetch it
        // from Global rather than taking a Context parameter.
        Global.getInstance().setApplicationContext(applicationContext);
        Global.getInstance().loadGlobalConfigFromPref();
        // The network type is sampled only once here; later changes reach the library through the
        // NetworkChangeReceiver registered below.
        NetworkType networkType = NetWorkUtil.getConnctedNetworkType(applicationContext);
        Global.getInstance().setNetworkType(networkType);
        
        // Starting the service with no action brings it up without a command; startLocalHttpServer
        // and stopLocalHttpServer reuse the same service and add an action.
        Intent intent = new Intent(applicationContext, NetTransmissionService.class);
        applicationContext.startService(intent);
        // Screen off, screen on and user-present broadcasts all go to one receiver instance
        // registered on the application context, so it stays registered for the life of the
        // process rather than of an activity.
        ScreenChangeReceiver receiver = new ScreenChangeReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        applicationContext.registerReceiver(receiver, screenIntentFilter);
      
        // Battery level changes and charger connect or disconnect events share a single receiver.
        BatteryChangedReceiver batteryChangeReceiver = new BatteryChangedReceiver();
        IntentFilter batteryChangeIntentFilter = new IntentFilter();
        batteryChangeIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryChangeIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryChangeIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        applicationContext.registerReceiver(batteryChangeReceiver, batteryChangeIntentFilter);
        
        NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkChangeIntentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION is the broadcast that keeps the network type stored above current
        // after init returns.
        networkChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        applicationContext.registerReceiver(networkChangeReceiver, networkChangeIntentFilter);
        // These five defaults are written last, so they override whatever earlier steps of init
        // set for the same options; an app that wants other values must call the config methods
        // after init.
        Global.getInstance().setSystemWaiting(false);
        Global.getInstance().setConfigAutoReconnect(false);
        configAutoNotifyWhenConnected(false);
        configAutoShowReconnectDialogWhenDisconnected(false);
        configUseRemoteFileCache(false);
    }

    /** 登录处理，接口同步，但登录操作异步，登录操作完毕由OnUserAutoLoginAndConnectEndListener接口回调 */
    private static void login(Context context, String userName, String password, 
            boolean isAutoConnectDevice, String defaultDevKey, boolean isForceConnectDefaultDevice, 
            OnUserAutoLoginAndConnectEndListener onUserAutoLoginAndConnectEndListener) {
        // A null password passes through unchanged, and so does one that PasswordUtils already
        // recognises as encrypted; only plain text is encrypted here. Callers can therefore pass
        // either form and still get the same value at the next step.
        String realPassword = (password == null) || PasswordUtils.isEncryptionPassword(password) ? 
                password : PasswordUtils.encryptionPassword(password);
        realPassword = PasswordUtils.getRealEncryptionPassword(realPassword);
        // Returns as soon as the request is handed over; success, failure and any automatic device
        // connection are reported only through onUserAutoLoginAndConnectEndListener.
        ConnectionUtil.login(context, userName, realPassword, 
                onUserAutoLoginAndConnectEndListener, defaultDevKey, 
                isForceConnectDefaultDevice, false, isAutoConnectDevice);
    }

    /** 登出处理，同步处理 */
    private static void logout(Context context) {
        // Blocks until ConnectionUtil.unLogin returns.
        ConnectionUtil.unLogin(context);
    }
    
    /** 获取当前登录用户的所有在线设备 */
    private static List<Device> getOnlineDeviceListByUser(Context context, User user) {
        // Applies DeviceServiceImpl.deviceFilterForDragon, the same filter used by the cache
        // variant and the LAN lookups, so online and cached lists hold the same kinds of devices.
        return DeviceServiceImpl.getInstance().getOnlineDeviceListByUser(
                context, user, DeviceServiceImpl.deviceFilterForDragon);
    }
    
    /** 返回当前登录用户的所有在线设备缓存 */
    private static List<Device> getOnlineDeviceListCacheByUser() {
        return DeviceServiceImpl.getInstance().getUserDeviceListCache(DeviceServiceImpl.deviceFilterForDragon);
    }
    
    
    /** 返回当前局域网所有设备 */
    public static List<Device> getLanDevice(Context context) {
        // Calls getLanDeviceList, whose result can differ from getLanDeviceCache, which reads
        // getLanDeviceListCache; both apply the same device filter.
        return DeviceServiceImpl.getInstance().getLanDeviceList(context, false, 
                null, DeviceServiceImpl.deviceFilterForDragon);
    }
    
    /** 获取当前局域网所有的设备缓存 */
    public static List<Device> getLanDeviceCache(Context context) {
        return DeviceServiceImpl.getInstance().getLanDeviceListCache(
                DeviceServiceImpl.deviceFilterForDragon);
    }
    
    /** 以用户身份连接设备，按局域网或外网设备选择连接方式，同步 */
    private static boolean connectDeviceByUser(Context context, User user, Device device) {
        // Any null argument gives false without touching the network, so false can mean bad input
        // as well as a failed connection.
        if (context == null || user == null || device == null) {
            return false;
        }
        // The stored user password goes through getRealEncryptionPassword, as in login; a null
        // password is passed on as null.
        String password = user.getPassword();
        if (password != null) {
            password = PasswordUtils.getRealEncryptionPassword(password);
        }
        // isLanDevice alone picks the route; both branches send the same user name and password.
        if (device.isLanDevice()) {
            return ConnectionUtil.userConnectLANDevice(context, user.getUserName(), password, device);
        } else {
            return ConnectionUtil.userConnectWANDevice(context, user.getUserName(), password, device);
        }
    }
    
    /** 断开连接 */
    public void disconnect(Context context) {
        ConnectionUtil.disConnect(context);
    }
    
    /** 获取扩展远程目录 */
    public static List<RemoteFile> getExtraRemoteDir() throws ConnectException {
        // Like the listing methods below, this blocks until the device replies and reports an
        // unreachable device as ConnectException.
        return ConnectionUtil.getCustomDirectory();
    }
    
    /** 遍历远程目录内的所有文件 */
    public static List<RemoteFile> getRemoteFilesInDir(RemoteFile remoteDir) throws ConnectException {
        return ConnectionUtil.getDirectory(remoteDir);
    }
    
    /** 遍历远程目录内的所有文件，可设置过滤 */
    public static List<RemoteFile> getRemoteFilesInDir(
            RemoteFile remoteDir, RemoteFileFilter remoteFileFilter) throws ConnectException {
        // The filter is handed to ConnectionUtil.getDirectory, so entries are screened there, not
        // after the list is returned.
        return ConnectionUtil.getDirectory(remoteDir, remoteFileFilter);
    }
    
    /** 根据文件类型获取根目录下所有相关类型文件 */
    public static List<RemoteFile> getRemoteFilesByTypeInAllFile(
            GetDefaultDirectoryType type) throws ConnectException {
        // A null type returns null rather than an empty list, so callers must check for null.
        List<RemoteFile> resultList = null;
        if (type != null) {
        	// Two round trips: the first asks how many files of this type exist, the second
        	// fetches entries using that count. For example, a count of 37 is passed as the fourth
        	// argument after a 0.
        	GetDefaultDirFileNumResponse getDefaultDirFileNumResult = 
        			ConnectionUtil.getDefaultDirectoryFileNum(type);
            // A failed count request becomes ConnectException, the same checked exception the
            // directory listings declare, so callers need only one catch.
            if (!getDefaultDirFileNumResult.isSuccess()) {
                throw new ConnectException();
            }
            int fileNum = getDefaultDirFileNumResult.getFileNum();
            // A freshly built RemoteFile with no fields set is used as the starting directory for
            // the type-wide search.
            RemoteFile rootRemoteDir = new RemoteFile();
            resultList = ConnectionUtil.getDefaultDirectory(rootRemoteDir, 
                    type, 0, fileNum, 0, 0, null);
        }
        return resultList;
    }
    
    /** 重命名远程文件或文件夹 */
    public static RenameDirOrFileRemoteResult renameRemoteFileOrDir(String remoteSrcFileAbsPath, 
            String remoteDestFileAbsPath) {
        // Rename, move, delete and create each return a typed result from ConnectionUtil rather
        // than throwing, so callers must inspect the result to detect failure.
        return ConnectionUtil.renameFileRemote(remoteSrcFileAbsPath, remoteDestFileAbsPath);
    }
    
    /** 移动远程文件或文件夹 */
    public static MoveDirOrFileRemoteResult moveRemoteFileOrDir(String remoteSrcFileAbsPath, 
            String remoteDestFileAbsPath) {
        return ConnectionUtil.moveFileRemote(remoteSrcFileAbsPath, remoteDestFileAbsPath);
    }
    
    /** 删除远程文件或文件夹 */
    public static DeleteFileRemoteResult deleteRemoteFileOrDir(String remoteSrcFileAbsPath) {
        return ConnectionUtil.deleteFileRemote(remoteSrcFileAbsPath);
    }

    /** 创建远程文件夹 */
    public static CreateDirRemoteResult createRemoteDir(String remoteSrcFileAbsPath) {
        return ConnectionUtil.createDirRemote(remoteSrcFileAbsPath);
    }

    /** 获取远程图片的尺寸 */
    public static GetRemoteImageDimensionResult getRemoteThumbnailDimension(
            Context context, String imageRemoteAbsPath) {
        // The context argument is not passed on; the dimension comes from ConnectionUtil using
        // only the remote path.
        return ConnectionUtil.getRemoteImageDimension(imageRemoteAbsPath);
    }

    /**
     * All three overloads fetch AsyncThumbnailLoader.getInstance(context) and call loadDrawable.
     * Whatever it returns here is handed back directly, and imageCallback is the hook that
     * loadDrawable is given for later delivery.
     */
    public static Drawable getRemoteThumbnail(
            Context context, String imageRemoteAbsPath, ImageCallback imageCallback) {
        AsyncThumbnailLoader thumbnailLoader = AsyncThumbnailLoader.getInstance(context);
        return thumbnailLoader.loadDrawable(imageRemoteAbsPath, imageCallback);
    }
    
    public static Drawable getRemoteThumbnail(Context context, String imageRemoteAbsPath, int width, int height, 
            ImageCallback imageCallback) {
        AsyncThumbnailLoader thumbnailLoader = AsyncThumbnailLoader.getInstance(context);
        // Same call as above but with a target width and height; the third argument is passed as
        // null.
        return thumbnailLoader.loadDrawable(imageRemoteAbsPath, imageCallback, null, width, height);
    }

    public static Drawable getRemoteThumbnail(Context context, String imageRemoteAbsPath, int width, int height, 
            ImageCallback imageCallback, String beCachePath, HttpUtil.OnDownloadFileListener 
            onDownloadFileListener) {
        AsyncThumbnailLoader thumbnailLoader = AsyncThumbnailLoader.getInstance(context);
        // Adds a cache path and a download listener; the argument after the cache path is fixed to
        // false for callers of this API.
        return thumbnailLoader.loadDrawable(
                imageRemoteAbsPath, imageCallback, null, beCachePath, false, width, height, onDownloadFileListener);
    }
    
    /** 手动开启本地Http服务 */
    public static void startLocalHttpServer(Context context) {
        Intent intent = new Intent(context, NetTransmissionService.class);
        // The action string is the command the service reads: OPTION_START_LOCAL_HTTP_SERVER
        // starts the server and OPTION_STOP_LOCAL_HTTP_SERVER stops it. Both go through
        // startService, so the call returns before the server changes state.
        intent.setAction(NetTransmissionService.OPTION_START_LOCAL_HTTP_SERVER);
        context.startService(intent);
    }
    
    /** 手动停止本地Http服务 */
    public static void stopLocalHttpServer(Context context) {
        Intent intent = new Intent(context, NetTransmissionService.class);
        intent.setAction(NetTransmissionService.OPTION_STOP_LOCAL_HTTP_SERVER);
        context.startService(intent);
    }

    /** 检测本地Http服务是否已开启 */
    public static boolean isLocalHttpServerStarted(Context context) {
        // The context is ignored; the answer comes from the XCloudHttpServer singleton itself.
        // Because start and stop are only requests sent through startService, this may still
        // report the old state just after either is called.
        return XCloudHttpServer.getInstance().isAlive();
    }

    /** 同步接口，上传时获取传输状态 */
    public static ConnectionTransmissionStatus getUploadFileTransferStatusSyn(
            int uploadTaskId, String uploadFileRemoteAbsPath) {
        // The first argument of getTransmissionStatus selects what is reported: 5 here yields the
        // status string, 3 below the transferred size and 1 the speed. All three query the same
        // task id and remote path.
        String statusTypeStr = ConnectionUtil.getTransmissionStatus(5, uploadFileRemoteAbsPath, uploadTaskId);
        return ConnectionTransmissionStatus.getObjectByValue(statusTypeStr);
    }
    
    /** 同步接口，上传时获取已经传输完成大小 */
    public static long getUploadFileTransferredSizeSyn(int uploadTaskId, String uploadFileRemoteAbsPath) {
        long result = 0;
        // An empty reply counts as 0 bytes; a reply that is not a number makes Long.parseLong
        // throw NumberFormatException.
        String uploadedSizeStr = ConnectionUtil.getTransmissionStatus(3, uploadFileRemoteAbsPath, uploadTaskId);
        if (!TextUtils.isEmpty(uploadedSizeStr)) {
            result = Long.parseLong(uploadedSizeStr);
        }
        return result;
    }

    /** 同步接口，上传时获取传输速度 */
    public static long getUploadFileTransferSpeedSyn(int uploadTaskId, String uploadFileRemoteAbsPath) {
        long result = 0;
        String speedStr = ConnectionUtil.getTransmissionStatus(1, uploadFileRemoteAbsPath, uploadTaskId);
        if (!TextUtils.isEmpty(speedStr)) {
            // The reply is parsed as a float, scaled by 1024 and truncated, so "1.5" becomes 1536
            // and an empty reply gives 0.
            result = (long) (Float.parseFloat(speedStr) * 1024);
        }
        return result;
    }

    /** 停止上传任务，同步过程 */
    public static boolean stopUploadFileTransmissionTaskSyn(int uploadTaskId, String 
            uploadFileRemoteAbsPath) {
        // Blocks until ConnectionUtil.stopFileTransmission returns its answer for this task id and
        // path.
        return ConnectionUtil.stopFileTransmission(uploadFileRemoteAbsPath, uploadTaskId);
    }

    /** 上传文件 */
    public static TransmissionResult uploadFile(String localFileAbsPath, String remoteFileAbsPath) 
            throws IllegalArgumentException, FileNotFoundException {
        // Identical to uploadFileSyn without a task-created listener; both run on the calling
        // thread.
        return uploadFileSyn(localFileAbsPath, remoteFileAbsPath);
    }

    public static TransmissionResult uploadFileSyn(String localFileAbsPath, String remoteFileAbsPath) 
        throws IllegalArgumentException, FileNotFoundException {
        // Passes a null listener, so the caller is not told when the task is created and only sees
        // the final TransmissionResult.
        return uploadFileSyn(localFileAbsPath, remoteFileAbsPath, null);
    }

    /**
     * 同步文件上传
     * @param localFileAbsPath 本地文件绝对路径
     * @param remoteFileAbsPath  远程文件绝对路径
     * @param onUploadTaskCreateSuccessListener 上传任务创建成功监听回调
     * @throws IllegalArgumentException 路径为空或文件大小为0时抛出异常
     * @throws FileNotFoundException 本地文件不存在时
     */
    @SuppressLint("DefaultLocale")
    public static TransmissionResult uploadFileSyn(String localFileAbsPath, String 
            remoteFileAbsPath, OnTransmissionTaskCreateSuccessListener onUploadTaskCreateSuccessListener)
            throws IllegalArgumentException, FileNotFoundException {
        // Checks run in this order: empty paths, then a missing local file, then a zero-length
        // file. Each one throws before any hashing or network work is done.
        if (TextUtils.isEmpty(localFileAbsPath) || TextUtils.isEmpty(remoteFileAbsPath)) {
            throw new IllegalArgumentException("localFileAbsPath and remoteFileAbsPath can not empty");
        }
        File file = new File(localFileAbsPath);
        if (!file.exists()) {
            throw new FileNotFoundException(localFileAbsPath + " Not Found");
        }

        if (file.length() == 0) {
            throw new IllegalArgumentException("localFileAbsPath file size can not be 0");
        }
        
        UploadFile uploadFile = new UploadFile(remoteFileAbsPath, localFileAbsPath);
        // The whole file is hashed on the calling thread before the upload request is sent, so
        // large files delay the start. The hex digest is upper-cased before it is attached.
        String md5 = MD5Util.getFileMD5String(uploadFile.getUploadFileLocalPath());
        uploadFile.setMd5(md5.toUpperCase());
        // The listener, if given, is handed to ConnectionUtil.upload along with the prepared
        // UploadFile; the method returns only when upload does.
        return ConnectionUtil.upload(uploadFile, onUploadTaskCreateSuccessListener);
    }

    /** 是否正在上传队列中上传文件 */
    public static boolean isUploading() {
        // Both flags come from the queue managers, so they cover only queued transfers, not direct
        // calls to uploadFileSyn.
        return UploadQueueManager.isUploading();
    }

    /** 是否正在下载队列中下载文件 */
    public static boolean isDownloading() {
        return DownloadQueueManager.isDownloading();
    }
    
    /** 获取上传队列中的文件列表 */
    public static List<UploadFile> getUploadFileList() {
        // Pending and finished lists are kept separately by each manager; the remove and clear
        // methods below act on the finished lists only.
        return UploadQueueManager.getUploadFileList();
    }
    
    /** 获取当前上传完成的文件列表 */
    public static List<UploadFile> getUploadFileFinishedList() {
        return UploadQueueManager.getUploadFileFinishedList();
    }
    
    /** 获取下载队列中的文件列表 */
    public static List<DownloadFile> getDownloadFileList() {
        return DownloadQueueManager.getDownloadFileList();
    }
    
    /** 获取当前下载完成的文件列表 */
    public static List<DownloadFile> getDownloadFileFinishedList() {
        return DownloadQueueManager.getDownloadFileFinishedList();
    }
    
    /** 从上传完成队列中移除文件 */
    public static boolean removeUploadFileFinished(UploadFile finishedUploadFile) {
        return UploadQueueManager.removeFromUploadFinished(finishedUploadFile);
    }
    
    /** 移除上传完成列表中的文件，移除顺序为当前集合顺序 */
    public static boolean removeUploadFileFinished(List<UploadFile> finishedUploadFileList) {
        // Every item is tried even after a failure, and the result is false if any single removal
        // failed. An empty list returns true.
        boolean result = true;
        for (UploadFile uploadFile : finishedUploadFileList) {
            boolean tempResult = removeUploadFileFinished(uploadFile);
            if (!tempResult) {
                result = false;
            }
        }
        return result;
    }
    
    /** 清除上传完成列表 */
    public static boolean clearUploadFileFinished() {
       // Clears only the finished list; queued uploads are cleared by clearUploadFile.
       return UploadQueueManager.clearFromUploadFinishedList();
    }
    
    /** 从下载完成队列中移除文件 */
    public static boolean removeDownloadFileFinished(DownloadFile finishedDownloadFile) {
        return DownloadQueueManager.removeFromDownloadFinished(finishedDownloadFile);
    }
    
    /** 移除下载完成列表中的文件，移除顺序为当前集合顺序 */
    public static boolean removeDownloadFileFinished(List<DownloadFile> finishedDownloadFileList) {
        // Same all-items loop as the upload version: one failure makes the result false, and an
        // empty list gives true.
        boolean result = true;
        for (DownloadFile downloadFile : finishedDownloadFileList) {
            boolean tempResult = removeDownloadFileFinished(downloadFile);
            if (!tempResult) {
                result = false;
            }
        }
        return result;
    }
    
    /** 清除下载完成列表 */
    public static boolean clearDownoadFileFinished() {
       return DownloadQueueManager.clearFromDownloadFinishedList();
    }

    /** 添加上传 */
    public static AddTransmissionTaskResult addUploadFile(UploadFile uploadFile) {
        // The context comes from Global, so this fails unless init has run. The third argument is
        // fixed to false for every add made through this API.
        return UploadQueueManager.addToUploadQueue(
                uploadFile, global.getApplicationContext(), false);
    }
    
    /** 添加上传，开始上传有队列控制 */
    public static void addUploadFileList(List<UploadFile> uploadFileList) {
        // The batch add returns nothing to the caller, unlike the single-file version, so per-file
        // results are not visible here.
        UploadQueueManager.addToUploadQueue(uploadFileList, global.getApplicationContext(), 
                false, null, false);
    }
    
    /** 暂停全部上传 */
    public static boolean pauseAllUploadFile() {
        // Every pause, resume and remove call passes the context stored by init; none of them take
        // a Context from the caller.
        return UploadQueueManager.pauseAllFromUploadQueue(global.getApplicationContext());
    }
    
    /** 暂停上传 */
    public static boolean pauseUploadFile(UploadFile toBePausedUploadFile) {
        return UploadQueueManager.pauseUploadFromUploadQueue(global.getApplicationContext(), 
                toBePausedUploadFile);
    }
    
    /** 暂停上传 */
    public static boolean pauseUploadFile(List<UploadFile> toBePausedUploadFileList) {
    	// The list overload calls UploadQueueManager.pauseUploadFromUpload, a different manager
    	// method from the single-file pause above.
    	return UploadQueueManager.pauseUploadFromUpload(global.getApplicationContext(), 
                toBePausedUploadFileList);
    }

    /** 恢复全部上传 */
    public static boolean resumeAllUploadFile() {
        // Every resume through this API passes true as the last argument.
        return UploadQueueManager.resumeAllFromUploadQueue(global.getApplicationContext(), true);
    }

    /** 恢复上传 */
    public static boolean resumeUploadFile(UploadFile toBeRestoredUploadFile) {
        return UploadQueueManager.resumeUploadFromUploadQueue(
                global.getApplicationContext(), toBeRestoredUploadFile, true);
    }

    /** 恢复上传 */
    public static boolean resumeUploadFile(List<UploadFile> toBeRestoredUploadFileList) {
        return UploadQueueManager.resumeUploadFromUploadQueue(
                global.getApplicationContext(), toBeRestoredUploadFileList, true);
    }
    
    /** 从上传队列中移除上传文件 */
    public static boolean removeUploadFile(UploadFile toBeRemovedUploadFile) {
        // Removals pass true as the second argument for both single files and lists.
        return UploadQueueManager.removeFromUploadQueue(toBeRemovedUploadFile, true);
    }
    
    /** 从上传队列中移除上传文件 */
    public static boolean removeUploadFile(
            List<UploadFile> toBeRemovedUploadFileList) {
        return UploadQueueManager.removeFromUploadQueue(toBeRemovedUploadFileList, true);
    }
    
    /** 清除上传队列 */
    public static void clearUploadFile() {
        // Upload queue clear takes one flag; the download clear below takes two, with the second
        // fixed to false.
        UploadQueueManager.clearFromUploadQueue(true);
    }
    
    /** 开始全部上传 */
    public static boolean startAllUploadFile() {
        // Starting all uploads is the same operation as resuming all of them, and it returns the
        // same boolean.
        return resumeAllUploadFile();
    }
    
    /** 添加下载 */
    public static AddTransmissionTaskResult addDownloadFile(DownloadFile downloadFile) {
        // Mirrors addUploadFile: context from Global and the third argument fixed to false.
        return DownloadQueueManager.addToDownloadQueue(
                downloadFile, global.getApplicationContext(), false);
    }
    
    /** 添加下载 */
    public static void addDownloadFileList(List<DownloadFile> downloadFileList) {
        // Like the upload batch add, gives no per-file result.
        DownloadQueueManager.addToDownloadQueue(downloadFileList, global.getApplicationContext(), 
                false, null, false);
    }
    
    /** 暂停全部下载 */
    public static boolean pauseAllDownloadFile() {
        return DownloadQueueManager.pauseAllFromDownloadQueue(global.getApplicationContext());
    }
    
    /** 暂停下载 */
    public static boolean pauseDownloadFile(DownloadFile toBePausedDownloadFile) {
        return DownloadQueueManager.pauseDownloadFromDownloadQueue(global.getApplicationContext(), 
                toBePausedDownloadFile);
    }
    
    /** 暂停下载 */
    public static boolean pauseDownloadFile(List<DownloadFile> toBePausedDownloadFileList) {
        return DownloadQueueManager.pauseDownloadFromDownloadQueue(global.getApplicationContext(), 
                toBePausedDownloadFileList);
    }

    /** 恢复全部下载 */
    public static boolean resumeAllDownloadFile() {
        return DownloadQueueManager.resumeAllFromDownloadQueue(global.getApplicationContext(), true);
    }

    /** 恢复下载 */
    public static boolean resumeDownloadFile(DownloadFile toBeRestoredDownloadFile) {
        return DownloadQueueManager.resumeDownloadFromDownloadQueue(
                global.getApplicationContext(), toBeRestoredDownloadFile, true);
    }

    /** 恢复下载 */
    public static boolean resumeDownloadFile(List<DownloadFile> toBeRestoredDownloadFileList) {
        return DownloadQueueManager.resumeDownloadFromDownloadQueue(
                global.getApplicationContext(), toBeRestoredDownloadFileList, true);
    }
    
    /** 移除下载文件 */
    public static boolean removeDownloadFile(DownloadFile toBeRemovedDownloadFile) {
        return DownloadQueueManager.removeFromDownloadQueue(toBeRemovedDownloadFile, true);
    }
    
    /** 移除下载文件 */
    public static boolean removeDownloadFile(List<DownloadFile> toBeRemovedDownloadFileList) {
        return DownloadQueueManager.removeFromDownloadQueue(toBeRemovedDownloadFileList, true);
    }
    
    /** 清除下载队列 */
    public static void clearDownloadFile() {
        DownloadQueueManager.clearFromDownloadQueue(true, false);
    }
    
    /** 开始队列中的全部下载 */
    public static void startAllDownloadFile() {
        // Same manager call as resumeAllDownloadFile, but the boolean result is discarded.
        DownloadQueueManager.resumeAllFromDownloadQueue(global.getApplicationContext(), true);
    }
    
    /** 获取当前连接成功的设备 */
    public static Device getCurConnectedDevice() {
        // Device and login getters read Global directly, so they reflect whatever the connection
        // layer last stored there and trigger no network calls.
        return global.getCurConnectedDevice();
    }
    
    /** 得到上一次连接的设备 */
    public static Device getPreConnectedDevice() {
        return global.getPreConnectedDevice();
    }
    
    /** 得到上一次连接的设备Key */
    public static String getLastConnectedDeviceKey() {
        // Key and name come from Global's last-login fields, which can differ from the device
        // returned by getPreConnectedDevice.
        return global.getLastLoginDeviceKey();
    }
    
    /** 得到上一次连接的设备名称 */
    public static String getLastConnectedDeviceName() {
        return global.getLastLoginDeviceName();
    }
    
    /** 获取登录的用户信息 */
    private static User getUser() {
        return global.getUser();
    }
    
    /** 网络是否彻底断开 */
    public static boolean isConnectCut() {
        return global.isConnectCut();
    }

    /** 是否已连接到Xcloud设备 */
    public static boolean isConnected() {
        return global.isConnected();
    }
    
    /** 是否正处于网络连接中 */
    public static boolean isConnecting() {
        return global.isConnecting();
    }

    /** 是否已登录 */
    private static boolean isLogin() {
        return global.isLogin();
    }
    
    /** 是否没有登录 */
    private static boolean isUnLogin() {
        return global.isUnlogin();
    }
    
    /** 当前系统是否处于登录过程中 */
    private static boolean isLogining() {
        return global.isLogining();
    }
    
    /** 是否仅在wifi下传输 */
    public static boolean isOnlyWifiTransfer() {
        return global.isOnlyWifi();
    }
    
    /** 设置是否仅在wifi下传输 */
    public static void setOnlyWifiTransfer(boolean isOnlyWifi) {
        // Changes the current transfer setting; configOnlyWifiTransferDefault sets the separate
        // default value.
        global.setOnlyWifi(isOnlyWifi);
    }
    
    /** 是否正在尝试重连中 */
    public static boolean isReconnecting() {
        return global.isReconnecting();
    }
    
    /** 是否游客登录 */
    private static boolean isTourist() {
        return global.isTourist();
    }
    
    /** 预留接口，当前始终返回null */
    public static String getLocalHttpUrlByRemoteAbsPath(String remoteAbsPath) {
        if (TextUtils.isEmpty(remoteAbsPath)) {
            
        }
        return null;
    }
    
    /** 添加连接状态变化监听 */
    public static void registerOnDeviceConnectChangedListener(OnDeviceConnectChangedListener onDeviceConnectChangedListener) {
        // Connection, mount and login listeners are kept by Global, while the transfer listeners
        // further down are kept by the queue managers; each register should be paired with the
        // matching unregister.
        global.registerOnDeviceConnectChangedListener(onDeviceConnectChangedListener);
    }
    
    /** 去除连接状态变化监听 */
    public static void unregisterOnDeviceConnectChangedListener(OnDeviceConnectChangedListener onDeviceConnectChangedListener) {
        global.unregisterOnDeviceConnectChangedListener(onDeviceConnectChangedListener);
    }
    
    /** 添加连接中状态监听 */
    public static void registerOnDeviceConnectingChangedListener(OnDeviceConnectingChangedListener onDeviceConnectingChangedListener) {
        global.registerOnDeviceConnectingChangedListener(onDeviceConnectingChangedListener);
    }
    
    /** 去除连接中状态监听 */
    public static void unregisterOnDeviceConnectingChangedListener(OnDeviceConnectingChangedListener onDeviceConnectingChangedListener) {
        global.unregisterOnDeviceConnectingChangedListener(onDeviceConnectingChangedListener);
    }
    
    
    /** 添加远程存储挂载状态监听 */
    public static void registerOnRemoteStorageMountStatusChangedListener(
            OnRemoteStorageMountStatusListener onRemoteStorageMountStatusListener) {
        global.registerOnRemoteStorageMountStatusListener(onRemoteStorageMountStatusListener);
    }
    
    /** 去除远程存储挂载状态监听 */
    public static void unregisterOnRemoteStorageMountStatusChangedListener(
            OnRemoteStorageMountStatusListener onRemoteStorageMountStatusListener) {
        global.unregisterOnRemoteStorageMountStatusListener(onRemoteStorageMountStatusListener);
    }
    
    /** 添加登录信息变化监听 */
    public static void registerOnLoginSessionChangedListener(
            OnLoginSessionChangedListener onLoginSessionChangedListener) {
        global.registerOnLoginSessionChangedListener(onLoginSessionChangedListener);
    }
    
    /** 去除登录信息变化监听 */
    public static void unregisterOnLoginSessionChangedListener(
            OnLoginSessionChangedListener onLoginSessionChangedListener) {
        global.unregisterOnLoginSessionChangedListener(onLoginSessionChangedListener);
    }
    /** 添加登录状态变化监听 */
    public static void registerOnLoginStatusChangedListener(
            OnLoginStatusChangedListener onLoginStatusChangedListener) {
        global.registerOnLoginStatusChangedListener(onLoginStatusChangedListener);
    }
    
    /** 去除登录状态变化监听 */
    public static void unregisterOnLoginStatusChangedListener(
            OnLoginStatusChangedListener onLoginStatusChangedListener) {
        global.unregisterOnLoginStatusChangedListener(onLoginStatusChangedListener);
    }
    
    
    /** 添加上传监听 */
    public static void registerOnFileUploadListener(
            OnFileUploadListener onFileUploadListener) {
        // Per-file upload events and changes to the upload list have separate listener types and
        // separate registrations.
        UploadQueueManager.registerFileUploadListener(onFileUploadListener);
    }
    
    /** 去除上传监听 */
    public static void unregisterOnFileUploadListener(
            OnFileUploadListener onFileUploadListener) {
        UploadQueueManager.unregisterFileUploadListener(onFileUploadListener);
    }
    
    /** 添加上传文件队列监听 */
    public static void registerOnFileUploadListChangedListener(
            OnFileUploadListChangedListener onFileUploadListChangedListener) {
        UploadQueueManager.registerFileUploadListChangedListener(onFileUploadListChangedListener);
    }
    
    /** 取消上传文件队列监听 */
    public static void unregisterOnFileUploadListChangedListener(
            OnFileUploadListChangedListener onFileUploadListChangedListener) {
        UploadQueueManager.unregisterFileUploadListChangedListener(onFileUploadListChangedListener);
    }
    
    /** 添加下载监听 */
    public static void registerOnFileDownloadListener(
            OnFileDownloadListener onFileDownloadListener) {
        // Download listeners mirror the upload ones and are stored in DownloadQueueManager.
        DownloadQueueManager.registerFileDownloadListener(onFileDownloadListener);
    }
    
    /** 去除下载监听 */
    public static void unregisterOnFileDownloadListener(
            OnFileDownloadListener onFileDownloadListener) {
        DownloadQueueManager.unregisterFileDownloadListener(onFileDownloadListener);
    }
    
    /** 添加下载文件队列监听 */
    public static void registerOnFileDownloadListChangedListener(
            OnFileDownloadListChangedListener onFileDownloadListChangedListener) {
        DownloadQueueManager.registerFileDownloadListChangedListener(onFileDownloadListChangedListener);
    }
    
    /** 取消下载文件队列监听 */
    public static void unregisterOnFileDownloadListChangedListener(
            OnFileDownloadListChangedListener onFileDownloadListChangedListener) {
        DownloadQueueManager.unregisterFileDownloadListChangedListener(onFileDownloadListChangedListener);
    }
    
    /** 根据deviceId与bduss获取设备列表 同步接口 先查找局域网设备，找不到时再向服务器查询 */
    public static GetDeviceByDeviceIdAndBdussResponse getDeviceListByDeviceIdAndBdussRemoteForBaidu(
    		Context context, String deviceIdFromBaidu, String bdussFromBaidu, String sign) {
    	// Passes an empty server URL to the five-argument version.
    	return getDeviceListByDeviceIdAndBdussRemoteForBaidu(context, deviceIdFromBaidu, bdussFromBaidu, sign, "");
    }
    
    public static GetDeviceByDeviceIdAndBdussResponse getDeviceListByDeviceIdAndBdussRemoteForBaidu(
    		Context context, String deviceIdFromBaidu, String bdussFromBaidu, String  sign, String baiduServerUrl) {
        // The response starts out marked as a parameter error with code -5. It is returned
        // unchanged when the device id is empty, or when the device is not on the LAN and the
        // second credential or the sign is empty.
        Device resultDevice = null;
        List<Device> resultList = new ArrayList<Device>();
        GetDeviceByDeviceIdAndBdussResponse getDeviceByDeviceIdAndBdussResponse = 
        		new GetDeviceByDeviceIdAndBdussResponse();
        getDeviceByDeviceIdAndBdussResponse.setErrorCode(-5);
        getDeviceByDeviceIdAndBdussResponse.setGetDeviceByDeviceIdAndBdussResultType(
        		GetDeviceByDeviceIdAndBdussResponse.GetDeviceByDeviceIdAndBdussResultType.TYPE_PARAMS_ERROR);
        if (!TextUtils.isEmpty(deviceIdFromBaidu)) {
            // Runs a LAN device lookup on every call with the same filter as getLanDevice, and
            // only after that falls back to the server.
            List<Device> lanDeviceList = DeviceServiceImpl.getInstance().getLanDeviceList(context, false, 
            		null, DeviceServiceImpl.deviceFilterForDragon);
            boolean isFindInLan = false;
            if (lanDeviceList != null && lanDeviceList.size() > 0) {
                for (Device lanDevice : lanDeviceList) {
                    // Matches the device key against the given id and stops at the first hit, so a
                    // LAN success list holds exactly one device.
                    if (lanDevice.getKey().equals(deviceIdFromBaidu)) {
                        isFindInLan = true;
                        resultDevice = lanDevice;
                        resultList.add(resultDevice);
                        break;
                    }
                }
            }
            if (isFindInLan) {
                // On a LAN match the response is marked successful with error code 0 and the
                // one-device list.
                getDeviceByDeviceIdAndBdussResponse.setSuccess(true);
                getDeviceByDeviceIdAndBdussResponse.setErrorCode(0);
                getDeviceByDeviceIdAndBdussResponse.setGetDeviceByDeviceIdAndBdussResultType(
                        GetDeviceByDeviceIdAndBdussResponse.GetDeviceByDeviceIdAndBdussResultType.TYPE_SUCCESS);
                getDeviceByDeviceIdAndBdussResponse.setDeviceList(resultList);
            } else {
            	if (!TextUtils.isEmpty(bdussFromBaidu) && !TextUtils.isEmpty(sign)) {
            		// The server's response replaces the prepared object entirely, so its own code
            		// and result type are what the caller sees.
            		getDeviceByDeviceIdAndBdussResponse = ConnectionUtil.getDeviceByDeviceIdAndBdussRemoteForBaidu(
            				deviceIdFromBaidu, bdussFromBaidu, sign, baiduServerUrl);
            	}
            }
        }
        return getDeviceByDeviceIdAndBdussResponse;
    }

	public static String getEncryption(String src) {		
		// Returns ConnectionUtil.getDesEncrypt's output for the given string with no changes.
		return ConnectionUtil.getDesEncrypt(src);
	}
    
    /** 百度使用，连接设备：局域网设备使用路由器账号连接，外网设备直接连接 */
    public static XCloudAPIConnectType connectDeviceRemoteForBaidu(
            Context context, Device device, String routerUserName, String routerEncryptedPassword) {
        // The result defaults to a network error, which is returned when the context or device is
        // null, or when a LAN device gets null router credentials.
        XCloudAPIConnectType xcloudAPIConnectType = XCloudAPIConnectType.TYPE_FAILED_NET_ERROR;
        // A tourist session is first turned into an offline login with fixed literal credentials,
        // and this happens even if the later null checks end the attempt.
        if (global.isTourist()) {
            ConnectionUtil.offlineLogin(context, "baidu", "baidu");
        }
        if (context != null && device != null) {
            if (device.isLanDevice()) {
                if (routerUserName != null && routerEncryptedPassword != null) {
                    LanConnectResult lanConnectResult = ConnectionUtil.connectLanDevice(context, 
                            device, routerUserName, routerEncryptedPassword);
                    
                    // Four success variants map to TYPE_SUCCESS, and the two "needs auth code"
                    // results map to TYPE_FAILED_USER_ERROR. Any other LanConnectResult keeps the
                    // default network error.
                    switch (lanConnectResult) {
                    case SUCCESS_USER_MAPPING:
                    case SUCCESS_CONFIRM:
                    case SUCCESS_VERIFICATION_CODE_MAPPING:
                    case SUCCESS_RECONNECT:
                        xcloudAPIConnectType = XCloudAPIConnectType.TYPE_SUCCESS;
                        break;
                    case FAILED_NEED_AUTH_CODE_NEW:
                    case FAILED_NEED_AUTH_CODE_OLD:
                        xcloudAPIConnectType = XCloudAPIConnectType.TYPE_FAILED_USER_ERROR;
                        break;
                    default:
                            break;
                    }
                }
            } else {
                // WAN devices need no router credentials; the boolean from connectWanDevice
                // decides the result.
                if (ConnectionUtil.connectWanDevice(context, device)) {
                    xcloudAPIConnectType = XCloudAPIConnectType.TYPE_SUCCESS;
                } else {
                    xcloudAPIConnectType = XCloudAPIConnectType.TYPE_FAILED_NET_ERROR;
                }
            }
        }
        return xcloudAPIConnectType;
    }
    
    /**
     * Global's state is saved and restored through the host activity's Bundle, so both calls
     * belong in the matching activity callbacks.
     */
    public static void onSaveInstanceState(Bundle outState) { 
        global.onSaveInstanceState(outState);
    }
    
    public static void onRestoreInstanceState(Bundle savedInstanceState) { 
        global.onRestoreInstanceState(savedInstanceState);
    }
    
    /** 获取文件列表变化 */
    public static GetFileChangeListResponse getFileChangeListRemote(String timeStamp) {
    	// A null or empty timestamp is sent as "0"; the other two arguments are always 2 and an
    	// empty string.
    	return ConnectionUtil.getFileChangeListRemote(TextUtils.isEmpty(timeStamp) ? "0" : timeStamp, 2, "");
    }
    
    /** 根据参数查找文件,返回文件列表 */
    public static FindFileResponse findFileRemote(int targetFileType, RemoteFileType remoteFileType, 
    		String fileName, long minFileSize, long maxFileSize, Date startDate, Date endDate) {
    	// Sends the same fixed 2 and empty string as getFileChangeListRemote, ahead of the
    	// caller's search criteria.
    	return ConnectionUtil.findFileRemote(2, "", targetFileType, remoteFileType, fileName, 
    			minFileSize, maxFileSize, startDate, endDate);
    }

    /** 创建异步文件操作 */
    public static CreateAsynFileOperateResponse createAsynFileOperateRemote(
    		int opType, int opArgs, List<String> pathList, String destDirAbsPath) {
    	// Returns a task id inside the response; the status and cancel calls below take that id to
    	// follow or stop the operation.
    	return ConnectionUtil.createAsynFileOperateRemote(opType, opArgs, pathList, destDirAbsPath);
    }
    
    /** 获取当前异步指令执行状态 */
    public static GetAsynFileOperateResponse getAsynFileOperateStatusRemote(int taskId) {
    	return ConnectionUtil.getAsynFileOperateStatusRemote(taskId);
    } 

    /** 取消异步指令 */
    public static CancelAsynFileOperateResponse cancelAsynFileOperateRemote(int taskId) {
    	return ConnectionUtil.cancelAsynFileOperateRemote(taskId);
    }
    
    /** 获取当前远程目录信息 */
    public static RemoteDirConfigResponse getRemoteDirConfigRemote() {
    	return ConnectionUtil.getRemoteDirConfigRemote();
    }
    
    /** 本地文件存储路径 */
    public static void configLocalRootSavePath(String rootPath) {
    	// Writes a static in FileConstant, so it applies to paths built after the call.
    	FileConstant.setRootSavePath(rootPath);
    }
    
    /** 用户过滤设备 */
    public static void configDeviceFilter(DeviceFilter deviceFilter) {
    	// Stored in Global alongside the fixed filter that DeviceServiceImpl applies in the device
    	// lookups here.
    	global.setDeviceFilter(deviceFilter);
    }
    
    /** 连接成功自动通知，手动管理时通过监听接口回调接收即可 */
    public static void configAutoNotifyWhenConnected(boolean autoNotifyWhenConnected) {
    	global.setAutoNotifyWhenConnected(autoNotifyWhenConnected);
    }
    
    /** 网络连接断开时是否自动弹出重连对话框 */
    public static void configAutoShowReconnectDialogWhenDisconnected(
    		boolean autoShowReconnectDialogWhenDisconnected) {
    	global.setAutoShowReconnectDialogWhenDisconnected(autoShowReconnectDialogWhenDisconnected);
    }
    
    /** 默认是否仅在wifi下传输 */
    public static void configOnlyWifiTransferDefault(boolean onlyWifiTransferDefault) {
    	global.setOnlyWifiTransferDefault(onlyWifiTransferDefault);
    }
    
    /** Http方式使用迅雷云播 */
    public static void configUseThunderInHttp(boolean useThunderInHttp) {
    	global.setUseThunderInHttp(useThunderInHttp);
    }
    
    /** Http本地服务器端口 */
    public static boolean configLocalHttpServerPort(int port) {
    	boolean result = false;
    	// Only ports 1 to 65534 are accepted; anything else returns false and leaves
    	// HTTP_LOCAL_PORT unchanged. The new value applies to code that reads the constant after
    	// the call.
    	if (port > 0 && port < 65535) {
    		ConnectionConstant.HTTP_LOCAL_PORT = port;
    		result = true;
    	}
    	return result;
    }
    
    /** 心跳间隔 */
    public static void configHeartbeatInterval(int configHeartbeatInterval) {
    	// Passed to Global without a range check, unlike the count settings below.
    	global.setConfigHeartbeatInterval(configHeartbeatInterval);
    }

    /** 远程缓存 */
    public static void configUseRemoteFileCache(boolean useRemoteFileCache) {
    	global.setConfigUseRemoteFileCache(useRemoteFileCache);
    }
    
    /** 设置远程文件缓存更新间隔 */
    public static void configRemoteFileCacheUpdateInterval(int interval) {
    	// Goes to RemoteFileServiceImpl instead of Global, with no range check.
    	RemoteFileServiceImpl.getInstance().setCheckInterval(interval);
    }
    
    /** 配置显示Log */
    public static void configDebug(boolean debug) {
    	// A public static flag, so it switches logging for every part of the library at once.
    	PublicConstant.DEBUGABLE = debug;
    }
    
    /** 配置上传并发任务最大数量 */
    public static void configUploadConcurrentTaskMaxCount(int uploadMaxCount) {
    	// Zero or negative counts are silently ignored, and the method gives no sign that the
    	// value was rejected; the download and retry settings below follow the same rule.
    	if (uploadMaxCount > 0) {
    		ConnectionConstant.TASK_UPLOAD_THREAD_COUNT = uploadMaxCount;
    	}
    }
    
    /** 配置下载并发任务最大数量 */
    public static void configDownloadConcurrentTaskMaxCount(int downloadMaxCount) {
    	if (downloadMaxCount > 0) {
    		ConnectionConstant.TASK_DOWNLOAD_THREAD_COUNT = downloadMaxCount;
    	}
    }
    
    /** 配置传输异常后重试最大次数 */
    public static void configTransferAllowRetryMaxCount(int transferRetryMaxCount) {
    	if (transferRetryMaxCount > 0) {
    		ConnectionConstant.TRANSMISSION_ALLOW_FAILED_MAX_TIMES = transferRetryMaxCount;
    	}
    }
}
