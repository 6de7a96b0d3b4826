/*
 * Wraps an asynchronous download engine behind a client that first validates a certification id
 * and then lets callers create, pause, resume, delete and query download tasks.
 * initDownloadService sets the service status to INITING and runs verificationDownloadService.
 * That method either accepts a still-valid cached CertificationInfo or asks a remote endpoint
 * through AsyncGetDataTask; on success it hands this client to DownloaderFactory, and
 * onDownloaderCreate wires the engine to the private listener objects before calling init. Engine
 * callbacks update mServiceStatus and a per-task map of in-flight operations, then fan out to the
 * registered listeners. Task create, control and query calls require INIT_SUCCESS and otherwise
 * return 5, or null for the synchronous query.
 */
package com.cyvolio.downloadplatforms;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadplatforms.DownloadClientConstant.DownloadOperateEvent;
import com.cyvolio.downloadplatforms.DownloadClientConstant.DownloadServiceStatus;
import com.cyvolio.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.cyvolio.downloadplatforms.callback.OnDownloadTaskStatusListener;
import com.cyvolio.downloadplatforms.callback.OnRunningTasksListener;
import com.cyvolio.downloadplatforms.db.DownloadCounterDB;
import com.cyvolio.downloadplatforms.downloadengine.DownloaderFactory;
import com.cyvolio.downloadplatforms.downloadengine.TorrentSeedInfo;
import com.cyvolio.downloadplatforms.entity.AuthorizationInfo;
import com.cyvolio.downloadplatforms.entity.CertificationInfo;
import com.cyvolio.downloadplatforms.entity.DownloadInfo;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;
import com.cyvolio.downloadplatforms.interfaces.IAsynDownloader;
import com.cyvolio.downloadplatforms.interfaces.IDownloadConnector;
import com.cyvolio.downloadplatforms.misc.DownloadConstant.DownloadServiceVerificationStatus;
import com.cyvolio.downloadplatforms.util.JsonParser;
import com.cyvolio.downloadplatforms.util.ReportSingleInstance;
import com.cyvolio.downloadplatforms.util.XLUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This class is subject to work including: 1.init the download platform 2.create
 * download task 3.control download task: pause resume delete
 * 4.download results callback. 5.certificationId of certification check
 * 
 */
public final class XLDownloadClient implements IXLDownloadClientInner
{
	private final static String TAG = XLUtil.getTagString(XLDownloadClient.class);

	/**
	 * Preference key read by isFirstInstall; it defaults to true and is rewritten to false on the
	 * first read, so only the first call ever sees true.
	 */
	private static final String PREFERENCES_KEY_ISFIRSTINSTALL = "isFirstInstall";

	/**
	 * Stays null until onDownloaderCreate receives a non-null engine; most task calls test it
	 * together with mServiceStatus.
	 */
	private IAsynDownloader mDownloader;
	private Context mContext;
	private DownloadPref mDownloadPref;
	/**
	 * Lifecycle: INITING during verification and engine start, then INIT_SUCCESS or INIT_FAIL from
	 * onDownloadInit; UNINITING during shutdown, then UINIT_SUCCESS or UINIT_FAIL. A new init is
	 * refused only while the status is INIT_SUCCESS, INITING or UNINITING.
	 */
	private DownloadServiceStatus mServiceStatus = DownloadServiceStatus.UNKONW;

	/**
	 * 5 * 24 * 3600 * 1000 = 432,000,000 milliseconds, which is five days.
	 */
	private static final long CERTIFICATION_DEADLINE = 5L*24L*3600L*1000L;
	
	/**
	 * Becomes SUCCESS or FAILED in onDownloadServiceVerificationDone, and FAILED when
	 * initDownloadService gets a non-zero synchronous result.
	 */
	private DownloadServiceVerificationStatus mVerificationState = DownloadServiceVerificationStatus.UNKNOW;
	/**
	 * Set at the start of init; cleared when init fails and when uninit succeeds.
	 */
	private String mCertificationId = null;
	/**
	 * Kept in a field so that a listener registered before the engine exists can still be attached
	 * in onDownloaderCreate.
	 */
	OnRunningTasksListener mOnRunningTasksListener;

	/**
	 * key : taskid, value : map of operate type to operate event
	 */
	private Map<Integer, Map<Integer, DownloadOperateEvent>> mTaskOperateStatusMap;

	/**
	 * Only one connection listener is held; each set call replaces the previous one.
	 */
	private OnDownloadServiceConnListener mServiceConnListener = null;
	
	/**
	 * A HashSet, so registering the same listener twice still gives it only one notification per
	 * event.
	 */
	private Set<OnDownloadTaskStatusListener> mTaskStatusListeners = new HashSet<OnDownloadTaskStatusListener>();
	
	/**
	 * Constructs a newly allocated <code>XLDownloadClient</code> object.
	 * This constructor will only be called inner.
	 */
	XLDownloadClient(Context context)
	{
		XLUtil.logDebug(TAG, "constructor XLDownloader");
		// The constructor only prepares state; nothing reaches the engine until
		// initDownloadService succeeds.
		mTaskOperateStatusMap = new HashMap<Integer, Map<Integer, DownloadOperateEvent>>();
		mContext = context;
		mDownloadPref = new DownloadPref(context);
	}

	/**
	 * set the listener for download task status change
	 * 
	 * @param listener
	 *            as follow callback
	 * @see #removeDownloadTaskStausListener
	 */
	@Override
	public void setDownloadTaskStausListener(
			OnDownloadTaskStatusListener listener)
	{
		XLUtil.logDebug(TAG, "func setDownloadTaskStausListener : listener = "
				+ listener);
		// instanceof is false for null, so a null listener is silently ignored.
		if (listener instanceof OnDownloadTaskStatusListener)
		{
			mTaskStatusListeners.add(listener);
		}
	}

