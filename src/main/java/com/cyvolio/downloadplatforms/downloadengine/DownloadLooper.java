/*
 * Runs one background thread with an Android Looper so that download operations are carried out
 * one at a time. Callers post a DownloadOperParam through sendDownloadTaskMsg. The Handler built
 * on that thread dispatches it by operation code to a method that forwards to the XLDownloader.
 * Each result is packed into a new DownloadOperParam and posted to the caller-supplied notify
 * Handler. The looper also implements IMessageSender and INotifier and is handed to the
 * downloader, and while any task is tracked as running a RefreshRunner re-posts itself every 1500
 * ms to report running tasks and refresh their counts.
 */
package com.cyvolio.downloadplatforms.downloadengine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadplatforms.entity.CreatedTaskId;
import com.cyvolio.downloadplatforms.entity.DownloadOperParam;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;
import com.cyvolio.downloadplatforms.interfaces.IMessageSender;
import com.cyvolio.downloadplatforms.interfaces.INotifier;
import com.cyvolio.downloadplatforms.interfaces.ISynDownloader;
import com.cyvolio.downloadplatforms.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * @类描述: 所有对外下载消息捕获进行分类，转发处理。
 *        1.捕获的消息包括：线程间下载消息，消息队列消息。
 *        2.实现ISynDownloader接口的所有方法，供外层业务调用
 *        3.捕获到外层调用的线程中各方法的消息，转发到线程消息队列中处理。
 *        4.内部实现了下载回调接口（INotifier），供底层下载回调直接调用，进行事件的转发分类。
 *          最终转发为下载事件-任务完成情况事件是特例）
 *        5.处理下载消息事件结果后，通过Message Handler的等待回调来进行业务层回调。
 * </pre>
 */
class DownloadLooper implements ISynDownloader, IMessageSender, INotifier
{
	public static final String TAG = XLUtil.getTagString(DownloadLooper.class);
	// 内部下载插件指针
	private ISynDownloader mDownloader = null;
	// 下载单例
	private static DownloadLooper mLooper = null;
	// 消息处理句柄
	private Handler mMessageHandler = null;
	// 通知业务层的回调句柄
	private Handler mNotifyHandler = null;
	// 消息队列变量同步锁
	private Object mSyncObject;
	// 消息队列状态
	private static int mMsgQueueStatus = -1;
	// 消息队列
	private MessageThread mAsynMsgQueue;

	// 插件运行中的任务列表
	private List<DownloadTaskInfo> mRunningTaskList;
	// 运行中，任务刷新的runner
	private RefreshRunner mRefreshRunner;

	// 外部注册的任务生成ID的回调
	private OnTaskCreadtedTaskIdCallback mOnTaskCreadtedTaskIdCallback;
	/**
	 * Receives the result of synGetTaskInfoById, called on the looper thread instead of going
	 * through the notify Handler.
	 */
	private OnSynGetTaskInfoByIdCallback mOnSynGetTaskInfoByIdCallback;
	
	/**
	 * Private so that instances come only from getLooper; building one immediately starts the
	 * message thread.
	 */
	private DownloadLooper()
	{
		mNotifyHandler = null;
		mMessageHandler = null;
		mAsynMsgQueue = null;
		mDownloader = null;
		// Must exist before startLooper, because MessageThread.run locks on it while creating the
		// Handler.
		mSyncObject = new Object();
		mRunningTaskList = new ArrayList<DownloadTaskInfo>();

		// 选择合适的插件
		mDownloader = chooseProperDownloader();
		// 开启消息队列
		this.startLooper();
	}

	/**
	 * 获得单例函数
	 */
	public synchronized static DownloadLooper getLooper()
	{
		// Lazy creation under the class lock; stopLooper sets mLooper back to null, so the next
		// call builds a fresh instance with its own thread.
		if (mLooper == null)
		{
			mLooper = new DownloadLooper();
		}
		return mLooper;
	}

	public void setCallbackHandler(Handler callbackHandler)
	{
		// If this is still null when a notification is raised, that result is silently dropped,
		// including the ready notice the thread sends once it starts.
		this.mNotifyHandler = callbackHandler;
	}
	
	public void setOnTaskCreadtedTaskIdCallback(
			OnTaskCreadtedTaskIdCallback callBack)
	{
		// Invoked from createDownloadTask on the looper thread with the new task id, or -1 when
		// the DownloadParam was null.
		mOnTaskCreadtedTaskIdCallback = callBack;
	}
	
