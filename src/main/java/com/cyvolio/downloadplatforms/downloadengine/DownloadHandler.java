/*
 * Adapts the asynchronous downloader interface onto a DownloadLooper worker. Each public request
 * is wrapped in a DownloadOperParam with an operation code and posted through sendMessage2Loop.
 * Results come back as Messages on mDownloadCallbackHandler, which converts the error code and
 * routes by msg.what to a private on* method that forwards to the registered listener. Requests
 * the worker refuses with code 2 wait in msgRetryList and are replayed when the resend code
 * arrives. createDownloadTask and synGetTaskInfoById block their caller on a string lock until the
 * worker answers through a callback installed by innerInit.
 */
package com.cyvolio.downloadplatforms.downloadengine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadplatforms.callback.OnDownloadTaskStatusListener;
import com.cyvolio.downloadplatforms.callback.OnRunningTasksListener;
import com.cyvolio.downloadplatforms.entity.CreatedTaskId;
import com.cyvolio.downloadplatforms.entity.DownloadOperParam;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;
import com.cyvolio.downloadplatforms.interfaces.IAsynDownloader;
import com.cyvolio.downloadplatforms.interfaces.IDownloadConnector;
import com.cyvolio.downloadplatforms.util.XLUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Downloader handler
 *
 */
class DownloadHandler implements IAsynDownloader {
    public static final String TAG = XLUtil.getTagString(DownloadHandler.class);

    /**
     * Monitor for createDownloadTask. It guards createdTaskId, mCreateTaskBusy and
     * mTaskIdReturned, and rtnTaskId notifies on it.
     */
    private static final String CREATETASK_LOCK = "CREATETASK_LOCK";
    /**
     * Monitor for synGetTaskInfoById. It guards mSingleTaskInfo, mGetTaskInfoBusy and
     * mTaskInfoReturned, and onSynGetTaskInfoById notifies on it.
     */
    private static final String GETTASKINFO_LOCK = "GETTASKINFO_LOCK";
    private OnDownloadTaskStatusListener mTaskStatusListener = null;
    /**
     * Written by rtnTaskId under CREATETASK_LOCK and copied into the waiting caller's
     * CreatedTaskId.
     */
    private int createdTaskId = -1;
    private DownloadTaskInfo mSingleTaskInfo = null;
    /**
     * True while one createDownloadTask call waits for its id. Other creators wait on
     * CREATETASK_LOCK until it clears.
     */
    private boolean mCreateTaskBusy = false;
    /**
     * Set by rtnTaskId. The waiting creator loops until it is true, so a wakeup that carries no
     * reply is ignored.
     */
    private boolean mTaskIdReturned = false;
    /**
     * Plays the same role as mCreateTaskBusy for synGetTaskInfoById: only one blocking lookup is
     * outstanding at a time.
     */
    private boolean mGetTaskInfoBusy = false;
    private boolean mTaskInfoReturned = false;
    private OnRunningTasksListener mOnRunningTasksListener = null;

    /**
     * Receives init and uninit results. While it is null those results are dropped.
     */
    private IDownloadConnector mConnListener = null;

    /**
     * Worker that executes requests. It is null after onUninit until innerInit binds one again,
     * and then sendMessage2Loop returns 5.
     */
    private DownloadLooper mWorker = null;

    /**
     * Guards msgRetryList, which sendMessage2Loop appends to from calling threads and onResendMsg
     * drains when the resend code arrives.
     */
    private Object mSyncObject = new Object();

    /**
     * Requests the worker refused with return code 2, kept in submission order so onResendMsg
     * replays them in that order.
     */
    private List<DownloadOperParam> msgRetryList = new LinkedList<DownloadOperParam>();

    /**
     * Receives worker results. Each message must carry a DownloadOperParam in msg.obj; anything
     * else is logged and dropped before dispatch.
     */
    private Handler mDownloadCallbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            XLUtil.logDebug(TAG, "func mDownloadCallbackHandler->handleMessage begins, msg.what:"
                    + msg.what);

            if (null == msg.obj) {
                XLUtil.logError(TAG, "func mDownloadCallbackHandler, null == msg.obj");
                return;
            }

            if (!(msg.obj instanceof DownloadOperParam)) {
                XLUtil.logError(TAG,
                        "func mDownloadCallbackHandler, !(msg.obj instanceof DownloadOperParam)");
                return;
            }

