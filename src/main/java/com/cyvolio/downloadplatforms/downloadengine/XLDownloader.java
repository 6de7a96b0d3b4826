/*
 * Wraps a native download engine behind the ISynDownloader interface: each operation logs,
 * forwards to a native method, and returns the engine's integer result either directly or inside a
 * DownloadOperParam. Queries that return lists work by callback: the method installs an empty list
 * under mSyncObj, calls the native query, and the engine fills the list through
 * onSingleTaskInfoObtained or onSeedFileItemFound before it is handed back and the field is
 * cleared. setContext must run before init, because init passes the context and the system path
 * built from it to the engine. countDownloadInfo records per-task byte counters in
 * DownloadCounterDB, reading figures the engine writes into public fields.
 */
package com.cyvolio.downloadplatforms.downloadengine;

import android.content.Context;

import com.cyvolio.downloadplatforms.db.DownloadCounterDB;
import com.cyvolio.downloadplatforms.entity.CreatedTaskId;
import com.cyvolio.downloadplatforms.entity.DownloadInfo;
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
 * The engine receives this instance in init, so its public callback methods and public counter
 * fields must keep their names and signatures for the native side to reach them.
 */
class XLDownloader implements ISynDownloader {
	private final static String TAG = XLUtil.getTagString(XLDownloader.class);

	private static final String FILTER_HOSTS="91rb.com,sj.91.com,kuaiapk.com,newapk.net,54maker.com";
	/**
	 * init creates this directory with XLUtil.ensureDir and hands it to the engine as the download
	 * directory.
	 */
	private final static String DOWNLOAD_DEFAULT_PATH = "/sdcard/PFDOWNLOAD/";
	/**
	 * Appended to the app's private data directory by setContext; for example, package com.example
	 * gives /data/data/com.example/DownloadPlatform/.
	 */
	private final static String SYSTEM_DEFAULT_PATH = "DownloadPlatform/";
	private final static int ETM_UNKNOWN_NET = 0xf0000000;
	private final static int ETM_NT_3G = 0x00040000;
	private final static int ETM_NT_WLAN = 0x00080000;

	/**
	 * Static and so shared by every instance; it stays null until setContext runs.
	 */
	private static String mSystemPath = null;

	/**
	 * Set only when native init returns 0, and cleared only when unInit returns 0, so a failed
	 * call leaves the flag unchanged.
	 */
	private boolean mIsInit = false;

	private INotifier mObjNotified = null;
	private IMessageSender mMsgSender = null;

	/**
	 * deleteDownloadTaskByUrl stores the id it resolved here, and getTaskId reads it under
	 * mSyncObj.
	 */
	private int mTaskId;
	/**
	 * Non-null only while getTaskInfoById or getAllTaskInfos is inside its synchronized block;
	 * outside that window onSingleTaskInfoObtained returns 1.
	 */
	private List<DownloadTaskInfo> mDownloadTaskInfos = null;
	/**
	 * Non-null only while parseBtSeedFile is inside its synchronized block.
	 */
	private List<TorrentSeedInfo> mSeedInfoList = null;
	private Object mSyncObj = new Object();
	/**
	 * Start at -1; countDownloadInfo sets them to 0 before each engine query so that a stale value
	 * is not read back.
	 */
	public long mOriginResDlBytes = -1;
	public long mDownloadedDlBytes = -1;
	public int mTestId = -1;

	// Context
	private static Context mCtx;
	private static String mfHost = null;

	// Native libraries of the download engine
	static {
		// The libraries load when the class is initialized, so the native methods below resolve
		// before any instance exists; a missing library fails class initialization with
		// UnsatisfiedLinkError.
		System.loadLibrary("xl_common");
		System.loadLibrary("embed_thunder");
		System.loadLibrary("embed_thunder_manager");
		System.loadLibrary("xldpbrothers");
	}    

	/**
	 * Either argument may be null; taskStateChangedNotify and sendMessage check for null before
	 * forwarding.
	 */
	public XLDownloader(INotifier obj, IMessageSender objMsg) {
		mObjNotified = obj;
		mMsgSender = objMsg;
	}

	/**
	 * Static, so it affects all instances; a null ctx throws at getPackageName before mSystemPath
	 * is built.
	 */
	public static void setContext(Context ctx) {
		mCtx = ctx;
		mSystemPath=new String("/data/data/"+mCtx.getPackageName()+"/"+SYSTEM_DEFAULT_PATH);
	}