	public void setOnSynGetTaskInfoByIdCallback(
			OnSynGetTaskInfoByIdCallback callBack)
	{
		mOnSynGetTaskInfoByIdCallback = callBack;
	}
	
	/**
	 * 选择合适的插件
	 */
	private ISynDownloader chooseProperDownloader()
	{
		// The looper is passed as both constructor arguments; it implements both IMessageSender
		// and INotifier, so the downloader can call back into this object.
		return new XLDownloader(this, this);
	}

	/**
	 * 描述 ：是否能成功开启消息队列，取决于之前的状态。
	 */
	private synchronized void startLooper()
	{
		XLUtil.logDebug(TAG, "func startLooper begins, " + "mAsynMsgQueue:"
				+ mAsynMsgQueue);

		// Status 0 means started but the Handler may not exist yet; sendDownloadTaskMsg answers 2
		// in that state.
		mMsgQueueStatus = 0;
		{
			if (mAsynMsgQueue == null)
			{
				mAsynMsgQueue = new MessageThread();
			}

			// The Handler is created inside run() on the new thread, so mMessageHandler can still
			// be null when this method returns.
			mAsynMsgQueue.start();
		}

		XLUtil.logDebug(TAG, "func startLooper ends");

	}

	/**
	 * 描述 ：结束消息队列
	 */
	private synchronized void stopLooper()
	{
		XLUtil.logDebug(TAG, "func stopLooper begins");
		if (mMessageHandler != null)
		{
			// Quitting the Looper ends Looper.loop in MessageThread.run, so that thread finishes
			// and messages still pending in its queue are discarded.
			mMessageHandler.getLooper().quit();
		}
		// Clearing the singleton makes the next getLooper construct a new looper and thread.
		mLooper = null;
		mMessageHandler = null;
		synchronized (mSyncObject)
		{
			// With the Handler gone and status -1, later sendDownloadTaskMsg calls return 1.
			mMsgQueueStatus = -1;
		}
		XLUtil.logDebug(TAG, "func stopLooper ends");
	}

	/**
	 * 描述 ：创建消息句柄，绑定到消息线程上
	 */
	private void createMsgHandler()
	{
		XLUtil.logDebug(TAG, "func createMsgHandler begins");

		// 下载消息队列已经存在，则立即退出。
		if (mMessageHandler != null)
		{
			XLUtil.logWarn(TAG,
					"func createMsgHandler, mMessageHandler is already created!");
		}
		else
		{
			// The no-argument Handler binds to the Looper of the calling thread; this runs inside
			// MessageThread.run after Looper.prepare, so every handled message executes on the
			// message thread.
			mMessageHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					processHandlerMessage(msg.what, msg.obj, msg.arg1, msg.arg2);
				}
			};