	/**
	 * remove the listener for download task status change
	 * 
	 * @param listener
	 *            as follow callback
	 */
	@Override
	public boolean removeDownloadTaskStausListener(
			OnDownloadTaskStatusListener listener)
	{
		XLUtil.logDebug(TAG,
				"func removeDownloadTaskStausListener : listener = " + listener);

		boolean isSuccess = false;
		// Returns false when the listener was never registered.
		if (mTaskStatusListeners.contains(listener))
		{
			isSuccess = mTaskStatusListeners.remove(listener);
		}
		
		return isSuccess;
	}
	
	/**
	 * removeAllDownloadTaskStatusListener
	 */
	@Override
	public void removeAllDownloadTaskStatusListener() {
		if  (mTaskStatusListeners != null){
			mTaskStatusListeners.clear();
		}
	}

	/**
	 * set the listener for download service status change
	 * 
	 * @param listener
	 *            as follow callback
	 */
	@Override
	public void setDownloadServiceConnListener(
			OnDownloadServiceConnListener listener)
	{
		XLUtil.logDebug(TAG, "func setDownloadServiceConnListener : listener = "
				+ listener);
		// Null fails the instanceof test, so passing null cannot clear the current listener.
		if (listener instanceof OnDownloadServiceConnListener)
		{
			mServiceConnListener = listener;
		}
	}

	/**
	 * remove the listener for download service status change
	 */
	@Override
	public void removeDownloadServiceConnListener()
	{
		XLUtil.logDebug(TAG, "func removeDownloadServiceConnListener");
	}

	/**
	 * create task by Download param
	 * @param param
	 * @param userdata
	 * @return
	 */
	@Override
	public int createDownloadTask(
			DownloadParam param,
			int userdata)
	{
		XLUtil.logDebug(TAG, "func createDownloadTask");
		int errorCode = 4;
		// Result is 5 when the service is not initialized, 3 for a null param, otherwise the
		// engine's code. The new task id arrives later through onTaskCreated.
		if ((mServiceStatus == DownloadServiceStatus.INIT_SUCCESS) && (mDownloader != null))
		{
			if (param == null) {
				XLUtil.logError(TAG, "func createDownloadTask : DownloadParam is " + param);
				errorCode = 3;
			} else {
				errorCode = mDownloader.createDownloadTask(param, userdata, 0, null);
			}
		}
		else
		{
			XLUtil.logError(TAG, "func createDownloadTask : download is not init done , service status = " + mServiceStatus);
			errorCode = 5;
		}

		return errorCode;
	}

	/**
	 * pause the Download task
	 * @param taskid
	 * @param userdata
	 * @return
	 */
	@Override
	public int pauseDownloadTask(int taskid,
			int userdata)
	{
		XLUtil.logDebug(TAG, "func pauseDownloadTask");
		int errorCode = 0;
		Map<Integer, DownloadOperateEvent> taskOperateStatusMap;
		if ((mServiceStatus == DownloadServiceStatus.INIT_SUCCESS) && (mDownloader != null))
		{
			// Per-task operation maps are created lazily, so ids never seen through onTaskCreated
			// still get a map.
			taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
			if (taskOperateStatusMap == null)
			{
				taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
			}

			// Guard against overlapping pauses: while an earlier pause on this task has not yet
			// produced onTaskPaused, the entry stays OPERATING, so a second pause returns -1
			// without calling the engine.
			DownloadOperateEvent status = taskOperateStatusMap.get(22001);
			if ((status != DownloadOperateEvent.OPERATING))
			{
				XLUtil.logDebug(TAG, "func pauseDownloadTask : taskid=" + taskid + " pause state is not operating");
				// The mark is set before the engine call and is only cleared by onTaskPaused,
				// whatever code the engine call returns.
				taskOperateStatusMap.put(22001,
						DownloadOperateEvent.OPERATING);
				errorCode = mDownloader.pauseDownloadTask(taskid, userdata);
			}
			else
			{
				errorCode = -1;
				XLUtil.logWarn(TAG, "func pauseDownloadTask : taskid=" + taskid +" is pause operating");
			}
		}
		else
		{
			errorCode = 5;
			XLUtil.logError(TAG, "func pauseDownloadTask : download is not init done , service status = " + mServiceStatus);
		}
		return errorCode;
	}

	/**
	 * resume download task by task id
	 * @param taskid
	 * @param userdata
	 * @return
	 */
	@Override
	public int resumeDownloadTask(int taskid,
			int userdata)
	{
		XLUtil.logDebug(TAG, "func resumeDownloadTask");
		int errorCode = 0;
		Map<Integer, DownloadOperateEvent> taskOperateStatusMap;
		if ((mServiceStatus == DownloadServiceStatus.INIT_SUCCESS) && (mDownloader != null))
		{
			taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
			if (taskOperateStatusMap == null)
			{
				taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
			}

			// Resume has its own key, 22002, so a resume may be issued while a pause on the same
			// task is still OPERATING.
			DownloadOperateEvent status = taskOperateStatusMap.get(22002);
			if (status != DownloadOperateEvent.OPERATING)
			{
				taskOperateStatusMap.put(22002,
						DownloadOperateEvent.OPERATING);
				errorCode = mDownloader.resumeDownloadTask(taskid, userdata);
			}
			else
			{
				errorCode = -1;
				XLUtil.logWarn(TAG, "func pauseDownloadTask : taskid=" + taskid +" is resume operating");
			}
		}
		else
		{
			errorCode = 5;
			XLUtil.logError(TAG, "func resumeDownloadTask : download is not init done , service status = " + mServiceStatus);
		}

		return errorCode;
	}