	public static Context getContext() {
		return mCtx;
	}

	public int getTaskId() {
		int id = 0;
		synchronized(mSyncObj) {
			id = mTaskId;
		}
		return id;
	}

	@Override
	public DownloadOperParam parseBtSeedFile(String seedPath,
			int usrData) {
		XLUtil.logDebug(TAG, "func parseBtSeedFile begins, seedPath:" + seedPath + ",usrData:" + usrData);

		DownloadOperParam rtnParam = new DownloadOperParam();

		int rtn;
		// A fresh list is installed for each call so that entries from an earlier parse do not mix
		// with the new ones.
		synchronized(mSyncObj) {
			mSeedInfoList = new ArrayList<TorrentSeedInfo>();

			// the native side fills mSeedInfoList through onSeedFileItemFound
			rtn = getSeedFileInfo(seedPath, 5);

			// The list is attached only on success, but the error code is set on every path below.
			if(0 == rtn) {
				rtnParam.setObj(mSeedInfoList);
			}
			
			if(null != mSeedInfoList) {
				XLUtil.logDebug(TAG, "func parseBtSeedFile, size:" + mSeedInfoList.size());
			} else {
				XLUtil.logError(TAG, "func parseBtSeedFile, mSeedInfoList == NULL");
			}
			
			// Clearing the field leaves the returned list reachable only through rtnParam.
			mSeedInfoList = null;
		}

		rtnParam.setErrorCode(rtn);

		XLUtil.logDebug(TAG, "func parseBtSeedFile ends, rtn:" + rtn);
		return rtnParam;
	}

	@Override
	public int init() {
		XLUtil.logDebug(TAG, "func init begins, mIsInit:" + mIsInit);

		int rtn = 0;

		// A second init returns 4 without calling the engine again.
		if(true == mIsInit) {
			rtn = 4;//MobileDownloaderErrorCode.SDK_ERROR_INIT_ALREADY;
			XLUtil.logWarn(TAG, "func init ends, ALREADY init");
			return rtn;
		}

		String uiVersion = "1.0";
		String li = "10111";

		int partnerId = 0;
		mfHost = "abcd";

		// The fixed string parses to the app id 10111.
		int appid = Integer.parseInt(li);
		rtn = init(mCtx, this, mSystemPath, uiVersion, appid, partnerId);

		// These steps run even when native init returned non-zero, because they sit before the
		// success check.
		XLUtil.ensureDir(DOWNLOAD_DEFAULT_PATH);
		setdownloadpath(DOWNLOAD_DEFAULT_PATH);

		if(0 == rtn) {
			mIsInit = true;
		}

		XLUtil.logDebug(TAG, "func init ends, rtn:" + rtn 
				+ ",uiVersion:" + uiVersion + ",partnerId:" + partnerId);
		return rtn;
	}

	@Override
	public int uninit() {
		XLUtil.logDebug(TAG, "func uninit begins");
		int rtn = 0;
		// Calling uninit before a successful init returns 5 and leaves the engine untouched.
		if(false == mIsInit) {
			rtn = 5;//MobileDownloaderErrorCode.SDK_ERROR_UNINIT_NOT_INIT
			XLUtil.logWarn(TAG, "func uninit ends, NOT init");
			return rtn;
		}
		rtn = unInit();
		if(0 == rtn) {
			mIsInit = false;
		}

		XLUtil.logDebug(TAG, "func uninit ends, rtn:" + rtn);
		return rtn;
	}