			XLUtil.logDebug(TAG, "func createMsgHandler ends");
		}

	}

	/**
	 * 描述 ：消息队列消息处理函数。
	 * @param what
	 * @param obj
	 * @param arg1
	 * @param arg2
	 */
	private void processHandlerMessage(final int what, final Object obj,
			final int arg1,final int arg2)
	{
		XLUtil.logDebug(TAG, "func processHandlerMessage " + "begins, obj:"
				+ obj + ",what:" + what + ",arg1:" + arg1 + ",arg2:" + arg2);

		if (obj == null)
		{
			XLUtil.logWarn(TAG, "func processHandlerMessage, null == obj");
		}

		// opt stays null when obj is not a DownloadOperParam; the 64514, 64515 and 64523 branches
		// do not read it.
		DownloadOperParam opt = null;
		if (obj instanceof DownloadOperParam)
		{
			opt = (DownloadOperParam) obj;
		}
		else
		{
			XLUtil.logWarn(TAG,
					"func processHandlerMessage ends, "
							+ "Fail to find the specifid method!");
		}

		switch (what)
		{
		case 64513:
			// Queued creation passes permission 0 and no CreatedTaskId holder to the downloader.
			createDownloadTask((DownloadParam) opt.getObj(), opt.getUsrData(),
					0L, null);
			break;
		case 64514: // 初始化
			this.init();
			break;
		case 64515:
			this.uninit();
			break;

		case 64516:
			pauseDownloadTask(opt.getTaskId(), opt.getUsrData());
			break;

		case 64517:
			resumeDownloadTask(opt.getTaskId(), opt.getUsrData());
			break;

		case 64518:
			// The object is unboxed from Boolean to supply the delete-file flag.
			deleteDownloadTask(opt.getTaskId(), (Boolean) opt.getObj(),
					opt.getUsrData());
			break;

		case 64519:
			// The URL variant carries task type, URL and delete-file flag bundled in a
			// TaskDeleteInfo.
			if (opt.getObj() instanceof TaskDeleteInfo)
			{
				TaskDeleteInfo taskDeleteInfo = (TaskDeleteInfo) opt.getObj();
				deleteDownloadTaskByUrl(taskDeleteInfo.getTaskType(),
						taskDeleteInfo.getUrl(),
						taskDeleteInfo.getIsDeleteFile(), opt.getUsrData());
			}
			else
			{
				XLUtil.logError(
						TAG,
						"func processHandlerMessage, deleteInfo not Instance of TaskDeleteInfo");
			}

			break;

		case 64520:
			getAllTaskInfos(opt.getUsrData());
			break;

		case 64521:
			getTaskInfoById(opt.getTaskId(), opt.getUsrData());
			break;

		case 64522:
			parseBtSeedFile((String) opt.getObj(), opt.getUsrData());

			break;

		case 64523:
			// This code is only built by onSendMessage, which packs the callback into arg1 and the
			// user data into arg2 with no obj.
			runCallback(arg1, arg2);
			break;

		case 64526:
			// The object must be an Integer; it is unboxed for the network type.
			setEtmNetType((Integer) opt.getObj());
			break;
		case 64527:
			// Same lookup as 64521, but the answer goes to mOnSynGetTaskInfoByIdCallback instead
			// of the notify Handler.
			synGetTaskInfoById(opt.getTaskId(), opt.getUsrData());
			break;

		default:
			XLUtil.logError(TAG,
					"func processHandlerMessage ends, msg code NOT defined!");
			break;
		}

		XLUtil.logDebug(TAG, "func processHandlerMessage ends");
	}

	/**
	 * 描述 ：线程间调用,将下载回调消息塞入消息队列。
	 * 
	 * @param callback
	 *            线程回调指针
	 * @param usrData
	 *            用户自定义数据
	 */
	public void onSendMessage(int callback, int usrData)
	{
		// Moves a downloader callback request onto the message thread: it is queued as code 64523
		// and later run by runCallback. If the Handler has not been created yet, the request is
		// dropped without any error.
		XLUtil.logDebug(TAG, "func onSendMessage begins, " + "callback:"
				+ callback + ",usrData:" + usrData);

		Message msg = null;
		if (mMessageHandler != null)
		{
			msg = mMessageHandler.obtainMessage(64523,
					callback, usrData);
			msg.sendToTarget();
		}

		XLUtil.logDebug(TAG, "func onSendMessage ends");
	}

	/**
	 * 描述 ：将下载消息放入消息队列处理。成功返回0，失败返回非0的错误码。
	 * 
	 * @param operParam
	 *            业务层上传消息
	 */
	public int sendDownloadTaskMsg(DownloadOperParam operParam)
	{
		XLUtil.logDebug(TAG, "func recDownloadTaskMsg begins, " + "operParam:"
				+ operParam + ",mMsgQueueStatus:" + mMsgQueueStatus);

		// Return codes: 0 queued, 3 null parameter, 2 Handler missing while status is 0 or 1, 1
		// Handler missing otherwise. For example, a call made right after getLooper, before the
		// thread has run, sees status 0 and gets 2.
		int rtn = 0;
		if (operParam == null)
		{
			rtn = 3;
		}
		else
		{
			if (mMessageHandler != null)
			{
				// 所有消息全部塞入Handler中进行处理，不需要区分线程
				Message msg = null;
				// The operation code becomes msg.what and the whole parameter becomes msg.obj,
				// which processHandlerMessage unpacks on the message thread.
				msg = mMessageHandler.obtainMessage(operParam
						.getOperationCode(), operParam);
				msg.sendToTarget();
			}
			else
			{
				XLUtil.logWarn(TAG,
						"func sendDownloadTaskMsg, mMessageHandler is NULL!");
				if (mMsgQueueStatus == 1
						|| mMsgQueueStatus == 0)
				{
					// 在消息队列开启之前的消息不做处理
					rtn = 2;
				}
				else
				{
					rtn = 1;
				}
			}
			XLUtil.logDebug(TAG, "func recDownloadTaskMsg ends, " + "rtn:"
					+ rtn);
		}
		return rtn;
	}

	/**
	 * 描述 ：运行底层所有回调指针。
	 * 
	 * @param callback
	 * @param usrdata
	 */
	public void runCallback(int callback, int usrdata)
	{
		XLUtil.logDebug(TAG, "func runCallback begins, " + "callback:"
				+ callback + ",usrdata:" + usrdata);

		// Only XLDownloader exposes runCallback; chooseProperDownloader always returns one, so the
		// else branch is not reached with that chooser.
		if (mDownloader instanceof XLDownloader)
		{
			((XLDownloader) mDownloader).runCallback(
					callback, usrdata);
		}
		else
		{
			XLUtil.logError(TAG,
					"func runCallback, Fail to find the specifid method!");
		}

		XLUtil.logDebug(TAG, "func runCallback ends");
	}

	/**
	 * 描述 ：业务层回调方法。
	 * 
	 * @param what
	 *            事件编号
	 * @param taskId
	 *            任务标识
	 * @param usrData
	 *            用户自定义数据
	 * @param errorCode
	 *            错误码
	 * @param obj
	 *            特定事件的回调数据
	 */
	private void notifyTaskCallback(int what, int taskId, int usrData,
			int errorCode, Object obj)
	{
		XLUtil.logDebug(TAG, "func notifyTaskCallback begins, " + "what:" + what
				+ ",taskId:" + taskId + ",usrData:" + usrData + ",errorCode:"
				+ errorCode + ",obj:" + obj);

		// Builds the result envelope: state is 0 when errorCode is 0 and -1 otherwise, so
		// errorCode 5 gives state -1. The same code is used as msg.what and as the operation code,
		// so receivers can switch on either.
		DownloadOperParam callbackParam = new DownloadOperParam();
		if (errorCode == 0)
		{
			callbackParam.setState(0);
		}
		else
		{
			callbackParam.setState(-1);
		}

		callbackParam.setTaskId(taskId);
		callbackParam.setUsrData(usrData);
		callbackParam.setErrorCode(errorCode);
		callbackParam.setOperationCode(what);
		callbackParam.setObj(obj);

		if (mNotifyHandler != null)
		{
			// Delivery happens on whatever thread owns mNotifyHandler, not on the message thread.
			Message msg = mNotifyHandler.obtainMessage(what, callbackParam);
			msg.sendToTarget();
		}

		XLUtil.logDebug(TAG, "func notifyTaskCallback ends ," + "what:" + what);
	}

	/**
	 * 描述 ：loop线程启动状态
	 * 
	 * @param what
	 *            事件编号
	 * @param errorCode
	 *            错误码
	 */
	private void notifyTaskCallback(int what, int errorCode)
	{
		XLUtil.logDebug(TAG, "func notifyTaskCallback begins, " + "what:" + what
				+ ",errorCode:" + errorCode);

		// This overload is used for init, uninit and the thread-ready notice, and it leaves
		// taskId, usrData and obj unset on the envelope.
		DownloadOperParam callbackParam = new DownloadOperParam();
		if (errorCode == 0)
		{
			callbackParam.setState(0);
		}
		else
		{
			callbackParam.setState(-1);
		}

		callbackParam.setErrorCode(errorCode);
		callbackParam.setOperationCode(what);

		if (mNotifyHandler != null)
		{
			Message msg = mNotifyHandler.obtainMessage(what, callbackParam);
			msg.sendToTarget();
		}

		XLUtil.logDebug(TAG, "func notifyTaskCallback ends");
	}

	// ***************** ISynDownloader start**************************
	/**
	 * 描述 ：代理底层插件初始化方法
	 */
	public int init()
	{
		XLUtil.logDebug(TAG, "func init begins");
		// Reached from message 64514 on the message thread; the return code is both returned and
		// reported under 64514.
		int rtn = mDownloader.init();
		// 运行业务层回调
		this.notifyTaskCallback(64514, rtn);
		XLUtil.logDebug(TAG, "func init ends");
		return rtn;
	}

	/**
	 * 描述 ：代理底层插件反初始化方法
	 */
	public int uninit()
	{
		XLUtil.logDebug(TAG, "func uninit begins");
		int rtn = mDownloader.uninit();
		// Stops the message Looper before reporting; the report still goes out because
		// mNotifyHandler is a separate Handler. When called from message 64515, the loop ends
		// after this message returns.
		this.stopLooper();
		// 运行业务层回调
		this.notifyTaskCallback(64515, rtn);

		XLUtil.logDebug(TAG, "func uninit ends,rtn:" + rtn);
		return rtn;
	}

	/**
	 * 描述 ：代理底层创建下载任务方法
	 * 
	 * @param param
	 * @param usrData 用户自定义数据。
	 */
	@Override
	public int createDownloadTask(DownloadParam param, int usrData,
			long permission, CreatedTaskId cTaskId)
	{
		// The new task id is read from the downloader's getTaskId after the create call, not from
		// rtn; it stays -1 when param is null.
		int rtn = mDownloader.createDownloadTask(param, usrData, permission,cTaskId);

		DownloadTaskInfo taskInfo = new DownloadTaskInfo();
		int taskId =  -1;
		if (param != null)
		{
			taskId = ((XLDownloader) mDownloader).getTaskId();
			taskInfo.setTaskId(taskId);
			taskInfo.setTaskType(param.getTaskType());
			taskInfo.setUrl(param.getUrl());
			taskInfo.setFilePath(param.getFilePath());
			taskInfo.setFileName(param.getFileName());
		}

		if (mOnTaskCreadtedTaskIdCallback != null)
		{
			// The id callback fires before the Handler notification and regardless of whether rtn
			// signals an error.
			mOnTaskCreadtedTaskIdCallback.rtnTaskId(taskId);
		}

		this.notifyTaskCallback(64513, taskId, usrData, rtn, taskInfo);
		return rtn;
	}

	/**
	 * 描述 ：代理底层暂停下载任务方法
	 * 
	 * @param taskId
	 */
	public int pauseDownloadTask(int taskId, int usrData)
	{
		XLUtil.logDebug(TAG, "func resumeDownloadTask begins,taskId:" + taskId
				+ ",usrData:" + usrData);
		int rtn = mDownloader.pauseDownloadTask(taskId, usrData);
		// Task info is re-read after the pause so the notification carries the downloader's state
		// following the call.
		DownloadTaskInfo taskInfo = this.getSingleTaskInfo(taskId);
		this.notifyTaskCallback(64516, taskId, usrData, rtn,
				taskInfo);
		XLUtil.logDebug(TAG, "func resumeDownloadTask ends, rtn:" + rtn);
		return rtn;
	}

	/**
	 * 描述 ：代理底层恢复下载任务方法
	 * 
	 * @param taskId
	 */
	public int resumeDownloadTask(int taskId, int usrData)
	{
		XLUtil.logDebug(TAG, "func resumeDownloadTask begins,taskId:" + taskId
				+ ",usrData:" + usrData);
		int rtn = mDownloader.resumeDownloadTask(taskId, usrData);

		DownloadTaskInfo taskInfo = this.getSingleTaskInfo(taskId);
		this.notifyTaskCallback(64517, taskId, usrData, rtn,
				taskInfo);
		XLUtil.logDebug(TAG, "func resumeDownloadTask ends, rtn:" + rtn);
		return rtn;
	}

	/**
	 * 描述 ：代理底层删除下载任务方法
	 * 
	 * @param taskId
	 * @param isDeleteFile
	 */
	public int deleteDownloadTask(int taskId, boolean isDeleteFile, int usrData)
	{
		XLUtil.logDebug(TAG, "func deleteDownloadTask begins,taskId:" + taskId
				+ ",usrData:" + usrData + ",isDeleteFile:" + isDeleteFile);
		int rtn = mDownloader.deleteDownloadTask(taskId, isDeleteFile, usrData);

		// Deletion reports no task object, since the task may no longer be retrievable.
		this.notifyTaskCallback(64518, taskId, usrData, rtn,
				null);
		XLUtil.logDebug(TAG, "func deleteDownloadTask ends, rtn:" + rtn);
		return rtn;
	}

	/**
	 * 描述 ：代理底层删除下载任务方法
	 * 
	 * @param url
	 *            任务Url
	 * @param isDeleteFile
	 *            是否删除文件
	 * @param usrData
	 *            用户自定义数据
	 */
	public int deleteDownloadTaskByUrl(int taskType, String url,
			boolean isDeleteFile, int usrData)
	{
		XLUtil.logDebug(TAG, "func deleteDownloadTaskByUrl begins,url:" + url
				+ ",isDeleteFile:" + isDeleteFile + ",usrData:" + usrData);

		int rtn = mDownloader.deleteDownloadTaskByUrl(taskType, url, isDeleteFile, usrData);
		// Deleting by URL is reported under the same code 64518 as deleting by id, with the id
		// taken from the downloader's getTaskId because the caller supplied only a URL.
		this.notifyTaskCallback(64518, ((XLDownloader) mDownloader)
				.getTaskId(), usrData, rtn, null);
		XLUtil.logDebug(TAG, "func deleteDownloadTaskByUrl ends, rtn:" + rtn);

		return rtn;
	}

	/**
	 * 描述 ：代理底层获得特定任务信息方法
	 * 
	 * @param taskId
	 * @param usrData
	 */
	public DownloadOperParam getTaskInfoById(int taskId, int usrData)
	{
		XLUtil.logDebug(TAG, "func getTaskInfoById begins," + "usrData:"
				+ usrData);

		DownloadOperParam rtnTaskInfo = mDownloader.getTaskInfoById(taskId,
				usrData);

		// Passes the downloader's error code and payload straight through, and also returns them
		// to a direct caller.
		this.notifyTaskCallback(64521, taskId, usrData,
				rtnTaskInfo.getErrorCode(), rtnTaskInfo.getObj());

		XLUtil.logDebug(TAG, "func getTaskInfoById ends, rtnTaskInfo:"
				+ rtnTaskInfo);

		return rtnTaskInfo;
	}

	public void synGetTaskInfoById(int taskId, int usrData)
	{
		XLUtil.logDebug(TAG, "func synGetTaskInfoById begins");
		DownloadOperParam rtnTaskInfo = mDownloader.getTaskInfoById(taskId,
				usrData);
		if (mOnSynGetTaskInfoByIdCallback != null)
		{
			// Casts the payload to DownloadTaskInfo before handing it to the callback; nothing is
			// reported when no callback is registered.
			DownloadTaskInfo taskInfo = (DownloadTaskInfo) rtnTaskInfo.getObj();
			mOnSynGetTaskInfoByIdCallback.rtnDownloadTaskInfo(taskInfo);
		}
		XLUtil.logDebug(TAG, "func synGetTaskInfoById ends");
	}
	
	/**
	 * 描述 ：代理底层获得所有任务信息方法
	 * 
	 * @param usrData
	 */
	public DownloadOperParam getAllTaskInfos(int usrData)
	{
		XLUtil.logDebug(TAG, "func getAllTaskInfos begins," + "usrData:"
				+ usrData);
		DownloadOperParam rtnTaskInfos = mDownloader.getAllTaskInfos(usrData);

		// -1 stands in the task id slot because the result covers all tasks.
		this.notifyTaskCallback(64520, -1, usrData,
				rtnTaskInfos.getErrorCode(), rtnTaskInfos.getObj());
		XLUtil.logDebug(TAG, "func getAllTaskInfos ends, rtnTaskInfos:"
				+ rtnTaskInfos);

		return rtnTaskInfos;
	}

	/**
	 * 描述 ：代理底层解析BT种子方法
	 * 
	 * @param seedPath
	 *            种子文件路径。
	 * @param usrData
	 */
	public DownloadOperParam parseBtSeedFile(String seedPath, int usrData)
	{
		XLUtil.logDebug(TAG, "func parseBtSeedFile begins, " + "seedPath:"
				+ seedPath + ",usrData:" + usrData);
		DownloadOperParam rtnSeedInfos = mDownloader.parseBtSeedFile(seedPath,
				usrData);
		// As with getAllTaskInfos, no single task applies, so -1 fills the task id slot.
		this.notifyTaskCallback(64522, -1, usrData,
				rtnSeedInfos.getErrorCode(), rtnSeedInfos.getObj());
		XLUtil.logDebug(TAG, "func parseBtSeedFile ends, rtnSeedInfos:"
				+ rtnSeedInfos);
		return rtnSeedInfos;
	}

	/**
	 * 处理 任务状态改变 对列表的操作
	 */
	private void handTaskStateChange(DownloadTaskInfo taskInfo)
	{
		// Keeps mRunningTaskList in step with task state under the list's lock. State 1 adds the
		// task if it is not already present; any other state removes the entry with the same id.
		// For example, task 7 moving from state 1 to 3 has its entry with id 7 removed. If no
		// entry matches, remove(null) returns false and the list is unchanged.
		if (taskInfo != null)
		{
			synchronized (this.mRunningTaskList)
			{
				if (taskInfo.getTaskState() != 1)
				{
					XLUtil.logDebug(TAG, "remove task" + ",task id:"
							+ taskInfo.getTaskId());
					// 按任务ID查找列表中对应的任务
					DownloadTaskInfo sTaskInfo = null;
					// The match is made by id because the incoming object is freshly fetched and
					// need not be the instance already stored.
					for (DownloadTaskInfo rTaskInfo : this.mRunningTaskList)
					{
						if (rTaskInfo.getTaskId() == taskInfo.getTaskId())
						{
							sTaskInfo = rTaskInfo;
							break;
						}
					}
					boolean ret = this.mRunningTaskList.remove(sTaskInfo);
					XLUtil.logDebug(TAG, "remove task ret:" + ret);
				}
				else
				{
					XLUtil.logDebug(TAG, "add task " + ",task id:"
							+ taskInfo.getTaskId());
					// Duplicate prevention relies on DownloadTaskInfo.equals.
					if (!this.mRunningTaskList.contains(taskInfo))
					{
						this.mRunningTaskList.add(taskInfo);
					}
				}
			}
		}
	}

	/**
	 * 描述 ：任务状态改变的回调。
	 * 
	 * @param taskId
	 * @param taskState
	 * @param errorCode
	 * @param taskInfo
	 */
	public void onTaskStateChangedNotify(int taskId, int taskState,
			int errorCode, DownloadTaskInfo taskInfo)
	{
		XLUtil.logDebug(TAG, "func onTaskStateChangedNotify begins, "
				+ "taskId:" + taskId + ",errorCode:" + errorCode + ",taskState:"
				+ taskState + ",taskInfo:" + taskInfo);

		// State is re-read from the downloader; the taskInfo argument is only logged.
		DownloadTaskInfo singleTaskInfo = this.getSingleTaskInfo(taskId);

		if (singleTaskInfo!= null){
			//在这里进行处理，处理mRunningTaskList 对应的任务信息。
			handTaskStateChange(singleTaskInfo);
			//检查是否需要刷新mRefreshRunner
			startOrStopRefreshRunner();
			
			// Counting runs immediately on state 3, besides the periodic counting done by the
			// refresh runner.
			if (singleTaskInfo.getTaskState() == 3)
			{
				XLUtil.logDebug(TAG, "count success DownloadTasks start !"
						+ " id:" + singleTaskInfo.getTaskId() + " state:"
						+ singleTaskInfo.getTaskState());
				
				countDownloadInfo(singleTaskInfo);
			}
		}

		// taskState is passed in the usrData slot, so receivers of 64524 find it there.
		this.notifyTaskCallback(64524, taskId, taskState,
				errorCode, singleTaskInfo);
		
		// Called even when singleTaskInfo is null.
		DownloadHelper.reportIfDownloadComplete(singleTaskInfo, XLDownloader.getContext());
		XLUtil.logDebug(TAG, "func onTaskStateChangedNotify ends");
	}

	// ***************** ISynDownloader end**************************

	private DownloadTaskInfo getSingleTaskInfo(int taskId)
	{
		XLUtil.logDebug(TAG, "func getSingleTaskInfo begins, " + "taskId:"
				+ taskId);

		// User data -1 marks this as an internal lookup; the payload is taken as-is and may be
		// null.
		DownloadOperParam operParam = mDownloader.getTaskInfoById(
				taskId, -1);

		DownloadTaskInfo taskInfo = null;
		if (operParam != null)
		{
			taskInfo = (DownloadTaskInfo) operParam.getObj();
		}

		XLUtil.logDebug(TAG, "func getSingleTaskInfo ends, " + "taskInfo:"
				+ taskInfo);
		return taskInfo;
	}

	public void setEtmNetType(int uiType)
	{
		mDownloader.setEtmNetType(uiType);
	}

	@Override
	public void countDownloadInfo(DownloadTaskInfo uiTaskInfo)
	{
		mDownloader.countDownloadInfo(uiTaskInfo);
	}

	
	public interface OnTaskCreadtedTaskIdCallback
	{
		/**
		 * 返回下载建立下载任务成功后的的 TaskId
		 * @param taskId
		 */
		public void rtnTaskId(int taskId);
	}
	
	public interface OnSynGetTaskInfoByIdCallback
	{
		/**
		 * 同步 call
		 * 返回 taskinfo
		 */
		public void rtnDownloadTaskInfo(DownloadTaskInfo taskInfo);
	}
	
	/**
	 * 根据运行中任务列表是否为空，开启或停止刷新runner
	 */
	private void startOrStopRefreshRunner(){
		// Must run on a thread that can touch mMessageHandler and mRefreshRunner. A non-empty list
		// with no runner starts one; an empty list with a runner stops it. Calls in the other two
		// combinations do nothing, so repeated calls never post a second runner.
		if (this.mRunningTaskList.size() != 0)
		{
			if(this.mRefreshRunner == null)
			{
				XLUtil.logDebug(TAG, " start runner");
				this.mRefreshRunner = new RefreshRunner();
				// The first run happens promptly on the message thread; after that the runner
				// re-posts itself.
				this.mMessageHandler.post(mRefreshRunner);
			}
		}
		else
		{
			if(this.mRefreshRunner != null)
			{
				XLUtil.logDebug(TAG, " stop runner");
				this.mMessageHandler.removeCallbacks(mRefreshRunner);
				// Nulling the field also stops a run in progress from re-posting, because
				// RefreshRunner.run checks it first.
				this.mRefreshRunner = null;
			}
		}
	}
	
	
	/**
	 * Returns early on an empty list. Otherwise it queries all tasks fresh with user data 0, keeps
	 * those in state 1, and posts them as 64528 only when at least one is found.
	 */
	private void runningTasksCallBack(){
		if (this.mRunningTaskList == null
				|| this.mRunningTaskList.size() ==0)
		{
			return;
		}
		else
		{
			DownloadOperParam rtnTaskInfos = mDownloader.getAllTaskInfos(0);
			List<DownloadTaskInfo> allTaskInfos = (List<DownloadTaskInfo>) rtnTaskInfos.getObj();
			List<DownloadTaskInfo> runningTaskInfos = new ArrayList<DownloadTaskInfo>();
			// The filter uses the downloader's current states rather than the cached running list.
			for (DownloadTaskInfo downloadTaskInfo : allTaskInfos) {
				if (downloadTaskInfo.getTaskState() == 1) {
					runningTaskInfos.add(downloadTaskInfo);
				}
			}
			if(runningTaskInfos.size() < 1)  {
				return;
			}
			DownloadOperParam mDownloadOperParam = new DownloadOperParam();
			mDownloadOperParam.setObj(runningTaskInfos);
			mDownloadOperParam.setErrorCode(0);
			this.notifyTaskCallback(64528, -1, 0,
					mDownloadOperParam.getErrorCode(), mDownloadOperParam.getObj());

		}
	}
	
	/**
	 * 刷新 RunningTaskList的下载任务信息。
	 */
	private void countDownloadTasks(){
		//遍历 DownloadTaskList
		
		for (DownloadTaskInfo uiTaskInfo : this.mRunningTaskList)
		{
			// Only tasks in these four states are counted; any other state is skipped.
			if ((uiTaskInfo.getTaskState() == 4)
					|| (uiTaskInfo.getTaskState() == 2)
					|| (uiTaskInfo.getTaskState() == 3)
					|| (uiTaskInfo.getTaskState() == 1))
			{
				XLUtil.logDebug(TAG, "countDownloadTasks start !"
						+ " id:" + uiTaskInfo.getTaskId() + " state:"
						+ uiTaskInfo.getTaskState());
				countDownloadInfo(uiTaskInfo);
			}
		}
	}
	
	/**
	 * Reports running tasks first, then refreshes their counts.
	 */
	private void updateRunnningTaskList(){
		runningTasksCallBack();
		countDownloadTasks();
	}
	/**
	 * 消息队列线程，开启消息队列
	 */
	private class MessageThread extends Thread
	{
		public void run()
		{
			// Looper.prepare must come before the Handler is built, or the Handler constructor
			// throws because this thread would have no Looper.
			Looper.prepare();
			synchronized (mSyncObject)
			{
				/**
				 * 创建消息句柄，消息句柄会绑定到消息队列上。
				 */
				createMsgHandler();
				// Status 1 is set under the same lock as Handler creation, so a reader holding the
				// lock sees either both done or neither.
				mMsgQueueStatus = 1;
			}
			// Announces readiness as 64525 with no task, then Looper.loop blocks until stopLooper
			// quits it.
			notifyTaskCallback(64525, -1);
			Looper.loop();
		}
	}

	/**
	 * 刷新 RunningTaskList的下载任务信息。
	 */
	public class RefreshRunner implements Runnable
	{

		public RefreshRunner()
		{
		}

		/**
		 * Repeats every 1500 ms on the message thread while mRefreshRunner is set. Callbacks are
		 * removed before re-posting so at most one copy is pending.
		 */
		public void run()
		{
			updateRunnningTaskList();
			//循环
			if (mRefreshRunner != null){
				mMessageHandler.removeCallbacks(mRefreshRunner);
				mMessageHandler.postDelayed(this, 1500);
			}
		}
	}
}