	/**
	 * delete download task
	 * @param taskid
	 * @param userdata
	 * @param clear "true" if you want to delete the file while deleting task; 
				"false" if you just want to delete the task
	 * @return
	 */
	@Override
	public int deleteDownloadTask(int taskid,
			int userdata,
			boolean clear)
	{
		XLUtil.logDebug(TAG, "func deleteDownloadTask");
		int errorCode = 0;
		Map<Integer, DownloadOperateEvent> taskOperateStatusMap;
		if ((mServiceStatus == DownloadServiceStatus.INIT_SUCCESS) && (mDownloader != null))
		{
			taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
			if (taskOperateStatusMap == null)
			{
				taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
			}

			// Delete uses key 22003; repeat deletes return -1 until onTaskDeleted arrives.
			DownloadOperateEvent status = taskOperateStatusMap.get(22003);
			if ((status != DownloadOperateEvent.OPERATING))
			{
				taskOperateStatusMap.put(22003,
						DownloadOperateEvent.OPERATING);
				// The engine takes the clear flag before userdata, which is the reverse of this
				// method's parameter order.
				errorCode = mDownloader.deleteDownloadTask(
						taskid, clear, userdata);
			}
			else
			{
				errorCode = -1;
				XLUtil.logWarn(TAG, "func pauseDownloadTask : taskid=" + taskid +" is delete operating");
			}
		}
		else
		{
			errorCode = 5;
			XLUtil.logError(TAG, "func deleteDownloadTask : download is not init done , service status = " + mServiceStatus);
		}

		return errorCode;
	}

	/**
	 * get the information about the task by its id
	 * @param taskid
	 * @param userData
	 * @return
	 */
	@Override
	public int getTaskInfoById(int taskid,
			int userData)
	{
		XLUtil.logDebug(TAG, "func getTaskInfoById");
		int errorCode = 0;
		Map<Integer, DownloadOperateEvent> taskOperateStatusMap;
		if ((mServiceStatus == DownloadServiceStatus.INIT_SUCCESS) && (mDownloader != null))
		{
			taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
			if (taskOperateStatusMap == null)
			{
				taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
			}

			// Key 22004 prevents a second single-task query from being issued until
			// onSingleTaskInfoObtained answers the first.
			DownloadOperateEvent status = taskOperateStatusMap.get(22004);
			if (status != DownloadOperateEvent.OPERATING)
			{
				taskOperateStatusMap.put(22004,
						DownloadOperateEvent.OPERATING);
				errorCode = mDownloader.getTaskInfoById(taskid, userData);
			}
			else
			{
				errorCode = -1;
				XLUtil.logWarn(TAG, "func getTaskInfoById : taskid=" + taskid +" is get single info operating");
			}
		}
		else
		{
			errorCode = 5;
			XLUtil.logError(TAG, "func getTaskInfoById : download is not init done , service status = " + mServiceStatus);
		}

		return errorCode;
	}

	/**
	 * get all tasks infos
	 * @param usrData
	 * @return
	 */
	@Override
	public int getAllTaskInfos(int usrData)
	{
		XLUtil.logDebug(TAG, "func getAllTaskInfos");
		int errorCode = 0;
		// There is no per-task guard here, so overlapping all-task queries all reach the engine.
		if ((mServiceStatus == DownloadServiceStatus.INIT_SUCCESS) && (mDownloader != null))
		{
			errorCode = mDownloader.getAllTaskInfos(usrData);
		}
		else
		{
			errorCode = 5;
			XLUtil.logError(TAG, "func getAllTaskInfos : download is not init done , service status = " + mServiceStatus);
		}

		return errorCode;
	}

	/**
	 * get torrent seed info from the seed file
	 * @param userdata
	 * @param seedPath
	 * @return
	 */
	@Override
	public int parseBtSeedFile(int userdata,
			String seedPath)
	{
		XLUtil.logDebug(TAG, "func parseBtSeedFile");
		int errorCode = 0;
		// Checks the status before the path, so an uninitialized service returns 5 even for an
		// empty path. The parsed seeds arrive in onBtSeedParseFinished together with userdata.
		if (mServiceStatus != DownloadServiceStatus.INIT_SUCCESS)
		{
			XLUtil.logError(TAG, "func parseBtSeedFile : download is not init done , service status = " + mServiceStatus);
			errorCode = 5;
		}
		else if (XLUtil.isNullOrEmpty(seedPath))
		{
			XLUtil.logError(TAG, "func parseBtSeedFile : param error, seedPath = " + seedPath);
			errorCode = 3;
		}
		else
		{
			errorCode = mDownloader.parseBtSeedFile(seedPath, userdata);

			if (errorCode != 0)
			{
				XLUtil.logError(TAG, "func parseBtSeedFile : result is not success, result = " + errorCode);
			}
		}

		return errorCode;
	}