	@Override
	public int createDownloadTask(DownloadParam param, 
			int usrData,long permission, CreatedTaskId cTaskId) {
		XLUtil.logDebug(TAG, "func createDownloadTask begins," 
				+ "param:" + param + ",usrData:" + usrData);

		int rtn = 0;
		// A null param returns 3 before anything is logged or passed to the engine.
		if(null == param) {
			rtn = 3;// MobileDownloaderErrorCode.SDK_ERROR_PARAMETER_ILLEGAL
			XLUtil.logDebug(TAG, "func createDownloadTask ends, appKey is null");
			return rtn;
		}

		XLUtil.logDebug(TAG, "func createDownloadTask,type:" + param.getTaskType()
				+ ",url:" + param.getUrl() + ",fileName:" + param.getFileName() 
				+ ",filePath:" + param.getFilePath());

		int taskType = 0;
		String cookie = param.getCookie();
		
		// A non-empty cookie is turned into a header line, so "a=1" becomes "Cookie:a=1\r\n"; a
		// null or empty cookie is passed through unchanged.
		if(null != cookie && !cookie.equals("")) {
			cookie = "Cookie:"+cookie + "\r\n";
		}

		// Interface task type 0 is sent as engine type 0 and type 2 as engine type 4, both through
		// the URL call; type 1 goes to the BT call, and any other value returns 3.
		switch(param.getTaskType()) {
		case 0://TASK_TYPE_HTTP:
			taskType = 0;
			rtn = createtaskByEttUrl(param.getUrl(), param.getFilePath(), param.getFileName(),
					0, taskType, cookie, param.getRefUrl());
			break;
		case 1://TASK_TYPE_BT:
			// A missing file-index array returns 3 before the BT call is made.
			if(null == param.getFileIndexTobeDownloaded()) {
				return 3;//MobileDownloaderErrorCode.SDK_ERROR_PARAMETER_ILLEGAL;
			}
			int[] indexArray = param.getFileIndexTobeDownloaded();
			if(null != indexArray) {
				rtn = createtaskByEttBT(param.getFilePath(), param.getFileName(),
						param.getSeedFileFullPath(), indexArray);
			} else {
				rtn = 3;
			}
			break;
		case 2://Virtual task type:TASK_TYPE_HTTP_NO_REF
			taskType = 4;
			rtn = createtaskByEttUrl(param.getUrl(), param.getFilePath(), param.getFileName(),
					0, taskType, cookie, param.getRefUrl());
			break;
		default:
			rtn = 3;
			break;
		}

		XLUtil.logDebug(TAG, "func createDownloadTask ends, rtn:" + rtn
				+ ",taskId:" + mTaskId);

		return rtn;
	}

	@Override
	public int pauseDownloadTask(int taskId, int usrData) {
		XLUtil.logDebug(TAG, "func pauseDownloadTask begins," + "taskId:" + taskId
				+ ",usrData:" + usrData);
		// The native result is returned unchanged; usrData is only logged here and in resume.
		int rtn = pausetask(taskId);
		XLUtil.logDebug(TAG, "func pauseDownloadTask ends");
		return rtn;
	}

	@Override
	public int resumeDownloadTask(int taskId, int usrData) {
		XLUtil.logDebug(TAG, "func resumeDownloadTask begins,"
				+ " taskId:" + taskId + ",usrData:" + usrData);
		int rtn = resumetask(taskId);
		XLUtil.logDebug(TAG, "func resumeDownloadTask ends");
		return rtn;
	}

	@Override
	public int deleteDownloadTask(int taskId, boolean isDeleteFile, int usrData) {
		XLUtil.logDebug(TAG, "func deleteDownloadTask begins,"
				+ "isDeleteFile:" + isDeleteFile + ",usrData:" + usrData);
		int rtn = destroytask(taskId, isDeleteFile);
		XLUtil.logDebug(TAG, "func deleteDownloadTask ends, rtn:" + rtn);
		return rtn;
	}

	@Override
	public int deleteDownloadTaskByUrl(int taskType, String url, boolean isDeleteFile, int usrData) {
		XLUtil.logDebug(TAG, "func deleteDownloadTaskByUrl begins,"
				+ "url:" + url 
				+ ",isDeleteFile:" + isDeleteFile + ",usrData:" + usrData);
		int rtn;
		// A null or empty URL returns 3 with no native call.
		if(XLUtil.isNullOrEmpty(url)) {
			rtn = 3;//MobileDownloaderErrorCode.SDK_ERROR_PARAMETER_ILLEGAL;
		} else {
			int taskId = 0;
			// The interface task type is converted with DownloadHelper.getRealTaskType before the
			// lookup, and the id found is passed to destroytask without a check.
			taskId = getTaskIdByUrl(url, DownloadHelper.getRealTaskType(taskType));
			rtn = destroytask(taskId, isDeleteFile);
			mTaskId = taskId;

			XLUtil.logDebug(TAG, "func deleteDownloadTaskByUrl ends, rtn:" + rtn
					+ ",taskId:" + taskId);
		}

		return rtn;
	}