            DownloadOperParam operParam = null;
            operParam = (DownloadOperParam) msg.obj;

            // The error code is converted by DownloadHelper.getCommonErrorcode before any listener
            // sees it, so listeners only ever get the converted code.
            operParam.setErrorCode(DownloadHelper.getCommonErrorcode(operParam.getErrorCode()));

            // When the payload is a DownloadTaskInfo it gets the same converted code, so the info
            // and the callback's error argument agree.
            if (operParam.getObj() != null && operParam.getObj() instanceof DownloadTaskInfo) {
                ((DownloadTaskInfo) operParam.getObj()).setErrorCode(operParam.getErrorCode());
            }

            // The codes posted by init, uninit, createDownloadTask, the pause, resume and delete
            // methods, getAllTaskInfos, getTaskInfoById and parseBtSeedFile land on their matching
            // on* method. No method in this class sends the state-change, resend or running-task
            // codes.
            switch (msg.what) {
                case 64514:
                    DownloadHandler.this.onInit(operParam);
                    break;
                case 64515:
                    DownloadHandler.this.onUninit(operParam);
                    break;
                case 64513:
                    DownloadHandler.this.onTaskCreated(operParam);
                    break;
                case 64516:
                    DownloadHandler.this.onTaskPaused(operParam);
                    break;
                case 64517:
                    DownloadHandler.this.onTaskResumed(operParam);
                    break;
                case 64518:
                    DownloadHandler.this.onTaskDeleted(operParam);
                    break;
                case 64520:
                    DownloadHandler.this.onAllTaskInfoObtained(operParam);
                    break;
                case 64521:
                    DownloadHandler.this.onSingleTaskInfoObtained(operParam);
                    break;
                case 64522:
                    DownloadHandler.this.onBtSeedParsed(operParam);
                    break;
                case 64524:
                    DownloadHandler.this.onTaskStateChangedNotify(operParam);
                    break;
                case 64525:
                    DownloadHandler.this.onResendMsg();
                    break;
                case 64528:
                    DownloadHandler.this.runningTaskCallBack(operParam);
                    break;
                default:
                    XLUtil.logError(TAG,
                            "func mDownloadCallbackHandler->handleMessage ends, msg code NOT defined!");
                    break;
            } // switch(msg.what)

        }// handleMessage

    };

    /**
     * Binds the worker immediately through innerInit, so mWorker is set as soon as the object
     * exists.
     */
    public DownloadHandler() {
        XLUtil.logDebug(TAG, "func DownloadHandler Constructor begins");

        innerInit();

        XLUtil.logDebug(TAG, "func DownloadHandler Constructor ends");
    }

    /**
     * Does nothing while a worker is bound, so the repeated calls from the constructor and init do
     * not reinstall callbacks. After onUninit clears mWorker, it fetches the worker again and
     * reinstalls the handler and both reply callbacks.
     */
    private void innerInit() {
        XLUtil.logDebug(TAG, "func innerInit begins, mWorker:" + mWorker);

        if (mWorker == null) {
            mWorker = DownloadLooper.getLooper();
            mWorker.setCallbackHandler(mDownloadCallbackHandler);

            // Reply path for createDownloadTask. It wakes every waiter on CREATETASK_LOCK, both
            // the creator awaiting its id and callers queued behind mCreateTaskBusy, and each one
            // rechecks its own loop condition.
            mWorker.setOnTaskCreadtedTaskIdCallback(new DownloadLooper.OnTaskCreadtedTaskIdCallback() {
                @Override
                public void rtnTaskId(int taskId) {
                    XLUtil.logDebug(TAG, "rtnTaskId taskId:" + taskId);
                    synchronized (CREATETASK_LOCK) {
                        createdTaskId = taskId;
                        mTaskIdReturned = true;
                        CREATETASK_LOCK.notifyAll();
                        XLUtil.logDebug(TAG, "rtnTaskId CREATETASK_LOCK notify!!");
                    }
                }
            });

            // Reply path for synGetTaskInfoById, delegating to the same flag-and-notify handshake
            // on GETTASKINFO_LOCK.
            mWorker.setOnSynGetTaskInfoByIdCallback(new DownloadLooper.OnSynGetTaskInfoByIdCallback() {
                @Override
                public void rtnDownloadTaskInfo(DownloadTaskInfo taskInfo) {
                    onSynGetTaskInfoById(taskInfo);
                }
            });
        }

        XLUtil.logDebug(TAG, "func innerInit ends");
    }

    @Override
    public synchronized int setDownloadListener(OnDownloadTaskStatusListener listener) {
        XLUtil.logDebug(TAG, "func setDownloadListener begins,listener:" + listener);
        int rtn = 0;

        // A null listener returns 3 and leaves the current one in place; otherwise the method
        // returns 0.
        if (listener == null) {
            XLUtil.logError(TAG, "func setDownloadListener, null == listener");
            return 3;
        }

        mTaskStatusListener = listener;

        XLUtil.logDebug(TAG, "func setDownloadListener ends");

        return rtn;
    }

    @Override
    public synchronized int setConnListener(IDownloadConnector listener) {
        XLUtil.logDebug(TAG, "func setConnListener begins ,listener:" + listener);

        int rtn = 0;

        // Same contract as setDownloadListener: 3 for null, otherwise 0 and the listener is
        // replaced.
        if (listener == null) {
            XLUtil.logError(TAG, "func setConnListener,null == listener");
            return 3;
        }

        mConnListener = listener;

        XLUtil.logDebug(TAG, "func setConnListener ends");

        return rtn;
    }

    /**
     * Passes the worker's init state and converted error code to the connector listener.
     */
    private void onInit(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onInit begins, param:" + param);

        if (param == null) {
            return;
        }

        if (mConnListener != null) {
            mConnListener.onDownloadInit(param.getState(), param.getErrorCode());
        }

        XLUtil.logDebug(TAG, "func onInit ends");
    }

    private void onUninit(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onUninit begins, param:" + param);

        if (param == null) {
            return;
        }

        if (mConnListener != null) {
            mConnListener.onDownloadUninit(param.getState(), param.getErrorCode());
        }

        // Clearing the worker after reporting makes later requests return 5 until init binds a
        // worker again.
        mWorker = null;

        XLUtil.logDebug(TAG, "func onUninit ends");
    }

    private void onTaskCreated(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onTaskCreated begins, param:" + param);

        if (param == null) {
            return;
        }

        // The payload is cast directly to DownloadTaskInfo, so a missing payload reaches the
        // listener as null.
        if (mTaskStatusListener != null) {
            mTaskStatusListener.onTaskCreated(param.getTaskId(), param.getUsrData(),
                    param.getState(), param.getErrorCode(), (DownloadTaskInfo) param.getObj());
        }

        XLUtil.logDebug(TAG, "func onTaskCreated ends");
    }

    private void onTaskPaused(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onTaskPaused begins, param:" + param);

        if (param == null) {
            return;
        }

        if (mTaskStatusListener != null) {
            mTaskStatusListener.onTaskPaused(param.getTaskId(), param.getUsrData(),
                    param.getState(), param.getErrorCode(), (DownloadTaskInfo) param.getObj());
        }

        XLUtil.logDebug(TAG, "func onTaskPaused ends");
    }

    private void onTaskResumed(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onTaskResumed begins, param:" + param);

        if (param == null) {
            return;
        }

        if (mTaskStatusListener != null) {
            mTaskStatusListener.onTaskResumed(param.getTaskId(), param.getUsrData(),
                    param.getState(), param.getErrorCode(), (DownloadTaskInfo) param.getObj());
        }

        XLUtil.logDebug(TAG, "func onTaskResumed ends");
    }

    private void onTaskDeleted(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onTaskDeleted begins, param:" + param);

        if (param == null) {
            return;
        }

        // Unlike the other task callbacks, no task info is passed on for a deletion.
        if (mTaskStatusListener != null) {
            mTaskStatusListener.onTaskDeleted(param.getTaskId(), param.getUsrData(),
                    param.getState(), param.getErrorCode());
        }

        XLUtil.logDebug(TAG, "func onTaskDeleted ends");
    }

    private void onSingleTaskInfoObtained(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onSingleTaskInfoObtained begins, param:" + param);

        if (param == null) {
            return;
        }

        DownloadTaskInfo taskInfo = null;

        // A payload of another type, or none, is reported as null task info instead of dropping
        // the callback, so the listener still gets the state and error code.
        if (!(param.getObj() instanceof DownloadTaskInfo)) {
            XLUtil.logWarn(TAG,
                    "func onSingleTaskInfoObtained ends, param.getObj() NOT instance of DownloadTaskInfo");
        } else {
            taskInfo = (DownloadTaskInfo) param.getObj();
        }

        if (mTaskStatusListener != null) {
            mTaskStatusListener.onSingleTaskInfoObtained(param.getTaskId(), param.getUsrData(),
                    param.getState(), param.getErrorCode(), taskInfo);
        }

        XLUtil.logDebug(TAG, "func onSingleTaskInfoObtained ends, taskInfo:" + taskInfo);
    }

    /**
     * Called from the worker's reply callback rather than from mDownloadCallbackHandler.
     * Publishing the info and the flag under GETTASKINFO_LOCK makes both visible to the thread
     * blocked in synGetTaskInfoById.
     */
    private void onSynGetTaskInfoById(DownloadTaskInfo taskInfo) {
        XLUtil.logDebug(TAG, "func onSynGetTaskInfoById begins, taskInfo:" + taskInfo);
        synchronized (GETTASKINFO_LOCK) {
            mSingleTaskInfo = taskInfo;
            mTaskInfoReturned = true;
            GETTASKINFO_LOCK.notifyAll();
        }

        XLUtil.logDebug(TAG, "func onSynGetTaskInfoById ends, taskInfo:" + taskInfo);
    }

    private void onAllTaskInfoObtained(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onAllTaskInfoObtained begins, param:" + param);

        if (param == null) {
            return;
        }

        List<DownloadTaskInfo> taskInfoList = null;

        // A missing or non-list payload becomes an empty list, so the listener never receives null
        // here. A list payload is passed on as DownloadTaskInfo elements without checking them.
        if (!(param.getObj() instanceof List<?>)) {
            XLUtil.logWarn(TAG,
                    "func onAllTaskInfoObtained ends, param.getObj() NOT instance of List<>");
            taskInfoList = new ArrayList<DownloadTaskInfo>();
        } else {
            taskInfoList = (List<DownloadTaskInfo>) param.getObj();
        }

        if (mTaskStatusListener != null) {
            mTaskStatusListener.onAllTaskInfoObtained(param.getUsrData(), param.getState(),
                    param.getErrorCode(), taskInfoList);
        }

        XLUtil.logDebug(TAG, "func onAllTaskInfoObtained ends");
    }

    public void onTaskStateChangedNotify(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onTaskStateChangedNotify begins, param:" + param);

        if (param == null) {
            return;
        }

        DownloadTaskInfo taskInfo = null;
        if (null != param.getObj()) {
            taskInfo = (DownloadTaskInfo) param.getObj();
        }

        // A null payload is only logged; the listener is still called, with null task info.
        if (null == taskInfo) {
            XLUtil.logWarn(TAG, "func onTaskStateChangedNotify, null == taskInfo");
        }

        if (mTaskStatusListener != null) {
            mTaskStatusListener.onTaskStatusChangedNotify(param.getTaskId(), param.getErrorCode(),
                    param.getUsrData(), taskInfo);
        }

        XLUtil.logDebug(TAG, "func onTaskStateChangedNotify ends, taskInfo:"
                + XLUtil.toStringByReflection(taskInfo));
    }

    public void onBtSeedParsed(DownloadOperParam param) {
        XLUtil.logDebug(TAG, "func onBtSeedParsed begins, param:" + param);

        if (param == null) {
            return;
        }

        List<TorrentSeedInfo> parsedBtFileList = null;
        // Unlike onAllTaskInfoObtained, a non-list payload is passed on as null, not as an empty
        // list.
        if (!(param.getObj() instanceof List<?>)) {
            XLUtil.logWarn(TAG, "func onBtSeedParsed ends, param.getObj() NOT instance of List");
        } else {
            parsedBtFileList = (List<TorrentSeedInfo>) param.getObj();
            XLUtil.logDebug(TAG, "func onBtSeedParsed, parsedBtFileList.size:"
                    + parsedBtFileList.size());
        }

        if (mTaskStatusListener != null) {
            mTaskStatusListener.onBtSeedParseFinished(param.getUsrData(), param.getState(),
                    param.getErrorCode(), parsedBtFileList);
        }

        XLUtil.logDebug(TAG, "func onBtSeedParsed ends, parsedBtFileList:" + parsedBtFileList);
    }

    private void onResendMsg() {
        XLUtil.logDebug(TAG, "func onResendMsg begins, mWorker:" + mWorker + ",msgRetryList.siz:"
                + msgRetryList.size());

        // With no bound worker the method returns before clearing, so the queue is kept for a
        // later resend.
        if (mWorker == null) {
            XLUtil.logError(TAG, "func onResendMsg ends, send Failure!");
            return;
        }

        // Sending while holding mSyncObject stops sendMessage2Loop from appending during the loop,
        // which would otherwise throw ConcurrentModificationException.
        synchronized (mSyncObject) {
            for (DownloadOperParam msg : msgRetryList) {
                if (msg != null) {
                    mWorker.sendDownloadTaskMsg(msg);
                }
            }
            msgRetryList.clear();
        }

        XLUtil.logDebug(TAG, "func onResendMsg ends");
    }

    /**
     * Send message to looper; messages the looper is not ready for are queued for resending
     *
     * @return 0 on success or when queued, 5 when not initialized
     */
    private int sendMessage2Loop(int taskId, int usrData, int what, Object obj) {
        XLUtil.logDebug(TAG, "func sendMessage2Loop begins, " + ",taskId:" + taskId + ",usrData:"
                + usrData + ",what:" + what + ",obj:" + obj);
        int rtn = 0;

        // Reads mWorker once into a local, so an onUninit that runs between the check and the send
        // cannot null it.
        DownloadLooper worker = mWorker;
        if (worker == null) {
            XLUtil.logWarn(TAG, "func sendMessage2Loop ends, NOT init!");
            return 5;
        }

        DownloadOperParam downloadOperParam = new DownloadOperParam();
        downloadOperParam.setTaskId(taskId);
        downloadOperParam.setUsrData(usrData);
        downloadOperParam.setOperationCode(what);

        downloadOperParam.setObj(obj);
        rtn = worker.sendDownloadTaskMsg(downloadOperParam);
        // A return of 2 from the worker is treated as not ready. The request is queued and the
        // caller sees 0, so 0 means the request was accepted or deferred, not that it was
        // executed.
        if (2 == rtn) {
            XLUtil.logWarn(TAG,
                    "func sendMessage2Loop, Sorry, Looper is not initialized yet! Please wait!");

            synchronized (mSyncObject) {
                msgRetryList.add(downloadOperParam);
                rtn = 0;
            }

        }
        XLUtil.logDebug(TAG, "func sendMessage2Loop ends, rtn:" + rtn);
        return rtn;
    }

    @Override
    public int init(Context ctx) {
        XLUtil.logDebug(TAG, "func init begins");

        // Rebinds the worker if onUninit cleared it, then stores the context. The init result
        // arrives later through onInit.
        innerInit();

        XLDownloader.setContext(ctx);

        int rtn = sendMessage2Loop(-1, -1, 64514, null);

        XLUtil.logDebug(TAG, "func init ends, rtn:" + rtn);

        return rtn;
    }

    @Override
    public int uninit() {
        XLUtil.logDebug(TAG, "func uninit begins");

        // The result comes back through onUninit, which also unbinds the worker.
        int rtn = sendMessage2Loop(-1, -1, 64515, null);

        XLUtil.logDebug(TAG, "func uninit ends, rtn:" + rtn);

        return rtn;
    }

    /**
     * Create download task; blocks until the created task id is returned
     */
    @Override
    public int createDownloadTask(DownloadParam param, int usrData, long permission,
                                  CreatedTaskId ctaskId) {
        XLUtil.logDebug(TAG, "func createDownloadTask begins,param:" + param + ",usrData:"
                + usrData);

        // A null param returns 3 without taking the lock or touching the worker.
        if (null == param) {
            return 3;
        }

        int rtn;

        boolean interrupted = false;
        // Example: thread A sends, sets mCreateTaskBusy and waits. Thread B enters, sees the flag
        // set and waits. rtnTaskId sets the id and wakes both. A clears the flag, notifies again
        // and copies its id, then B sends its own request. wait() releases the lock, which lets
        // rtnTaskId acquire it.
        synchronized (CREATETASK_LOCK) {
            // Only one creation is in flight at a time, so each caller receives its own task id.
            while (mCreateTaskBusy) {
                try {
                    CREATETASK_LOCK.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            // The send happens while the lock is held, so rtnTaskId cannot run before
            // mTaskIdReturned is reset below, and a fast reply is not missed.
            rtn = sendMessage2Loop(-1, usrData, 64513, param);
            XLUtil.logDebug(TAG, "func createDownloadTask ends, rtn:" + rtn);

            // On 5 the lock is released without waiting and ctaskId is left untouched. A queued
            // request returns 0, so the caller blocks until rtnTaskId eventually runs.
            if (rtn == 0) {
                mCreateTaskBusy = true;
                mTaskIdReturned = false;
                XLUtil.logDebug(TAG, "func createDownloadTask to be lock! ");
                while (!mTaskIdReturned) {
                    try {
                        XLUtil.logDebug(TAG, "func createDownloadTask locking ");
                        // Returns when rtnTaskId calls notifyAll(). An interrupt does not end the
                        // wait; the interrupt status is restored once the task id has arrived.
                        CREATETASK_LOCK.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
                // Clearing the flag and notifying lets one queued creator proceed. Each waiter
                // rechecks mCreateTaskBusy, so only the first to reacquire the lock sends next.
                mCreateTaskBusy = false;
                CREATETASK_LOCK.notifyAll();

                // ctaskId may be null; the id is then read but not handed back.
                if (ctaskId != null) {
                    ctaskId.taskId = createdTaskId;
                    XLUtil.logDebug(TAG, "func createDownloadTask  return created task id :"
                            + ctaskId.taskId);
                }
            }
        }
        // Interrupts during either wait were recorded but not acted on, to keep the handshake
        // intact. The status is restored here, after the lock is released.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        return rtn;
    }

    /**
     * Pause download task
     *
     * @param taskId
     *            The task id to be paused
     * @param usrData
     *            user date
     * @return The function execute status
     */
    @Override
    public int pauseDownloadTask(int taskId, int usrData) {
        XLUtil.logDebug(TAG, "func pauseDownloadTask begins,usrData:" + usrData);

        // As with the other posting methods, 0 means accepted or queued; the outcome arrives later
        // through onTaskPaused.
        int rtn = sendMessage2Loop(taskId, usrData, 64516, null);

        XLUtil.logDebug(TAG, "func pauseDownloadTask ends, rtn:" + rtn);

        return rtn;
    }

    /**
     * Resume download task
     *
     * @param taskId
     *            The task id to be resumed
     * @param usrData
     *            user date
     * @return The function execute status
     */
    @Override
    public int resumeDownloadTask(int taskId, int usrData) {
        XLUtil.logDebug(TAG, "func resumeDownloadTask begins,usrData:" + usrData);
        // The outcome arrives through onTaskResumed with the converted error code.
        int rtn = sendMessage2Loop(taskId, usrData, 64517, null);

        XLUtil.logDebug(TAG, "func resumeDownloadTask ends, rtn:" + rtn);
        return rtn;
    }

    /**
     * Delete download task
     *
     * @param taskId
     *            The task id to be deleted
     * @param isDeleteFile
     *            Whether need to delete download file
     * @param usrData
     *            user date
     * @return The function execute status
     */
    @Override
    public int deleteDownloadTask(int taskId, boolean isDeleteFile, int usrData) {
        XLUtil.logDebug(TAG, "func deleteDownloadTask begins,usrData:" + usrData);

        // isDeleteFile is boxed as the payload object for the worker to read.
        int rtn = sendMessage2Loop(taskId, usrData, 64518, isDeleteFile);

        XLUtil.logDebug(TAG, "func deleteDownloadTask ends, rtn:" + rtn);
        return rtn;
    }

    @Override
    public int deleteDownloadTaskByUrl(int taskType, String url, boolean isDeleteFile, int usrData) {
        XLUtil.logDebug(TAG, "func deleteDownloadTask begins,usrData:" + usrData);
        // The task is identified by type and URL instead of by id, so -1 is posted as the task id.
        TaskDeleteInfo deleteInfo = new TaskDeleteInfo(taskType, url, isDeleteFile);
        int rtn = sendMessage2Loop(-1, usrData, 64519, deleteInfo);
        XLUtil.logDebug(TAG, "func deleteDownloadTask ends, rtn:" + rtn);
        return rtn;
    }

    /**
     * Get task information by task id
     *
     * @param usrData
     *            user date
     * @return The function execute status
     */
    @Override
    public int getTaskInfoById(int taskId, int usrData) {
        XLUtil.logDebug(TAG, "func getSingleTaskInfoById begins,taskId:" + taskId + ",usrData:"
                + usrData);
        // The info arrives asynchronously through onSingleTaskInfoObtained. synGetTaskInfoById is
        // the blocking form.
        int rtn = sendMessage2Loop(taskId, usrData, 64521, null);
        XLUtil.logDebug(TAG, "func getSingleTaskInfoById ends, rtn:" + rtn);
        return rtn;
    }

    /**
     * Get all tasks information
     *
     * @param usrData
     *            user date
     * @return The function execute status
     */
    @Override
    public int getAllTaskInfos(int usrData) {
        XLUtil.logDebug(TAG, "func getAllDownloadTaskInfos begins, usrData:" + usrData);
        // The list arrives through onAllTaskInfoObtained, which substitutes an empty list for a
        // non-list payload.
        int rtn = sendMessage2Loop(-1, usrData, 64520, null);
        XLUtil.logDebug(TAG, "func getAllDownloadTaskInfos ends, rtn:" + rtn);
        return rtn;
    }

    /**
     * Parse Bt Seed File
     *
     * @param seedPath
     *            Bt Seed file path
     * @param usrData
     *            user data
     * @return The function execute status
     */
    @Override
    public int parseBtSeedFile(String seedPath, int usrData) {
        XLUtil.logDebug(TAG, "func parseBtSeeds begins,usrData:" + usrData);
        // The seed path travels as the payload; the parsed file list arrives through
        // onBtSeedParsed.
        int rtn = sendMessage2Loop(-1, usrData, 64522, seedPath);
        XLUtil.logDebug(TAG, "func parseBtSeeds ends, rtn:" + rtn);
        return rtn;
    }

    @Override
    public void setEtmNetType(int netType) {
        XLUtil.logDebug(TAG, "func setEtmNetType begins");

        // The send result is only logged because the method returns nothing, so the caller cannot
        // see a 5 from an unbound worker.
        int rtn = sendMessage2Loop(-1, -1, 64526, netType);
        XLUtil.logDebug(TAG, "func setEtmNetType ends, rtn:" + rtn);
    }

    @Override
    public DownloadTaskInfo synGetTaskInfoById(int taskId, int usrData) {
        boolean interrupted = false;
        DownloadTaskInfo taskInfo = null;
        // Uses the same handshake as createDownloadTask, on GETTASKINFO_LOCK. If the request
        // cannot be sent, the method returns null without waiting.
        synchronized (GETTASKINFO_LOCK) {
            while (mGetTaskInfoBusy) {
                try {
                    GETTASKINFO_LOCK.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            // Sending while holding the lock keeps onSynGetTaskInfoById from publishing before
            // mTaskInfoReturned is reset.
            if (sendMessage2Loop(taskId, usrData, 64527, null) == 0) {
                mGetTaskInfoBusy = true;
                mTaskInfoReturned = false;
                while (!mTaskInfoReturned) {
                    try {
                        GETTASKINFO_LOCK.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
                mGetTaskInfoBusy = false;
                GETTASKINFO_LOCK.notifyAll();
                // Copied before the lock is released, because the next caller's reply overwrites
                // mSingleTaskInfo.
                taskInfo = mSingleTaskInfo;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // The value can be null when the looper returns no info or the request could not be sent.
        return taskInfo;
    }

    private void runningTaskCallBack(DownloadOperParam operParam) {
        // A null payload, a null list, or no registered listener means the report is dropped
        // without logging.
        if (operParam != null) {
            List<DownloadTaskInfo> mDownloadTaskInfos = (List<DownloadTaskInfo>) operParam.getObj();
            if (mDownloadTaskInfos != null && mOnRunningTasksListener != null) {
                mOnRunningTasksListener.onRunningTasks(mDownloadTaskInfos);
            }
        }
    }

    @Override
    public void setOnRunningTaskListener(OnRunningTasksListener onRunningTasksListener) {
        // Null is accepted and turns the reports off, because runningTaskCallBack checks for it.
        mOnRunningTasksListener = onRunningTasksListener;
    }

}// class