	/**
	 * 1.check the certification id 2.init the download platform
	 * 
	 * @param certificationId
	 * @param packageName
	 * @param appName
	 * @return
	 */
	@Override
	public int initDownloadService(String certificationId,
			String packageName,
			String appName)
	{
		XLUtil.logDebug(TAG, "func initDownloadService：certificationId=" + certificationId + ", packageName="
				+ packageName +  ", appName=" + appName);
		int errorCode = -1;
		// Parameter errors take priority: empty arguments give 3 whatever the current status is.
		if (XLUtil.isNullOrEmpty(certificationId) || XLUtil.isNullOrEmpty(packageName)
				|| XLUtil.isNullOrEmpty(appName))
		{
			XLUtil.logError(TAG, "func initDownloadService : params error. certificationid = " + certificationId
					+ ", packageName = " + packageName + ", appName = " + appName);
			return 3;
		}
		else if (mServiceStatus == DownloadServiceStatus.INIT_SUCCESS || mServiceStatus == DownloadServiceStatus.INITING || mServiceStatus == DownloadServiceStatus.UNINITING)
		{
			XLUtil.logWarn(TAG, "func initDownloadService : service status is " + mServiceStatus.name() + ", and mCertificationId is " + mCertificationId);
			if (mServiceStatus == DownloadServiceStatus.INIT_SUCCESS) {
				return 4;
			} else if (mServiceStatus == DownloadServiceStatus.INITING) {
				return 24;
			} else if (mServiceStatus == DownloadServiceStatus.UNINITING) {
				return 25;
			}
		}

		// Set before verification starts, so a second call during a pending server check returns
		// 24.
		mServiceStatus = DownloadServiceStatus.INITING;

		XLUtil.logDebug(TAG, "certificationId:"+certificationId);
		mCertificationId = certificationId;
		// A 0 here does not mean the engine is ready. With a server check it only means the
		// request was started; the final outcome reaches mServiceConnListener through
		// onDownloadServiceInit.
		errorCode = verificationDownloadService(certificationId, packageName, appName);
		// A non-zero code at this point means the stored certification belongs to another package
		// or id (code 1). The status becomes INIT_FAIL, and the connection listener receives -1
		// and that code.
		if (errorCode != 0)
		{
			XLUtil.logError(TAG, "func initDownloadService : init error, result = " + errorCode);
			mCertificationId = null;
			mVerificationState = DownloadServiceVerificationStatus.FAILED;
			mServiceStatus = DownloadServiceStatus.INIT_FAIL;
			if (mServiceConnListener instanceof OnDownloadServiceConnListener)
			{
				mServiceConnListener.onDownloadServiceInit(-1, errorCode);
			}
		}

		return errorCode;
	}

	/**
	 * 验证mCertificationId and Package id是否合法
	 * @param certificationId
	 * @param packageName
	 * @param appName
	 * @return
	 */
	private int verificationDownloadService(String certificationId, String packageName, String appName) {
		XLUtil.logDebug(TAG, "===verificationDownloadService===");
		int errorCode = 0;
		if (XLUtil.isNullOrEmpty(certificationId) || XLUtil.isNullOrEmpty(packageName)
				|| XLUtil.isNullOrEmpty(appName))
		{
			XLUtil.logError(TAG, "function init ### certificationId:"+certificationId+", packageName:"+
					packageName+", appName:"+ appName);
			errorCode = 3;
			return errorCode;
		}
		boolean isNeedCheckVerification = false;
		boolean certificationIdExists = false;
		boolean needRepeatCheck = false;
		// 系统当前时间（秒）
		long nowTime = System.currentTimeMillis()/1000;
		
		// The cached record chooses the path. With no record, the server is asked. If the package
		// and id match, the cache is used or refreshed. If they differ, the method fails with 1
		// and no request is made.
		CertificationInfo certificationInfo = mDownloadPref.getCertificationInfo();
		// 获取不到认证信息的情况下，需要到服务器端验证
		if (certificationInfo == null) {
			isNeedCheckVerification = true;
		} else {
			// 以前认证的包名
			String savedPackageName = certificationInfo.getPackageName();
			// 判断当前认证的包名和认证id是否一致
			if (packageName.equals(savedPackageName) && 
					certificationId.equals(certificationInfo.getCertificationId())) {
				XLUtil.logDebug(TAG, "certification id : " + certificationId + " is exists");
				certificationIdExists = true;
				long updateTime = certificationInfo.getUpdateTime();
				long cycles = certificationInfo.getCycles();

				// Both sides are in seconds, because updateTime is saved from nowTime. With
				// updateTime 1000, cycles 86400 and nowTime 90000, the difference is 89000, which
				// is more than 86400, so the server is asked again.
				if ((nowTime - updateTime) > cycles) {
					needRepeatCheck = true;
					isNeedCheckVerification = true;
				} else {
					// The flag is set here too, but because needRepeatCheck stays false the branch
					// below takes the cached path and no request is made.
					isNeedCheckVerification = true;
					String jarVersion = certificationInfo.getJarVersion();
					// A stored version other than "1.0", or a missing one, is overwritten so later
					// reports carry "1.0".
					if (jarVersion == null || !jarVersion.equals("1.0")) {
						// 及时更新jar版本号
						mDownloadPref.updateJarVersion("1.0");
					}
				}
			} else {
				XLUtil.logError(TAG, "return DOWNLOAD_ERROR_WRONG_CERTIFICATE");
				// 认证包名不一致，直接不需要验证，并且返回错误码
				isNeedCheckVerification = false;
				errorCode = 1;
			}
		}
		
		if (isNeedCheckVerification) {
			// The cached path completes verification inside this call, so the downloader is
			// requested before initDownloadService returns.
			if (certificationIdExists && !needRepeatCheck) { // 之前认证过，并且认证时间在有效期内
				XLUtil.logDebug(TAG, "certificationIdExists");
				onDownloadServiceVerificationDone(true, 0);
			} else { // 重新认证
				// The server path returns 0 now and reports the real outcome later from
				// onGetDataComplete.
				AsyncGetDataTask asyncGetDataTask = new AsyncGetDataTask();
				asyncGetDataTask.setOnAsyncGetDataCompleteListener(new AsyncGetDataTask.OnAsyncGetDataCompleteListener()
				{
					@Override
					public void onGetDataComplete(String data)
					{
						XLUtil.logDebug(TAG, "result:"+data);
						// The default 1 is what an unavailable response returns when neither
						// permission bit is set.
						int errorCode = 1;
						boolean isRightCertification = false;
						// 解析返回具体内容
						AuthorizationInfo authorizationInfo = JsonParser.parse2AuthorizationInfo(data);
						// 合法性认证
						if (authorizationInfo != null)
						{
							boolean isAvailable = authorizationInfo.isAvailability();
							long permissions = authorizationInfo.getPermissions();
							XLUtil.logDebug(TAG, "isAvailable:"+isAvailable+", permissions:"+permissions);
							if (isAvailable) // 合法，存储认证id
							{
								// The saved updateTime is nowTime taken when verification began,
								// not when the response arrived, so the next validity window
								// starts from the request time.
								CertificationInfo certificationInfo = new CertificationInfo();
								certificationInfo.setCertificationId(certificationId);
								certificationInfo.setPackageName(packageName);
								certificationInfo.setAppName(appName);
								certificationInfo.setJarVersion("1.0");
								certificationInfo.setPermissions(permissions);
								certificationInfo.setUpdateTime(nowTime);
								certificationInfo.setCycles(authorizationInfo.getCycles());
								mDownloadPref.saveCertificationInfo(certificationInfo);
								isRightCertification = true;
								errorCode = 0;
							}
							else
							// 不合法：第0位为1代表过期，第1位为1代表certificationId和packageName不匹配
							{
								// Bit 0 is tested first. For example, permissions 3 gives 2,
								// permissions 2 gives 1, and permissions 0 keeps the default 1.
								long bitOutdate = permissions & 1L;
								long bitCertificationOrPackageNameError = permissions & 2L;
								
								if (bitOutdate == 1L) {
									errorCode = 2;
								}else if (bitCertificationOrPackageNameError == 2L) {
									errorCode = 1;
								}
							}
						}
						else
						{
							// Reached when JsonParser returns null for the response. A record with
							// permissions 0 is stored and the result is treated as success.
							CertificationInfo certificationInfo = new CertificationInfo();
							certificationInfo.setCertificationId(certificationId);
							certificationInfo.setPackageName(packageName);
							certificationInfo.setAppName(appName);
							certificationInfo.setJarVersion("1.0");
							certificationInfo.setPermissions(0);
							certificationInfo.setUpdateTime(nowTime);
							mDownloadPref.saveCertificationInfo(certificationInfo);
							// 服务器异常返回也视为验证成功
							certificationInfo.setCycles(DEFAULT_CERTIFICATION_CYCLES);
							isRightCertification = true;
							errorCode = 0;
						}
						// Both outcomes end here; success leads to engine creation and failure
						// goes through mOnDownloadInitListener.
						onDownloadServiceVerificationDone(isRightCertification, errorCode);
					}
				});
				// The URL would be null for an empty argument, but initDownloadService has already
				// rejected empty arguments before this point.
				asyncGetDataTask.execute(generateCheckCertificationIdUrl(certificationId, packageName, appName));
			}
		}
		return errorCode;
		
	}

