/*
 * Runs HTTP downloads through a bound download service when the Global isUseThunderInHttp flag is
 * on. Binding leads to onServiceConnected, which starts an async init. The init callback publishes
 * the client to XLDownloadClientHelper, registers the task-status listener and asks for the task
 * list. downloadAsyn and stopDownload look up tasks in taskInfoList, a cache refreshed by
 * onAllTaskInfoObtained, and act only after init succeeds. A one-second Timer posts refresh
 * requests to a Handler, and each result is fanned out to per-URL listeners in listenerMap.
 */
package com.priviren.xcloud.thirdparty.thunder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.util.CaseInsensitiveMap;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.HttpUtil;
import com.cyvolio.downloadplatforms.XLDownloadService;
import com.cyvolio.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.cyvolio.downloadplatforms.callback.OnDownloadTaskStatusListener;
import com.cyvolio.downloadplatforms.downloadengine.TorrentSeedInfo;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;
import com.cyvolio.downloadplatforms.interfaces.IXLDownloadClient;
import com.cyvolio.downloadplatforms.interfaces.IXLDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XLDownloadManager {

    /**
     * Single shared manager, so every caller sees the same binding, task cache and listeners.
     */
    private static XLDownloadManager instance;

    private static final String ACTION = "com.cyvolio.downloadplatforms.client";

    /**
     * Raw 1001 is DownloadServiceInitState.UNKNOW. An init request sets INITING, and the init
     * callback sets INIT_SUCCESS or INIT_FAILED. Uninit goes through UNINITING to UNINIT_SUCCESS
     * or UNINIT_FAILED.
     */
    private int mInitState = 1001; // XLDownloadService的初始化状态
    /**
     * Raw 3001 is DownloadServiceBindState.UNKNOW. It becomes BINDING at bindService and BINDED in
     * onServiceConnected, then UNBINDING and DISBINDED on unbind or disconnect.
     */
    private int mBindState = 3001; // 绑定XLDownloadService的状态
    private IXLDownloadService mXLDownloadService = null;
    /**
     * Passed as usrData to every client call; no callback here reads the usrData it gets back.
     */
    private int mTempUsrData = 8881; // 接口回调中UsrData的不使用参数
    /**
     * A canceled Timer cannot be scheduled again, so each start builds a new Timer and TimerTask,
     * and each stop nulls both.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private XLDownloadManager() {

    }

    public synchronized static XLDownloadManager getInstance() {
        if (instance == null) {
            instance = new XLDownloadManager();
        }
        return instance;
    }

    /**
     * Skips while a bind is pending or done; BINDED is set later, in onServiceConnected. An
     * exception from bindService is ignored and leaves the state at BINDING.
     */
    public void bindDownloadService(Context context) {
        if(Global.getInstance().isUseThunderInHttp()){
            if (mBindState != XLDownloadClientConstants.DownloadServiceBindState.BINDED
                    && mBindState != XLDownloadClientConstants.DownloadServiceBindState.BINDING) {
                try {
                    mBindState = XLDownloadClientConstants.DownloadServiceBindState.BINDING;
                    Intent intent = new Intent(context, XLDownloadService.class);
                    intent.setAction(ACTION);
                    context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
            }
        }
    }

    public void unbindDownloadService(Context context) {
        if(Global.getInstance().isUseThunderInHttp()){
            if (mBindState == XLDownloadClientConstants.DownloadServiceBindState.BINDED
                    && mBindState != XLDownloadClientConstants.DownloadServiceBindState.UNBINDING) {
                try {
                    mBindState = XLDownloadClientConstants.DownloadServiceBindState.UNBINDING;
                    // The timer stops before uninit so no more list requests are posted while the
                    // client is torn down.
                    stopUpdateTimerTask();
                    uninitDownloadService();
                    context.unbindService(conn);
                    // Set here because Android does not call onServiceDisconnected after a
                    // deliberate unbindService.
                    mBindState = XLDownloadClientConstants.DownloadServiceBindState.DISBINDED;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Requests uninit only after a successful init; instanceof also fails on null. The outcome
     * arrives in onDownloadServiceUninit.
     */
    private void uninitDownloadService() {
        if (mXLDownloadService instanceof IXLDownloadService) {
            if (mInitState == XLDownloadClientConstants.DownloadServiceInitState.INIT_SUCCESS) {
                mInitState = XLDownloadClientConstants.DownloadServiceInitState.UNINITING;
                mXLDownloadService.uninitDownloadServices();
            }
        }
    }

    /**
     * Init is allowed from UNKNOW, INIT_FAILED, UNINIT_SUCCESS or UNINIT_FAILED. A running init, a
     * success or a pending uninit blocks a second request.
     */
    private void initDownloadService() {
        if (mXLDownloadService instanceof IXLDownloadService) {
            if (mInitState != XLDownloadClientConstants.DownloadServiceInitState.INIT_SUCCESS
                    && mInitState != XLDownloadClientConstants.DownloadServiceInitState.INITING
                    && mInitState != XLDownloadClientConstants.DownloadServiceInitState.UNINITING) {
                mInitState = XLDownloadClientConstants.DownloadServiceInitState.INITING;
                // The listener is registered before init starts so that the init result reaches
                // it.
                mXLDownloadService.setDownloadServiceListener(mOnDownloadServiceConnListener);
                mXLDownloadService.initDownloadServices();
            }
        }
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service reference is dropped, but mInitState keeps its last value.
            mXLDownloadService = null;
            mBindState = XLDownloadClientConstants.DownloadServiceBindState.DISBINDED;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works for the service's LocalBinder, that is, a service running in
            // this process.
            XLDownloadService.LocalBinder binder = (XLDownloadService.LocalBinder) service;
            mXLDownloadService = binder.getXLDownloadService();
            initDownloadService();
            mBindState = XLDownloadClientConstants.DownloadServiceBindState.BINDED;
        }
    };

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts a message, and the Handler
     * makes the client call.
     */
    private void startUpdateTimerTask() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (mInitState == XLDownloadClientConstants.DownloadServiceInitState.INIT_SUCCESS) {
                    // 通知UI主线程刷新
                    Message msg = mTaskStatusHandler.obtainMessage();
                    msg.what = XLDownloadClientConstants.DownloadTaskOperateType.UPDATE_ALL_TASK_INFO;
                    msg.sendToTarget();
                }
            }
        };
        // Raised before scheduling so the create and resume callbacks do not start a second timer.
        isUpdateTimerStarted = true;
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * With nothing running, this only lowers the flag; afterwards the next onTaskCreated or
     * onTaskResumed starts fresh polling.
     */
    private void stopUpdateTimerTask() {
        if (mTimer instanceof Timer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTimerTask instanceof TimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        isUpdateTimerStarted = false;
    }

    /**
     * 停止下载任务
     */
    public boolean stopDownload(String downloadUrl) {
        // Returns false for an empty URL or before a successful init. Returns true when no cached
        // task has the URL, since there is nothing to pause. Otherwise it returns true only if
        // pauseDownloadTask returns 0.
        boolean result = true;
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (mInitState != XLDownloadClientConstants.DownloadServiceInitState.INIT_SUCCESS) {
                result = false;
            } else {
                boolean exists = false;
                DownloadTaskInfo existsTask = null;
                // Locked because onAllTaskInfoObtained clears and refills the list. The URL match
                // ignores case and is only as fresh as the last list result.
                synchronized (taskInfoList) {
                    for (DownloadTaskInfo downloadTaskInfo : taskInfoList) {
                        if (downloadTaskInfo.getUrl().equalsIgnoreCase(downloadUrl)) {
                            exists = true;
                            existsTask = downloadTaskInfo;
                            break;
                        }
                    }
                }
                if (exists) {
                    // The pause result reaches onTaskPaused, which calls onDownloadFileStop and
                    // drops the listener.
                    int r = mXLDownloadService.getXLDownloadClient().pauseDownloadTask(
                            existsTask.getTaskId(), mTempUsrData);
                    if (r == 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * 开始异步下载
     */
    public boolean downloadAsyn(final String downloadUrl, String saveAbsPath, boolean isCover,
                                boolean isResumeIfExist, HttpUtil.OnDownloadFileListener onDownloadFileListener) {
        // Returns false for an empty URL or path, or before a successful init. Otherwise a cached
        // task with the same URL picks the path: cover deletes it and recreates it,
        // resume-if-exist acts by its state, and with neither flag a new task is still created.
        boolean result = true;
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(saveAbsPath)) {
            result = false;
        } else {
            if (mInitState != XLDownloadClientConstants.DownloadServiceInitState.INIT_SUCCESS) {
                result = false;
            } else {
                boolean isNeedListener = true;
                boolean isNeedCreate = true;
                boolean exists = false;
                DownloadTaskInfo existsTask = null;
                String dirPath = FileUtil.getCatalogPath(saveAbsPath);
                String fileName = FileUtil.getFileName(saveAbsPath);

                synchronized (taskInfoList) {
                    for (DownloadTaskInfo downloadTaskInfo : taskInfoList) {
                        if (downloadTaskInfo.getUrl().equalsIgnoreCase(downloadUrl)) {
                            exists = true;
                            existsTask = downloadTaskInfo;
                            break;
                        }
                    }
                }
                if (exists) {
                    if (isCover) {
                        // A new task is created only if this delete returns 0; otherwise the call
                        // returns false.
                        int r = mXLDownloadService.getXLDownloadClient().deleteDownloadTask(
                                existsTask.getTaskId(), mTempUsrData, true);
                        if (r == 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                        isNeedCreate = true;
                    } else if (isResumeIfExist) {
                        // State 4 is deleted, ignoring the return code, and a new task is created
                        // below.
                        if (existsTask.getTaskState() == 4) {
                            mXLDownloadService.getXLDownloadClient().deleteDownloadTask(
                                    existsTask.getTaskId(), mTempUsrData, true);
                        } else if (existsTask.getTaskState() == 3) {
                            // State 3 with the file present: the listener hears finish at once,
                            // the record is deleted with false, and nothing is created or
                            // registered. If the file is missing, the task is deleted with true
                            // and recreated.
                            File compltedFile = new File(existsTask.getFilePath() + "/"
                                    + existsTask.getFileName());
                            if (compltedFile.exists()) {
                                if (onDownloadFileListener != null) {
                                    onDownloadFileListener
                                            .onDownloadFileFinish(downloadUrl, compltedFile);
                                }
                                mXLDownloadService.getXLDownloadClient().deleteDownloadTask(
                                        existsTask.getTaskId(), mTempUsrData, false);
                                isNeedListener = false;
                                isNeedCreate = false;
                            } else {
                                mXLDownloadService.getXLDownloadClient().deleteDownloadTask(
                                        existsTask.getTaskId(), mTempUsrData, true);
                            }
                        } else {
                            // Other states are resumed without creating a task; success needs
                            // resume to return 0.
                            int r = mXLDownloadService.getXLDownloadClient().resumeDownloadTask(
                                    existsTask.getTaskId(), mTempUsrData);
                            if (r == 0) {
                                result = true;
                            } else {
                                result = false;
                            }
                            isNeedCreate = false;
                        }
                    }
                } else {
                    isNeedCreate = true;
                }
                // Example: a state-2 task with isCover false and isResumeIfExist true is resumed.
                // Resume returns 0, so result is true and isNeedCreate is false; no task is
                // created, and the listener is stored.
                if (result && isNeedCreate) {
                    DownloadParam param = new DownloadParam();
                    param.setTaskType(0);
                    param.setUrl(downloadUrl);
                    param.setFileName(fileName);
                    param.setFilePath(dirPath);
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    int r = mXLDownloadService.getXLDownloadClient().createDownloadTask(param,
                            mTempUsrData);
                    if (r == 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                if (result && isNeedListener && onDownloadFileListener != null) {
                    // A later put for the same URL replaces the earlier listener; entries leave on
                    // state 3 or a pause.
                    listenerMap.put(downloadUrl, onDownloadFileListener);
                }
            }
        }
        return result;
    }

    private OnDownloadServiceConnListener mOnDownloadServiceConnListener = new OnDownloadServiceConnListener() {

        @Override
        public void onDownloadServiceUninit(int resultType, int resultCode) {
            // resultType 0 is success. The client in the helper was stored by the init success,
            // since uninit is only requested from INIT_SUCCESS. The helper slot is cleared before
            // the state changes.
            if (resultType == 0) {
                XLDownloadClientHelper.getInstence().getXLDownloadClient()
                        .removeAllDownloadTaskStatusListener();
                mXLDownloadService.removeDownloadServiceConnListener();
                XLDownloadClientHelper.getInstence().setXLDownloadClient(null);
                mInitState = XLDownloadClientConstants.DownloadServiceInitState.UNINIT_SUCCESS;
            } else {
                mInitState = XLDownloadClientConstants.DownloadServiceInitState.UNINIT_FAILED;
            }
        }

        @Override
        public void onDownloadServiceInit(int resultType, int resultCode) {
            if (resultType == 0) {
                // Published before the refresh message is posted, because handleMessage reads the
                // client from XLDownloadClientHelper.
                XLDownloadClientHelper.getInstence().setXLDownloadClient(
                        mXLDownloadService.getXLDownloadClient());

                // 实现接口回调，接受下载状态
                if (mXLDownloadService.getXLDownloadClient() instanceof IXLDownloadClient) {
                    // Without this listener, no list result reaches onAllTaskInfoObtained and
                    // taskInfoList stays empty.
                    mXLDownloadService.getXLDownloadClient().setDownloadTaskStausListener(
                                                                        mOnDownloadTaskStatusListener);
                }
                Message msg = mTaskStatusHandler.obtainMessage();
                msg.what = XLDownloadClientConstants.DownloadTaskOperateType.UPDATE_ALL_TASK_INFO;
                msg.sendToTarget();

                // Set last; until now downloadAsyn and stopDownload return false and timer ticks
                // post nothing.
                mInitState = XLDownloadClientConstants.DownloadServiceInitState.INIT_SUCCESS;
            } else {
                if (mInitState != 4) {
                    mInitState = XLDownloadClientConstants.DownloadServiceInitState.INIT_FAILED;
                } else {
                    mInitState = XLDownloadClientConstants.DownloadServiceInitState.INIT_SUCCESS;
                }
            }
        }
    };

    /**
     * Read by the status callbacks; progress calls in onAllTaskInfoObtained fire only while it is
     * true.
     */
    private boolean isUpdateTimerStarted = false;

    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that first builds
     * the manager. The list result comes back in onAllTaskInfoObtained.
     */
    private Handler mTaskStatusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case XLDownloadClientConstants.DownloadTaskOperateType.UPDATE_ALL_TASK_INFO:
                    // 通过接口获取所有任务列表
                    XLDownloadClientHelper.getInstence().getXLDownloadClient().getAllTaskInfos(mTempUsrData);
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Turns client task events into calls on the per-URL listeners in listenerMap.
     */
    private OnDownloadTaskStatusListener mOnDownloadTaskStatusListener = new OnDownloadTaskStatusListener() {
        @Override
        public void onTaskStatusChangedNotify(int taskId, int errorCode, int taskState,
                                              DownloadTaskInfo downloadTaskInfo) {
            // State 3 fires onDownloadFileFinish and removes the URL's entry even if none exists.
            // State 1 fires onDownloadFileStart and keeps the entry for progress.
            if (taskState == 3) {
                if(listenerMap.containsKey(downloadTaskInfo.getUrl())){
                    HttpUtil.OnDownloadFileListener onDownloadFileListener = listenerMap.get(downloadTaskInfo.getUrl());
                    onDownloadFileListener.onDownloadFileFinish(downloadTaskInfo.getUrl(),new File(downloadTaskInfo.getFilePath() + "/" + downloadTaskInfo.getFileName()));
                }
                listenerMap.remove(downloadTaskInfo.getUrl());
            } else if(taskState == 1){
                if(listenerMap.containsKey(downloadTaskInfo.getUrl())){
                    HttpUtil.OnDownloadFileListener onDownloadFileListener = listenerMap.get(downloadTaskInfo.getUrl());
                    onDownloadFileListener.onDownloadFileStart(downloadTaskInfo.getUrl(),new File(downloadTaskInfo.getFilePath() + "/" + downloadTaskInfo.getFileName()), downloadTaskInfo.getFileSize());
                }
            }
        }

        @Override
        public void onTaskResumed(int taskId, int usrData, int taskState,
                                  int errorCode, DownloadTaskInfo downloadTaskInfo) {
            if (!isUpdateTimerStarted) {
                startUpdateTimerTask();
            }
        }

        @Override
        public void onTaskPaused(int taskId, int usrData, int taskState, int errorCode,
                                 DownloadTaskInfo downloadTaskInfo) {
            // Reports the downloaded size, then drops the entry so the URL gets no further
            // callbacks.
            if(listenerMap.containsKey(downloadTaskInfo.getUrl())){
                HttpUtil.OnDownloadFileListener onDownloadFileListener = listenerMap.get(downloadTaskInfo.getUrl());
                onDownloadFileListener.onDownloadFileStop(downloadTaskInfo.getUrl(),new File(downloadTaskInfo.getFilePath() + "/" + downloadTaskInfo.getFileName()) , downloadTaskInfo.getDownloadedSize());
            }
            listenerMap.remove(downloadTaskInfo.getUrl());
        }

        @Override
        public void onTaskDeleted(int taskId, int usrData, int taskState, int errorCode) {
        }

        @Override
        public void onTaskCreated(int taskId, int usrData, int taskState, int errorCode,
                                  DownloadTaskInfo downloadTaskInfo) {
            if (!isUpdateTimerStarted) {
                startUpdateTimerTask();
            }
        }

        @Override
        public void onSingleTaskInfoObtained(int taskId, int usrData, int taskState, int errorCode,
                                             DownloadTaskInfo downloadTaskInfo) {
        }

        @Override
        public void onBtSeedParseFinished(int errorCode, int taskState, int usrData,
                                          List<TorrentSeedInfo> torrentSeedInfos) {
        }

        // Only results with taskState 0 are used, and the cache is replaced whole under its lock.
        @Override
        public void onAllTaskInfoObtained(int usrData, int taskState, int errorCode,
                                          List<DownloadTaskInfo> downloadTaskInfoList) {
            // 需要将刷新的结果反馈给UI
            if (taskState == 0) {
                synchronized (taskInfoList) {
                    taskInfoList.clear();
                    taskInfoList.addAll(downloadTaskInfoList);
                }

                // While polling, listeners get total and downloaded sizes, and tasks in state 4
                // are deleted. Polling stops when no task is in state 0 or 1; for example, states
                // [3, 1] keep it running and [3, 3] stop it.
                if (isUpdateTimerStarted) {
                    boolean isAllTaskDone = true;
                    for (DownloadTaskInfo taskInfo : downloadTaskInfoList) {
                        //通知外部
                        if(listenerMap.containsKey(taskInfo.getUrl())){
                            HttpUtil.OnDownloadFileListener onDownloadFileListener = listenerMap.get(taskInfo.getUrl());
                            onDownloadFileListener.onDownloadingFile(taskInfo.getUrl(), taskInfo.getFileSize() , taskInfo.getDownloadedSize());
                        }
                        if (taskInfo.getTaskState() == 1
                                || taskInfo.getTaskState() == 0) {
                            isAllTaskDone = false;
                        }
                        if (taskInfo.getTaskState() == 4) {
                            mXLDownloadService.getXLDownloadClient().deleteDownloadTask(
                                    taskInfo.getTaskId(), mTempUsrData, true);
                        }
                    }
                    if (isAllTaskDone) {
                        stopUpdateTimerTask();
                    }
                }
            }
        }
    };

    /**
     * Cache of the last task list; every access in this class holds its monitor.
     */
    private List<DownloadTaskInfo> taskInfoList = new ArrayList<DownloadTaskInfo>();
    private CaseInsensitiveMap<String,HttpUtil.OnDownloadFileListener> listenerMap = new CaseInsensitiveMap<String,HttpUtil.OnDownloadFileListener>();
}
