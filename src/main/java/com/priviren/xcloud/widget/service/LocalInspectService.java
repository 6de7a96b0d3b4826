/*
 * Keeps local media scans and sync work running in the background. On creation it starts the sync
 * manager supplied through the static loader, launches a full scan, watches the MediaStore image,
 * video and audio tables, and listens for device connections. Scans run on ScanThread instances
 * and are guarded by one static flag per media type. scanLocalFiles sets these flags, and
 * onScanFileFinished, called back through ScanUtil, clears them. A content change that alters a
 * file count restarts a timer for that type, so a burst of changes leads to a single scan. Each
 * connection clears the caches, and a connection by a new user also loads that user's sync
 * directories into Global.
 */
package com.priviren.xcloud.widget.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.database.SyncDirectorySqLiteHelper;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.SyncBaseManager;
import com.priviren.xcloud.domain.SyncDirectory;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnScanFileListener;
import com.priviren.xcloud.interfaces.SyncManagerLoadInterface;
import com.priviren.xcloud.services.impl.NativeLibController;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.util.AsyncThumbnailLoader;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocalInspectService extends Service implements OnScanFileListener, OnDeviceConnectChangedListener {
    /**
     * Intent extra key read by onStart. The accepted values are "all", "image", "video" and
     * "audio"; a missing or other value starts no scan.
     */
    public static String SCAN_FILE_TYPE_PARAM = "scanFileType";
    /**
     * Set from SystemUtil on each onCreate; it stays null until the service is first created.
     */
    public static String SYSTEM_CAMERA_PATH;
    /**
     * Static so it can be set through setSyncManagerLoadInterface before the service exists.
     * onCreate reads it only once, so setting it later does not affect a running instance.
     */
    private static SyncManagerLoadInterface syncManagerLoadInterface;
    private Handler handler;
    private Context context;

    private Global global;
    private SyncBaseManager syncBaseManager;

    // 上一次连接的用户id
    private long beforeUserId;

    private ScanThread scanThread;

    // 扫描定时器
    private Timer scanImageTimer, scanVideoTimer, scanAudioTimer;

    /**
     * One flag per media type. It is true from the moment a scan of that type is started until
     * onScanFileFinished clears it. The flags are static so isScanning can be read without an
     * instance.
     */
    private static volatile boolean isImageScanning = false, isVideoScanning = false, isAudioScanning = false;
    /**
     * Started typed scan threads, per type, in start order. onScanFileFinished removes the oldest
     * entry and clears the flag only when the list is empty. The full scan thread is held in
     * scanThread, not here.
     */
    private Map<FileType, List<ScanThread>> scanFileTypeListMap = new HashMap<FileType, List<ScanThread>>();

    // 文件有变化后，扫描延迟的时间
    private long scanDelayTime = 600;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: returning null refuses every bind request.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SYSTEM_CAMERA_PATH = SystemUtil.getSystemSyncCameraPath(context);

        // Created without a Looper argument, so it uses the looper of the thread running onCreate.
        // It only logs the messages it receives.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                XLog.d("newifiJD", "handle message.......");
                super.handleMessage(msg);
            }
        };

        global = Global.getInstance();
        // Without the Global instance, nothing below runs: no sync work, scan, observers or
        // connection listener.
        if (global == null) {
            return;
        }
        XLog.d("newifiJD", "LocalInspectService 启动....");

        // The sync manager exists only if a loader was set beforehand. Otherwise syncBaseManager
        // stays null and every later sync call here is skipped.
        if (syncManagerLoadInterface != null) {
            syncBaseManager = syncManagerLoadInterface.loadSyncManager();
        }
        if (syncBaseManager != null) {
            syncBaseManager.startSyncWork();
        }

        // Registered before the first scan starts, so the finish callback that clears the scanning
        // flags cannot be missed.
        ScanUtil.getInstance().registerOnScanFileListener(this);

        // FileType.NONE requests a full scan covering all three types at once.
        scanLocalFiles(FileType.NONE);

        registerContentObserver(this);

        global.registerOnDeviceConnectChangedListener(this);

        NativeLibController.getInstance().autoUpdateAsyn();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The system may restart the service with a null intent; in that case only the sync
        // restart check below runs.
        if (intent != null) {
            String scanFileType = intent.getStringExtra(SCAN_FILE_TYPE_PARAM);
            if ("all".equals(scanFileType)) {
                scanLocalFiles(FileType.NONE);
            } else if ("image".equals(scanFileType)) {
                scanLocalFiles(FileType.IMAGE);
            } else if ("video".equals(scanFileType)) {
                scanLocalFiles(FileType.VIDEO);
            } else if ("audio".equals(scanFileType)) {
                scanLocalFiles(FileType.AUDIO);
            }
        }
        // Checked on every start command, so a sync manager that needs a restart is restarted
        // whether or not a scan was requested.
        if (syncBaseManager != null && syncBaseManager.isNeedRestart()) {
            syncBaseManager.startSyncWork();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        XLog.d("newifiJD", "* Info: LocalInspectService on destroy.");
        if (syncBaseManager != null) {
            syncBaseManager.destroy();
        }

        // Only drops the queued thread references. Running threads and the static flags are left
        // as they are.
        if (scanFileTypeListMap != null) {
            scanFileTypeListMap.clear();
        }

        // Undoes the observer and listener registrations made in onCreate.
        unregisterContentObserver(this);
        ScanUtil.getInstance().unregisterOnScanFileListener(this);
        global.unregisterOnDeviceConnectChangedListener(this);
    }

    public static void setSyncManagerLoadInterface(SyncManagerLoadInterface syncManagerLoadInterface) {
        LocalInspectService.syncManagerLoadInterface = syncManagerLoadInterface;
    }

    /**
     * Starts at most one scan per type at a time. A typed request is ignored while that type's
     * flag is set, and a full request is ignored while any flag is set. The method is synchronized
     * so two callers, such as timer threads and onStart, cannot both pass the same flag check.
     * Example: an IMAGE request while isImageScanning is false queues and starts a thread and sets
     * the flag. A second IMAGE request before the finish callback does nothing.
     */
    private synchronized void scanLocalFiles(FileType fileType) {
        if (fileType == null) {
            return;
        }
        switch (fileType) {
            case IMAGE:
                if (!isImageScanning) {
                    List<ScanThread> scanImageThreadList = scanFileTypeListMap.get(fileType);
                    if (scanImageThreadList == null) {
                        scanImageThreadList = new ArrayList<ScanThread>();
                        scanFileTypeListMap.put(fileType, scanImageThreadList);
                    }
                    ScanThread scanImageThread = new ScanThread(fileType);
                    scanImageThreadList.add(scanImageThread);
                    scanImageThread.start();
                    isImageScanning = true;
                }
                break;
            case AUDIO:
                if (!isAudioScanning) {
                    List<ScanThread> scanAudioThreadList = scanFileTypeListMap.get(fileType);
                    if (scanAudioThreadList == null) {
                        scanAudioThreadList = new ArrayList<ScanThread>();
                        scanFileTypeListMap.put(fileType, scanAudioThreadList);
                    }
                    ScanThread scanAudioThread = new ScanThread(fileType);
                    scanAudioThreadList.add(scanAudioThread);
                    scanAudioThread.start();
                    isAudioScanning = true;
                }
                break;
            case VIDEO:
                if (!isVideoScanning) {
                    List<ScanThread> scanVideoThreadList = scanFileTypeListMap.get(fileType);
                    if (scanVideoThreadList == null) {
                        scanVideoThreadList = new ArrayList<ScanThread>();
                        scanFileTypeListMap.put(fileType, scanVideoThreadList);
                    }
                    ScanThread scanVideoThread = new ScanThread(fileType);
                    scanVideoThreadList.add(scanVideoThread);
                    scanVideoThread.start();
                    isVideoScanning = true;
                }
                break;
            case NONE:
                // If the previous full-scan thread is still alive, it is only disabled and no new
                // thread starts. Otherwise all three flags are set before the thread starts, so
                // typed requests are ignored until the full scan reports back.
                if (!isScanning()) {
                    if (scanThread != null && scanThread.isAlive()) {
                        scanThread.disable();
                    } else {
                        scanThread = new ScanThread(FileType.NONE);
                        isImageScanning = isAudioScanning = isVideoScanning = true;
                        scanThread.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * True while a scan of any type is running.
     */
    public static synchronized boolean isScanning() {
        return isAudioScanning || isImageScanning || isVideoScanning;
    }

    /**
     * Moves one scan request off the caller's thread by handing its type to
     * ScanUtil.openScanFileService.
     */
    private class ScanThread extends Thread {
        private FileType fileType;
        /**
         * Cleared by disable. run checks it only once, at its start, so disabling a thread that is
         * already past that check does not stop its scan.
         */
        private boolean isValidate = true;

        private ScanThread(FileType fileType) {
            this.fileType = fileType;
        }

        @Override
        public void run() {
            if (!isValidate || fileType == null) {
                return;
            }
            switch (fileType) {
                case IMAGE:
                    ScanUtil.openScanFileService(LocalInspectService.this, FileType.IMAGE);
                    break;
                case AUDIO:
                    ScanUtil.openScanFileService(LocalInspectService.this, FileType.AUDIO);
                    break;
                case VIDEO:
                    ScanUtil.openScanFileService(LocalInspectService.this, FileType.VIDEO);
                    break;
                default:
                    // NONE lands here and passes null, which requests a scan of all types.
                    ScanUtil.openScanFileService(context, null);
                    break;
            }
        }

        public void disable() {
            isValidate = false;
        }
    }

    @Override
    public synchronized void onScanFileFinished(boolean isAllScan, FileType fileType) {
        if (isAllScan) {
            isImageScanning = false;
            isAudioScanning = false;
            isVideoScanning = false;
        } else {
            switch (fileType) {
                case IMAGE:
                    List<ScanThread> imageScanThreadList = scanFileTypeListMap.get(fileType);
                    if (imageScanThreadList != null && !imageScanThreadList.isEmpty()) {
                        imageScanThreadList.remove(0);
                    }
                    if (imageScanThreadList == null || imageScanThreadList.isEmpty()) {
                        isImageScanning = false;
                    }
                    break;
                case AUDIO:
                    List<ScanThread> audioScanThreadList = scanFileTypeListMap.get(fileType);
                    if (audioScanThreadList != null && !audioScanThreadList.isEmpty()) {
                        audioScanThreadList.remove(0);
                    }
                    if (audioScanThreadList == null || audioScanThreadList.isEmpty()) {
                        isAudioScanning = false;
                    }
                    break;
                case VIDEO:
                    List<ScanThread> videoScanThreadList = scanFileTypeListMap.get(fileType);
                    if (videoScanThreadList != null && !videoScanThreadList.isEmpty()) {
                        videoScanThreadList.remove(0);
                    }
                    if (videoScanThreadList == null || videoScanThreadList.isEmpty()) {
                        isVideoScanning = false;
                    }
                    break;
                default:
                    isImageScanning = false;
                    isAudioScanning = false;
                    isVideoScanning = false;
            }
        }
        XLog.d("newifiJD", "isImageScanning = " + isImageScanning + ", isVideoScanning = " + isVideoScanning
                + ", isAudioScanning = " + isAudioScanning);
    }

    @Override
    public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
        // On every connection, this empties the online-play album cache folder under the SD card
        // and the thumbnail cache. The sync directory list is reloaded only when the connected
        // user's id differs from the last one loaded. beforeUserId starts at 0, so the first
        // connection loads the list for any non-zero id, while a reconnect by the same user skips
        // the database.
        if (global != null) {
            String filePath = FileUtil.getSDCardPath() + File.separator + FileConstant.FILE_CACHE_ALBUM_PATH;
            File file = new File(filePath);
            if (file.exists()) {
                boolean isDeleteSuc = FileUtil.delAllFile(filePath);
                XLog.d("newifiJD", " * 清理在线播放图片缓存结果：" + isDeleteSuc);
            }
            // 清理缩略图缓存
            AsyncThumbnailLoader.getInstance(context).clearAllImageCache();

            // 获取要同步的目录
            long userId = global.getUser().getId();
            if (beforeUserId != userId) {
                SyncDirectorySqLiteHelper syncDirectorySqLiteHelper = null;
                List<SyncDirectory> syncDirectoryList = null;
                // If the query throws, nothing is stored in Global and the user id is not recorded,
                // so the next connection tries again. The helper is closed in both cases.
                try {
                    syncDirectorySqLiteHelper = new SyncDirectorySqLiteHelper(LocalInspectService.this);
                    syncDirectoryList = syncDirectorySqLiteHelper.selectSyncDirectoryByUserID(userId);
                    beforeUserId = userId;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    if (syncDirectorySqLiteHelper != null) {
                        syncDirectorySqLiteHelper.close();
                    }
                }
                global.setSyncDirectoryList(syncDirectoryList);
            }
        }
    }

    /**
     * Nothing is reset on disconnect. The remembered user id is kept, so a reconnect by the same
     * user does not reload the directories.
     */
    @Override
    public void onDeviceDisconnect() {
    }

    /**
     * The true flag also delivers changes on descendant URIs, so edits to single rows notify the
     * observers, not just changes to the whole table.
     */
    public void registerContentObserver(Context mContext) {
        ContentResolver mContentResolver = mContext.getContentResolver();

        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                contentObserverImage);
        mContentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
                contentObserverVideo);
        mContentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
                contentObserverAudio);
    }

    public void unregisterContentObserver(Context mContext) {
        ContentResolver mContentResolver = mContext.getContentResolver();

        mContentResolver.unregisterContentObserver(contentObserverImage);
        mContentResolver.unregisterContentObserver(contentObserverVideo);
        mContentResolver.unregisterContentObserver(contentObserverAudio);
    }

    private ContentObserver contentObserverImage = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            boolean hasChange = ScanUtil.fileCountHasChange(context, FileType.IMAGE);

            // Only a change in file count starts a scan. Each such change cancels the pending
            // timer and schedules a new one, so the scan starts scanDelayTime (600 ms) after the
            // last change. Example: three changes 200 ms apart give one image scan about 600 ms
            // after the third.
            if (hasChange) {
                if (scanImageTimer != null) {
                    scanImageTimer.cancel();
                }
                scanImageTimer = new Timer();
                scanImageTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        scanLocalFiles(FileType.IMAGE);
                        // Cancelling from inside the task lets the timer's background thread end
                        // once the scan has been requested.
                        scanImageTimer.cancel();
                    }
                }, scanDelayTime);
            }
        }
    };

    private ContentObserver contentObserverVideo = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            boolean hasChange = ScanUtil.fileCountHasChange(context, FileType.VIDEO);

            // Same debounce as the image observer, with its own timer, so video changes do not
            // delay or cancel image or audio scans.
            if (hasChange) {
                if (scanVideoTimer != null) {
                    scanVideoTimer.cancel();
                }
                scanVideoTimer = new Timer();
                scanVideoTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        scanLocalFiles(FileType.VIDEO);
                        scanVideoTimer.cancel();
                    }
                }, scanDelayTime);
            }
        }
    };

    private ContentObserver contentObserverAudio = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            boolean hasChange = ScanUtil.fileCountHasChange(context, FileType.AUDIO);

            // Same debounce again for audio, on scanAudioTimer.
            if (hasChange) {
                if (scanAudioTimer != null) {
                    scanAudioTimer.cancel();
                }
                scanAudioTimer = new Timer();
                scanAudioTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        scanLocalFiles(FileType.AUDIO);
                        scanAudioTimer.cancel();
                    }
                }, scanDelayTime);
            }
        }
    };
}