	/**
	 * Builds the query string for the certification check. It returns null when any argument is
	 * null or empty.
	 */
	private String generateCheckCertificationIdUrl(String certificationId,
			String packageName, String appName)
	{
		String url = null;
		if (XLUtil.isNullOrEmpty(certificationId) || XLUtil.isNullOrEmpty(packageName)
				|| XLUtil.isNullOrEmpty(appName))
		{
			XLUtil.logError(TAG, "function generateCheckCertificationIdUrl ### certificationId:"
							+ certificationId + ", packageName:"
							+ packageName + ", appName:" + appName);
		}
		else
		{

			StringBuilder urlBuilder = new StringBuilder(
					"http://verify.example/allowcodev2");
			// Only appName and the OS version go through URLEncoder; certificationId and
			// packageName are appended unencoded. The one-argument encode uses the platform
			// default charset.
			urlBuilder.append("?license_code=").append(certificationId)
					.append("&app_id=").append(packageName).append("&app_name=")
					.append(URLEncoder.encode(appName)).append("&os=android")
					.append("&os_version=").append((URLEncoder.encode((XLUtil.getOSVersion())))).append("&version=")
					.append(XLUtil.getSelfAppVersion(mContext.getApplicationContext()));

			url = urlBuilder.toString();
		}
		return url;
	}

	/**
	 * On success the factory is given this client, which can receive the engine through
	 * onDownloaderCreate. On failure the call goes through mOnDownloadInitListener, so the status
	 * becomes INIT_FAIL and the connection listener receives -1 and errorCode, exactly as for an
	 * engine init failure.
	 */
	private void onDownloadServiceVerificationDone(boolean isVerificationSuccess, int errorCode)
	{
		XLUtil.logDebug(TAG, "func onDownloadServiceVerificationDone : isVerificationSuccess = " + isVerificationSuccess
				+ " , errorCode = " + errorCode);

		if (isVerificationSuccess)
		{
			mVerificationState = DownloadServiceVerificationStatus.SUCCESS;
			// Create Downloader By Hand
			DownloaderFactory.createDownloadHandler(this);
		}
		else
		{
			mVerificationState = DownloadServiceVerificationStatus.FAILED;
			mOnDownloadInitListener.onDownloadInit(-1, errorCode);
		}

	}