	@Override
	public DownloadOperParam getTaskInfoById(int taskId, int usrData) {
		XLUtil.logDebug(TAG, "func getTaskInfoById begins,usrData:" + usrData);
		DownloadOperParam rtnParam = new DownloadOperParam();

		int rtn = 0;

		synchronized(mSyncObj) {
			mDownloadTaskInfos = new ArrayList<DownloadTaskInfo>();

			// the native side fills mDownloadTaskInfos through onSingleTaskInfoObtained
			rtn = getTaskInfo(taskId);
			XLUtil.logDebug(TAG, "func getTaskInfoById, rtn:" + rtn + " taskId:"+taskId);

			if(0 == rtn) {
				// onSingleTaskInfoObtained inserts at index 0, so element 0 is the entry delivered
				// last.
				rtnParam.setObj(mDownloadTaskInfos.get(0));
			}
			// Clearing the list does not affect the entry already placed in rtnParam.
			mDownloadTaskInfos.clear();
			mDownloadTaskInfos = null;
		}

		rtnParam.setErrorCode(rtn);

		XLUtil.logDebug(TAG, "func getTaskInfoById ends, rtnTaskInfo:" + rtnParam.getObj());
		return rtnParam;
	}

	@Override
	public DownloadOperParam getAllTaskInfos(int usrData) {
		XLUtil.logDebug(TAG, "func getAllTaskInfos begins,usrData:" + usrData);

		DownloadOperParam rtnParam = new DownloadOperParam();

		int rtn = 0;
		synchronized(mSyncObj) {
			mDownloadTaskInfos = new ArrayList<DownloadTaskInfo>();
			rtn = getAllTasks();
			XLUtil.logDebug(TAG, "func getAllTaskInfos, rtn:" + rtn);
			if(0 == rtn) {
				// The list itself is handed out and the field is only nulled, not cleared, so the
				// caller keeps every entry; because each callback inserts at index 0, the entries
				// come out in reverse order of delivery.
				rtnParam.setObj(mDownloadTaskInfos);
			}
			mDownloadTaskInfos = null;
		}
		rtnParam.setErrorCode(rtn);

		XLUtil.logDebug(TAG, "func getAllTaskInfos ends, rtnTaskInfos:" + rtnParam.getObj());
		return rtnParam;
	}

	/**
	 * Forwards to the notifier with null as the last argument and returns 0 on every path.
	 */
	public int taskStateChangedNotify(int tid, int state, int errorCode) {

		XLUtil.logDebug(TAG, "func taskStateChangedNotify begins," +
				" taskId:" + tid + ",taskState:" + state + ",error:" + errorCode
				+ ",mObjNotified:" + mObjNotified);
		
		if(null != mObjNotified) {
			mObjNotified.onTaskStateChangedNotify(tid, state, errorCode, null);
		}
		XLUtil.logDebug(TAG, "func taskStateChangedNotify ends");
		return 0;
	}
	
	public void sendMessage(int callback, int usrData){
		XLUtil.logDebug(TAG, "func sendMessage begins, callback:" + callback
				+ ",usrData:" + usrData + ",mMsgSender:"+mMsgSender);
		if(null != mMsgSender) {
			mMsgSender.onSendMessage(callback, usrData);
		}
		XLUtil.logDebug(TAG, "func sendMessage ends");
	}
	
	/**
	 * Hands the pair to the static native sendMessageHandler; the Java side does nothing else with
	 * it.
	 */
	public void runCallback(int callback, int usrData){
		XLUtil.logDebug(TAG, "func runCallback begins, callback:" + callback
				+ ",usrData:" + usrData );
		sendMessageHandler(callback, usrData);
		XLUtil.logDebug(TAG, "func runCallback ends");
	}