	/**
	 * Accepts an engine only if it is non-null. It attaches the three callback targets and then
	 * starts it with the stored Context.
	 */
	public void onDownloaderCreate(IAsynDownloader downloader)
	{
		XLUtil.logDebug(TAG, "func onDownloaderCreate : downloader = " + downloader);

		if (downloader instanceof IAsynDownloader)
		{
			mDownloader = downloader;
			// All listeners are attached before init, so init and task results from the engine
			// have a target.
			mDownloader.setConnListener(mOnDownloadInitListener);
			mDownloader.setDownloadListener(mOnDownloadTaskStatusListener);
			mDownloader.setOnRunningTaskListener(mOnRunningTasksListener);
			// The init outcome arrives in mOnDownloadInitListener.onDownloadInit, which sets
			// INIT_SUCCESS or INIT_FAIL.
			mDownloader.init(mContext);
		}
	}
	
	/**
	 * 判断是否是第一次安装
	 * SharedPreferences
	 * @return
	 */
	private boolean isFirstInstall(){
		// Returns true only on the first call for this preferences file, and records false at the
		// same time.
		boolean isFirstInstall = true;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (sharedPreferences!=null) {
			isFirstInstall = sharedPreferences.getBoolean(PREFERENCES_KEY_ISFIRSTINSTALL, true);
			if (isFirstInstall) {
				SharedPreferences.Editor ed = sharedPreferences.edit();
				ed.putBoolean(PREFERENCES_KEY_ISFIRSTINSTALL, false);
				// commit writes synchronously, so an immediate second call already reads false.
				ed.commit();
			}
		}
		return isFirstInstall;
	}
	
	/**
	 * stop download service
	 */
	@Override
	public int uninitDownloadService()
	{
		XLUtil.logDebug(TAG, "func uninitDownloadService");
		int errorCode = -1;
		// Uninit is allowed only from INIT_SUCCESS; any other status returns 5 without touching
		// the engine.
		if (mServiceStatus != DownloadServiceStatus.INIT_SUCCESS)
		{
			XLUtil.logError(TAG, "func uninitDownloadService : download is not init done , service status = " + mServiceStatus);
			errorCode = 5;
			return errorCode;
		}

		// While UNINITING, init returns 25 and task calls return 5 until onDownloadUninit sets the
		// final status.
		mServiceStatus = DownloadServiceStatus.UNINITING;
		errorCode = mDownloader.uninit();
		return errorCode;
	}

	/**
	 * get downlod service verification status
	 * 
	 * @see DownloadServiceVerificationStatus
	 * @return
	 */
	public DownloadServiceVerificationStatus getDownloadServiceVerificationState()
	{
		return mVerificationState;
	}

	// operate types: 22001 pause, 22002 resume, 22003 delete, 22004 get single task info
	private Map<Integer, DownloadOperateEvent> createTaskOperateStatusMap()
	{
		// Every operation starts as UNKNOW, which is not OPERATING, so the first request of each
		// kind always reaches the engine.
		Map<Integer, DownloadOperateEvent> taskOperateStatusMap = new HashMap<Integer, DownloadOperateEvent>();
		taskOperateStatusMap.put(22001,
				DownloadOperateEvent.UNKNOW);
		taskOperateStatusMap.put(22002,
				DownloadOperateEvent.UNKNOW);
		taskOperateStatusMap.put(22003,
				DownloadOperateEvent.UNKNOW);
		taskOperateStatusMap.put(22004,
				DownloadOperateEvent.UNKNOW);

		return taskOperateStatusMap;
	}

	@Override
	public void setEtmNetType(int nNetType)
	{
		// Calls made before the engine exists are dropped and are not replayed later.
		if (null != mDownloader)
		{
			mDownloader.setEtmNetType(nNetType);
		}
	}

	/**
	 * Receives the engine's init and uninit results and turns them into mServiceStatus changes
	 * plus calls to the external connection listener.
	 */
	private final IDownloadConnector mOnDownloadInitListener = new IDownloadConnector()
	{
		@Override
		public void onDownloadInit(int result, int error)
		{
			XLUtil.logDebug(TAG, "func onDownloadServiceInit, state = " + result
					+ ", errorCode = " + error);

			// The external listener is called before the status changes. Inside
			// onDownloadServiceInit the status is still INITING, so calling createDownloadTask
			// from there returns 5.
			if (mServiceConnListener instanceof OnDownloadServiceConnListener)
			{
				mServiceConnListener.onDownloadServiceInit(result, error);
			}

			if (result != 0)
			{
				mCertificationId = null;
				mServiceStatus = DownloadServiceStatus.INIT_FAIL;
			}
			else
			{
				mServiceStatus = DownloadServiceStatus.INIT_SUCCESS;

				// The start report uses the stored CertificationInfo, not mCertificationId, and is
				// skipped when nothing is stored.
				CertificationInfo certificationInfo = mDownloadPref.getCertificationInfo();
				XLUtil.logDebug(TAG, "certificationInfo:"+certificationInfo);
				if (certificationInfo != null) {
					XLUtil.logDebug(TAG, "certificationInfo id:"+certificationInfo.getCertificationId());
					// 开始初始化统计引擎
					ReportSingleInstance.getInstance(mContext).reportJarStart(
							certificationInfo.getCertificationId(),
							certificationInfo.getPackageName(),
							certificationInfo.getAppName(),
							certificationInfo.getJarVersion());
				}
			}
		}

		@Override
		public void onDownloadUninit(int result, int error)
		{
			XLUtil.logDebug(TAG, "func onDownloadServiceUninit"
					+ ", state = " + result
					+ ", errorCode = " + error);

			if (mServiceConnListener instanceof OnDownloadServiceConnListener)
			{
				mServiceConnListener.onDownloadServiceUninit(result, error);
			}

			// After a successful uninit the status is UINIT_SUCCESS, which initDownloadService
			// accepts again.
			if (result == 0)
			{
				mCertificationId = null;
				mServiceStatus = DownloadServiceStatus.UINIT_SUCCESS;
			}
			else
			{
				mServiceStatus = DownloadServiceStatus.UINIT_FAIL;
			}
		}
	};
	