	public int onSingleTaskInfoObtained(int taskId, int taskType, int taskState,
			int errorCode, int taskSpeed, long downloadedSize, long fileSize, long startTime, long lastTime, 
			String fileName, String filePath, String fileUrl) {
		XLUtil.logDebug(TAG, "func onSingleTaskInfoObtained begins,"
				+ " taskId:" + taskId + ",taskSpeed:" + taskSpeed
				+ ",taskState:" + taskState + ",errorCode:" + errorCode
				+ ",fileName:" + fileName + ",filePath:" + filePath
				+",downloadedSize:" + downloadedSize
				+ ",fileSize:" + fileSize + ",startTime:" + startTime + ",endTime:" + lastTime
				+ ",fileUrl:" + fileUrl);
		int rtn = 0;
		// Returning 1 tells the engine that no query is collecting results.
		if(null == mDownloadTaskInfos) {
			XLUtil.logError(TAG, "func onSingleTaskInfoObtained ends, NULL == mDownloadTaskInfos");
			return 1;
		}

		XLDownloadTaskInfo singleTaskInfo =  
			new XLDownloadTaskInfo();

		singleTaskInfo.setTaskId(taskId);
		// The engine's task type is converted back with DownloadHelper.getVirtualTaskType, the
		// reverse direction of the conversion used when deleting by URL.
		singleTaskInfo.setTaskType(DownloadHelper.getVirtualTaskType(taskType));
		singleTaskInfo.setTaskState(taskState);
		singleTaskInfo.setDownloadSpeed(taskSpeed);
		singleTaskInfo.setErrorCode(errorCode);
		singleTaskInfo.setFileName(fileName);
		singleTaskInfo.setFilePath(filePath);
		singleTaskInfo.setUrl(fileUrl);
		singleTaskInfo.setDownloadedSize(downloadedSize);
		singleTaskInfo.setFileSize(fileSize);
		singleTaskInfo.setStartTime(startTime);
		singleTaskInfo.setEndTime(lastTime);
		// If the engine calls back on the thread already holding mSyncObj inside a query, Java's
		// reentrant monitors let it enter without blocking.
		synchronized(mSyncObj) {
			mDownloadTaskInfos.add(0, singleTaskInfo);
		}

		XLUtil.logDebug(TAG, "func onSingleTaskInfoObtained ends, rtn:" + rtn);
		return rtn;
	}

	public void onSeedFileItemFound(String fileName, String fullPath, long fileSize, 
			int fileIndex) {
		XLUtil.logDebug(TAG, "func onSeedFileItemFound begins,name:" + fileName
				+ ",path:" + fullPath
				+ ",size:" + fileSize
				+ ",index:" + fileIndex);
		TorrentSeedInfo seedInfo = 
				new TorrentSeedInfo(fileName, fullPath, fileSize, fileIndex);
		synchronized(mSyncObj) {
			// Items are appended, so seed entries keep the order in which the engine reports them.
			mSeedInfoList.add(seedInfo);
		}

		XLUtil.logDebug(TAG, "func onSeedFileItemFound ends");
	}

	@Override
	public void setEtmNetType(int netType) {
		XLUtil.logDebug(TAG, "func setEtmNetType begins");
		// The native result is discarded.
		setNetType(netType);
		XLUtil.logDebug(TAG, "func setEtmNetType ends");
	}

	/**
	 * Each native method is bound by JNI to a symbol in the libraries loaded above, so renaming a
	 * method or changing its parameters breaks that binding.
	 */
	private native int init(Context ctx,XLDownloader obj,String sysDir,String uiVersion,int appid,int partnerId);

	private native int unInit();
	
	private native int setOriginalMode(int type, int float1);
	
	private native int setNetType(int type);
	
	private native int setdownloadpath(String path);
	private native int getdownloadtaskinfo(int taskId);

	private native int createtaskByEttUrl(String url,String fileDir,String fileName,
			long length,int taskType, String cookies, String refUrl);

	private native int createtaskByEttBT(String fullPath, String fileName,
			String seedFile, int[] fileIndexArray);

	private native int destroytask(int taskId,boolean isDeleteFile);

	private native int pausetask(int taskId);

	private native int resumetask(int taskId);

	private native int getTaskInfo(int taskId);

	private native int getSeedFileInfo(String seedFile, int filtFlag);

	private native int getAllTasks();

	private native int getTaskIdByUrl(String url, int taskType);
	
	private native static void sendMessageHandler(int callback, int usrData);
	