	/**
	 * Forwards each engine task event to every registered listener, and marks the matching
	 * per-task operation as done.
	 */
	private final OnDownloadTaskStatusListener mOnDownloadTaskStatusListener = new OnDownloadTaskStatusListener()
	{
		@Override
		public void onTaskStatusChangedNotify(int taskid, int errorCode, int taskStatus, DownloadTaskInfo downloadTaskInfo)
		{
			XLUtil.logDebug(TAG, "callback onTaskStatusChangedNotify : taskid = " 
					+ taskid + ", state = " + taskStatus + ", taskInfo = " + downloadTaskInfo);
			
			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				// Each listener receives its own DownloadTaskInfo built from the engine's
				// instance, rather than the engine's object itself.
				DownloadTaskInfo taskInfo = new DownloadTaskInfo(downloadTaskInfo);
				listener.onTaskStatusChangedNotify(taskid, errorCode, taskStatus, taskInfo);
			}
		}

		@Override
		public void onTaskResumed(int taskid, int userdata, int state, int errorCode,
				DownloadTaskInfo downloadTaskInfo)
		{
			XLUtil.logDebug(TAG, "callback onTaskResumed : taskid = " + taskid + ", usrdata = " + userdata +
					", state = " + state + ", errorcode = " + errorCode + ", taskInfo = " + downloadTaskInfo);

			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				DownloadTaskInfo taskInfo = new DownloadTaskInfo(downloadTaskInfo);
				listener.onTaskResumed(taskid, userdata, state, errorCode, taskInfo);
			}

			// The done mark is written after the listeners run. A resume requested from inside
			// onTaskResumed still sees OPERATING and gets -1.
			Map<Integer, DownloadOperateEvent> taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
			if (taskOperateStatusMap == null)
			{
				taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
			}