	@Override
	public void countDownloadInfo(DownloadTaskInfo mDownloadTaskInfo) {
		
		if (mDownloadTaskInfo != null) {
			int taskId = mDownloadTaskInfo.getTaskId();
				
			// A task in state 3 takes the completed-task path; every other state records a live
			// snapshot.
			if (mDownloadTaskInfo.getTaskState() == 3) {
				countSuccessTaskDownloadInfo(mDownloadTaskInfo);
			} else {
				
				// the native side updates mOriginResDlBytes and mDownloadedDlBytes
				mOriginResDlBytes = 0;
				mDownloadedDlBytes = 0;
				getAllTaskDownloadingInfo(taskId);
				
				XLUtil.logDebug(TAG, "XLDownloader query originResDlBytes:" + mOriginResDlBytes);
				XLUtil.logDebug(TAG, "XLDownloader query mDownloadedDlBytes:" + mDownloadedDlBytes);
				
				// Only mTaskId is set here; on a task's first visit the row is inserted with just
				// that id, and the counts just read are not stored until a later call.
				DownloadInfo mDownloadInfo = new DownloadInfo();
				mDownloadInfo.mTaskId = taskId;
				
				List<DownloadInfo> mDownloadInfos = DownloadCounterDB.getInstance(mCtx).queryDownloadInfo(taskId);
				if (mDownloadInfos.size() == 0) {
					DownloadCounterDB.getInstance(mCtx).insertDownloadInfo(mDownloadInfo);
				} else {
					// A row is updated only when at least one count is non-zero, so a zero reading
					// never overwrites earlier figures.
					if (mOriginResDlBytes != 0 || mDownloadedDlBytes != 0) {
						mDownloadInfo.mOriginResDlBytes = mOriginResDlBytes;
						mDownloadInfo.mDownloadedDlBytes = mDownloadedDlBytes;
						
						DownloadCounterDB.getInstance(mCtx).updateDownloadInfo(mDownloadInfo);
						
						XLUtil.logDebug(TAG, "XLDownloader mDownloadTaskInfo.mOriginResDlBytes:" + mDownloadInfo.mOriginResDlBytes);
						XLUtil.logDebug(TAG, "XLDownloader mDownloadTaskInfo.mDownloadedDlBytes:" + mDownloadInfo.mDownloadedDlBytes);
					}
				}
				
			}
		}
		
	}
	
	/**
	 * For a completed task, stores its downloaded size and derives the origin byte count from the
	 * row saved while it was downloading, or takes the engine's count when that row has no bytes.
	 */
	private void countSuccessTaskDownloadInfo(DownloadTaskInfo mDownloadTaskInfo) {
		
		if (mDownloadTaskInfo != null) {
			
			int taskId = mDownloadTaskInfo.getTaskId();
			DownloadInfo mDownloadInfo = new DownloadInfo();
			mDownloadInfo.mTaskId = taskId;
			// The final size comes from the task info, not from the engine's counters.
			mDownloadInfo.mDownloadedDlBytes = mDownloadTaskInfo.getDownloadedSize();
			List<DownloadInfo> mDownloadInfos = DownloadCounterDB.getInstance(mCtx).queryDownloadInfo(taskId);
			// the engine's own origin count, kept when no ratio was recorded while downloading
			if (mDownloadInfos.size() == 0 || mDownloadInfos.get(0).mDownloadedDlBytes == 0) {
				mOriginResDlBytes = 0;
				getAllTaskDownloadingInfo(taskId);
				mDownloadInfo.mOriginResDlBytes = mOriginResDlBytes;
			}
			// A task with no earlier row is inserted with the engine's origin count fetched above.
			if (mDownloadInfos.size() == 0) {
				DownloadCounterDB.getInstance(mCtx).insertDownloadInfo(mDownloadInfo);
			} else {
				DownloadInfo mPreDownloadInfo = mDownloadInfos.get(0);
				
				// This falls back to the engine count read above; that read ran whenever the
				// stored downloaded count is 0, which is exactly when the scaling below is
				// skipped.
				long totalOrigDownloaded = mDownloadInfo.mOriginResDlBytes;
				
				// scale the final size by the ratio recorded while downloading
				if (mPreDownloadInfo.mDownloadedDlBytes != 0) {
					// For example, a stored row with 300 origin bytes and 200 downloaded bytes
					// gives a ratio of 1.5, so a final size of 1000 records 1500 origin bytes.
					totalOrigDownloaded = (long) (mDownloadInfo.mDownloadedDlBytes * ((double)mPreDownloadInfo.mOriginResDlBytes / mPreDownloadInfo.mDownloadedDlBytes));
				}
				
				mDownloadInfo.mOriginResDlBytes = totalOrigDownloaded;
				
				DownloadCounterDB.getInstance(mCtx).updateDownloadInfo(mDownloadInfo);
				
				XLUtil.logDebug(TAG, "XLDownloader success task mDownloadTaskInfo.mOriginResDlBytes:" + mDownloadInfo.mOriginResDlBytes);
				XLUtil.logDebug(TAG, "XLDownloader success task mDownloadTaskInfo.mDownloadedDlBytes:" + mDownloadInfo.mDownloadedDlBytes);
			}
		}
		
	}
	
	/**
	 * The engine reports through mOriginResDlBytes and mDownloadedDlBytes rather than through its
	 * return value, which both counting methods ignore.
	 */
	private native int getAllTaskDownloadingInfo(int taskId);
}