			taskOperateStatusMap.put(22002,
					DownloadOperateEvent.OPERATE_DONE);
		}

		@Override
		public void onTaskPaused(int taskid, int userdata, int state, int errorCode,
				DownloadTaskInfo downloadTaskInfo)
		{
			XLUtil.logDebug(TAG, "callback onTaskPaused : taskid = " + taskid + ", usrdata = " + userdata +
					", state = " + state + ", errorcode = " + errorCode + ", taskInfo = " + downloadTaskInfo);

			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				DownloadTaskInfo taskInfo = new DownloadTaskInfo(downloadTaskInfo);
				listener.onTaskPaused(taskid, userdata, state, errorCode, taskInfo);
			}
			
			// Marks the pause as done after the listeners run, so a later pause on this task
			// reaches the engine again.
			Map<Integer, DownloadOperateEvent> taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
			if (taskOperateStatusMap == null)
			{
				taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
			}

			taskOperateStatusMap.put(22001,
					DownloadOperateEvent.OPERATE_DONE);
		}

		@Override
		public void onTaskDeleted(int taskid, int userdata, int state, int errorCode)
		{
			XLUtil.logDebug(TAG, "callback onTaskDeleted : taskid = " + taskid + ", usrdata = " + userdata +
					", state = " + state + ", errorcode = " + errorCode);
			
			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				listener.onTaskDeleted(taskid, userdata, state, errorCode);
			}

			Map<Integer, DownloadOperateEvent> taskOperateStatusMap;
			// State 0 drops the task's map entirely; any later operation on that id recreates it
			// lazily.
			if (state == 0)
			{
				mTaskOperateStatusMap.remove(taskid);
			}
			else
			{
				// A delete reported with non-zero state still clears the OPERATING mark, so the
				// delete can be retried.
				taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
				if (taskOperateStatusMap == null)
				{
					taskOperateStatusMap = createTaskOperateStatusMap();
					mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
				}

				taskOperateStatusMap.put(22003,
						DownloadOperateEvent.OPERATE_DONE);
			}
		}

		@Override
		public void onTaskCreated(int taskid, int userData, int state, int errorCode,
				DownloadTaskInfo downloadTaskInfo)
		{
			XLUtil.logDebug(TAG, "callback onTaskCreated : taskid = " + taskid + ", usrdata = " + userData +
					", state = " + state + ", errorcode = " + errorCode + 
					", taskInfo = " + downloadTaskInfo);
			
			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				DownloadTaskInfo taskInfo = new DownloadTaskInfo(downloadTaskInfo);
				listener.onTaskCreated(taskid, userData, state, errorCode, taskInfo);
			}

			// Only state 0 installs a fresh map, replacing any entry left over for the same id.
			if (state == 0)
			{
				Map<Integer, DownloadOperateEvent> taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid,	taskOperateStatusMap);
				// 上传当前创建的下载任务通知给统计引擎
				CertificationInfo certificationInfo = mDownloadPref.getCertificationInfo();
				// The download report needs both the stored certification and the engine's task
				// info; if either is null the report is skipped.
				if (certificationInfo != null && downloadTaskInfo != null) {
					ReportSingleInstance.getInstance(mContext).reportDownloadFile(
							certificationInfo.getCertificationId(),
							certificationInfo.getAppName(),
							downloadTaskInfo.getUrl());
				}
			}
		}

		@Override
		public void onSingleTaskInfoObtained(int taskid, int usrData, int state,
				int errorCode, DownloadTaskInfo downloadTaskInfo)
		{
			XLUtil.logDebug(TAG, "callback onSingleTaskInfoObtained : taskid = " 
						+ taskid + ", usrdata = " + usrData + ", state = " + state + 
						", errorcode = " + errorCode + ", taskInfo = " + downloadTaskInfo);
			
			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				DownloadTaskInfo taskInfo = new DownloadTaskInfo(downloadTaskInfo);
				listener.onSingleTaskInfoObtained(taskid, usrData, state, errorCode, taskInfo);
			}

			// Clears the single-query mark so getTaskInfoById can reach the engine again for this
			// task.
			Map<Integer, DownloadOperateEvent> taskOperateStatusMap = mTaskOperateStatusMap.get(taskid);
			if (taskOperateStatusMap == null)
			{
				taskOperateStatusMap = createTaskOperateStatusMap();
				mTaskOperateStatusMap.put(taskid, taskOperateStatusMap);
			}

			taskOperateStatusMap.put(22004,
					DownloadOperateEvent.OPERATE_DONE);
		}

		/**
		 * BT种子文件解析完成回调
		 * 
		 * @param usrData
		 *            用户数据
		 * @param state
		 *            状态
		 * @param errorcode
		 *            错误码
		 * @param torrentSeedInfoList
		 *            种子文件信息列表
		 */
		@Override
		public void onBtSeedParseFinished(int usrData, int state, int errorcode,
				List<TorrentSeedInfo> torrentSeedInfoList)
		{
			XLUtil.logDebug(TAG, "callback onBtSeedParseFinished : usrdata = " + usrData + 
					", state = " + state + ", errorcode = " + errorcode + ", seed info list = " + torrentSeedInfoList);

			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				// Each listener gets its own ArrayList, so changing one listener's list does not
				// affect another's; the TorrentSeedInfo elements are shared, and a null list is
				// passed on as null.
				List<TorrentSeedInfo> List = null;
				if (torrentSeedInfoList!=null) {
					List = new ArrayList<TorrentSeedInfo>();
					List.addAll(torrentSeedInfoList);
				}
				
				listener.onBtSeedParseFinished(usrData, state, errorcode, List);
			}
		}

		@Override
		public void onAllTaskInfoObtained(int usrData, 
				int state, 
				int errcode, 
				List<DownloadTaskInfo> vecDownloadTaskInfo)
		{
			XLUtil.logDebug(TAG, "callback onAllTaskInfoObtained : usrdata = " + usrData + 
					", state = " + state + ", errorcode = " + errcode + ", taskInfos = " + vecDownloadTaskInfo);
			
			for (OnDownloadTaskStatusListener listener : mTaskStatusListeners)
			{
				// Same per-listener list copy as for seeds; the DownloadTaskInfo elements
				// themselves are shared.
				List<DownloadTaskInfo> List = null;
				if (vecDownloadTaskInfo!=null) {
					List = new ArrayList<DownloadTaskInfo>();
					List.addAll(vecDownloadTaskInfo);
				}
				
				listener.onAllTaskInfoObtained(usrData, state, errcode, List);
			}

		}
	};

	/**
	 * Preferences file read and written by isFirstInstall.
	 */
	private static final String SHARED_PREFERENCES_NAME = "xl_pro";

	/**
	 * 24 * 60 * 60 = 86,400 seconds, one day, in the same seconds unit as nowTime and updateTime.
	 */
	private static final long DEFAULT_CERTIFICATION_CYCLES = 24*60*60;

	/**
	 * Returns the engine's answer directly, with no per-task operation guard. It gives null when
	 * the service is not initialized or the engine finds nothing.
	 */
	@Override
	public DownloadTaskInfo synGetTaskInfoById(int taskId, int usrData)
	{
		XLUtil.logDebug(TAG, "func sysGetTaskInfoById begins");
		
		DownloadTaskInfo mDownloadTaskInfo = null;
		if ((mServiceStatus == DownloadServiceStatus.INIT_SUCCESS)&&(mDownloader != null))
		{
			mDownloadTaskInfo = mDownloader.synGetTaskInfoById(taskId, usrData);
		}else{
			XLUtil.logError(TAG, "func sysGetTaskInfoById : download is not init done , service status = " + mServiceStatus);
		}
		if (mDownloadTaskInfo != null)
		{
			XLUtil.logDebug(TAG, "func sysGetTaskInfoById DownloadTaskInfo id:"+mDownloadTaskInfo.getTaskId());
		}
		return mDownloadTaskInfo;
	}

	@Override
	public DownloadInfo getDownloadInfoById(int taskId)
	{
		DownloadInfo mDownloadInfo = null;
		// Reads the counter database directly, with no service status check. Only the first
		// matching row is returned, and a null or empty result gives null.
		List<DownloadInfo> mDownloadInfos = DownloadCounterDB.getInstance(mContext).queryDownloadInfo(taskId);
		if (mDownloadInfos!=null && mDownloadInfos.size()>0) {
			mDownloadInfo = mDownloadInfos.get(0);
		}
		return mDownloadInfo;
	}

	/**
	 * SetOnRunningTasksListener
	 * @param listener
	 */
	@Override
	public void setOnRunningTaskListener(OnRunningTasksListener listener) {
		// Stored first so that an engine created later also gets it; it is pushed at once if the
		// engine already exists.
		mOnRunningTasksListener = listener;
		if (mDownloader != null)
			mDownloader.setOnRunningTaskListener(mOnRunningTasksListener);
	}

	/**
	 * Single-method callback that carries the id of a newly created task.
	 */
	public interface OnTaskCreatedGetTaskIdListener {
		void onCreatedTask(int taskId);
	}

}
