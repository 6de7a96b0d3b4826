package com.priviren.xcloud.services.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.database.DownloadFileListSqliteHelper;
import com.priviren.xcloud.database.DownloadFileXCloudShareListSqliteHelper;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.FileMapping;
import com.priviren.xcloud.interfaces.CallBackActivity;
import com.priviren.xcloud.interfaces.OnFileDownloadListChangedListener;
import com.priviren.xcloud.interfaces.OnFileDownloadListener;
import com.priviren.xcloud.interfaces.OnWiFiOnlyAndHasTransmissionListener;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.AddTransmissionTaskResult;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;
import com.priviren.xcloud.util.DownloadTask;
import com.priviren.xcloud.util.FileMappingUtil;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance owns the scheduler thread and the context it was built with. The queues, key maps,
 * listener lists and running task threads are static, so every instance and every static caller
 * works on the same state.
 */
public final class DownloadQueueManager implements BaseService{
	
	private final static Global global = Global.getInstance();
	
	/**
	 * Scheduler thread created by the instance startDownloadTask; a new one is started only when
	 * this is null or has finished.
	 */
	private Thread downloadThread;
	
	/**
	 * Pending ordinary downloads in queue order, so index 0 is tried first. getNextDownloadFile
	 * scans it before the other lists, and its monitor is the lock taken by bulk add, pause,
	 * resume and clear.
	 */
	private static List<DownloadFile> downloadFileList = new ArrayList<DownloadFile>();
	/**
	 * Pending downloads of type TASK_XCLOUD_SHARE_DOWNLOAD, loaded for the logged-in user.
	 * getNextDownloadFile scans it second, and the scheduler still picks from it while not
	 * connected.
	 */
	private static List<DownloadFile>  downloadFileXCloudShareList = new ArrayList<DownloadFile>();
	/**
	 * Third list scanned by getNextDownloadFile; its paths are tracked in downloadKeyMap, and
	 * clearDownloadFileBackList empties it together with any running TASK_HIDDEN tasks.
	 */
	private static List<DownloadFile>  downloadFileBackList = new ArrayList<DownloadFile>();
	/**
	 * Completed downloads, kept sorted by lastUpdateTime with the newest first.
	 */
	private static List<DownloadFile> downloadFileFinishedList = new ArrayList<DownloadFile>();
	/**
	 * Remote paths of the ordinary and back lists, each mapped to itself so the map works as a
	 * set; containsKey uses it to refuse duplicate adds.
	 */
	private static ConcurrentHashMap<String, String> downloadKeyMap = new ConcurrentHashMap<String, String>();
	/**
	 * Share-task keys made by joining user name and remote path with no separator, so user "u1"
	 * and path "/docs/a.txt" give the key "u1/docs/a.txt".
	 */
	private static ConcurrentHashMap<String, String> downloadXCloudShareKeyMap = new ConcurrentHashMap<String, String>();
	/**
	 * Remote paths of finished files; addToDownloadFinishedList checks it to replace an earlier
	 * entry for the same path.
	 */
	private static ConcurrentHashMap<String, String> downloadFinishKeyMap = new ConcurrentHashMap<String, String>();
	
	/**
	 * Context passed to the constructor; the scheduler loop and task threads use it for priority
	 * checks, task creation and the start intent.
	 */
	private  Context mContext;
	/**
	 * Download threads now running; each thread adds itself at the start of run and removes itself
	 * in finally. The scheduler compares its size with threadDownloadCount to cap how many run at
	 * once.
	 */
	private static List<DownloadTaskThread> curDownloadTaskThreadList = new ArrayList<DownloadTaskThread>();
	/**
	 * Concurrency cap, recomputed on every scheduler pass: TASK_DOWNLOAD_THREAD_COUNT while
	 * connected, otherwise 1.
	 */
	private static int threadDownloadCount = ConnectionConstant.TASK_DOWNLOAD_THREAD_COUNT;
	/**
	 * One-shot flags for the two toastWarn warnings. The constructor clears both, so each new
	 * manager may show each warning once.
	 */
	private static boolean isAlreadyToastNetWarn = false;
	private static boolean isAreadyToastCantTran = true;
	/**
	 * Both database helpers are created lazily by init and created again when found closed.
	 */
	private static DownloadFileListSqliteHelper downloadFileListSqliteHelper;
	private static DownloadFileXCloudShareListSqliteHelper downloadFileXCloudShareListSqliteHelper;
	
	/**
	 * Callback that opens the download screen; gotoDownloadActivity calls it on the UI thread when
	 * a file is added from an activity that is on top.
	 */
	private static CallBackActivity onGotoDownloadListener = null;
	/**
	 * Keeps the scheduler loop running. stopDownloadTask clears it to end the loop, and the loop
	 * clears it when it exits on its own.
	 */
	private static volatile boolean isDownloading;
	/**
	 * True while a bulk addToDownloadQueue is working through its list.
	 */
	private static volatile boolean isAdding = false;
	/**
	 * Reusable buffers returned by the getters. Each getter clears and refills its buffer, so a
	 * list returned earlier changes content at the next call of the same getter.
	 */
	private static ArrayList<DownloadFile> tempDownloadFileList = new ArrayList<DownloadFile>();
	private static ArrayList<DownloadFile> tempDownloadFileXCloudShareList = new ArrayList<DownloadFile>();
	private static ArrayList<DownloadFile> tempDownloadFileBackList = new ArrayList<DownloadFile>();
	private static ArrayList<DownloadFile> tempDownloadFileFinishedList = new ArrayList<DownloadFile>();
	// 监听
	private static List<OnFileDownloadListener> onFileDownloadListenerList = 
											new ArrayList<OnFileDownloadListener>();
	// 监听
	private static List<OnFileDownloadListChangedListener> onFileDownloadListChangedListenerList = 
											new ArrayList<OnFileDownloadListChangedListener>();
	
	/**
	 * Resets the once-per-manager toast flags, then loads any stored queues through init.
	 */
	public DownloadQueueManager(Context context){
		mContext = context;
		isAlreadyToastNetWarn = false;
		isAreadyToastCantTran = false;
		init(mContext);
	}
	
	/**
	 * Loads each list from the database only while it is empty, so repeated calls do not overwrite
	 * statuses that are already in memory. The share list needs a login, the ordinary list needs a
	 * connection, and the finished list is loaded in every case. Listeners hear about each list
	 * that comes back non-empty.
	 */
	private static synchronized void init(Context context){
		try{
			// Reuses an open helper and replaces a null or closed one, so a helper closed
			// elsewhere is reopened at the next init.
			if(downloadFileListSqliteHelper == null || downloadFileListSqliteHelper.isClosed()){
				downloadFileListSqliteHelper = new DownloadFileListSqliteHelper(context);
			}
			
			if(downloadFileXCloudShareListSqliteHelper == null || downloadFileXCloudShareListSqliteHelper.isClosed()){
				downloadFileXCloudShareListSqliteHelper = new DownloadFileXCloudShareListSqliteHelper(context);
			}
			
			if(global.isLogin()){
				String userName = global.getUser().getUserName();
				// The share list is reloaded only while empty, because a reload would replace live
				// entries that running task threads are updating.
				if(downloadFileXCloudShareList.isEmpty()){
					// Clears the share keys before rebuilding them, so stale keys cannot make
					// addToDownloadQueueReal refuse a file as already present.
					clearXCloudShareKey();
					downloadFileXCloudShareList = downloadFileXCloudShareListSqliteHelper.getAll(userName, TransmissionStatus.SUCCESS, false, false);
					for(DownloadFile downloadFile : downloadFileXCloudShareList){
						// getNextDownloadFile skips TRANSMITING entries, so a stored row still
						// marked as transmitting is set back to WAITING; otherwise it would never
						// be picked again.
						if(downloadFile.getTransmissionStatus() == TransmissionStatus.TRANSMITING){
							downloadFile.setTransmissionStatus(TransmissionStatus.WAITING);
						}
						putXCloudShareKey(userName, downloadFile.getDownloadFileRemotePath());
					}
					
					if(!downloadFileXCloudShareList.isEmpty()){
						try{
							// The local name hides the static buffer of the same name but holds
							// the same object, which getDownloadFileXCloudShareList has just
							// refilled.
							List<DownloadFile> tempDownloadFileXCloudShareList = getDownloadFileXCloudShareList();
							for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
								onFileDownloadListChangedListener.onFileDownloadXCloudShareListChanged(tempDownloadFileXCloudShareList);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
			}
			
			// Ordinary rows are loaded for the last logged-in device key, and only while
			// connected, matching the connection check addToDownloadQueueReal applies to non-share
			// tasks.
			if(global.isConnected()){
				if(downloadFileList.isEmpty()){
					clearKey();
					downloadFileList = downloadFileListSqliteHelper.getAll(TransmissionStatus.SUCCESS, false, global.getLastLoginDeviceKey(), false);
					for(DownloadFile downloadFile : downloadFileList){
						if(downloadFile.getTransmissionStatus() == TransmissionStatus.TRANSMITING){
							downloadFile.setTransmissionStatus(TransmissionStatus.WAITING);
						}
						putKey(downloadFile.getDownloadFileRemotePath());
					}
					
					if(!downloadFileList.isEmpty()){
						try{
							List<DownloadFile> tempDownloadList = getDownloadFileList();
							for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
								onFileDownloadListChangedListener.onFileDownloadListChanged(tempDownloadList);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
			}
			
			// The finished list is loaded regardless of login or connection state and is sorted
			// before listeners see it.
			if(downloadFileFinishedList.isEmpty()){
				downloadFileFinishedList = downloadFileListSqliteHelper.getAll(TransmissionStatus.SUCCESS, true, global.getLastLoginDeviceKey(), true);
				for(DownloadFile finishFile : downloadFileFinishedList){
					putFinishKey(finishFile.getDownloadFileRemotePath());
				}
				
				if(!downloadFileFinishedList.isEmpty()){
					try{
						// Sorts in descending order of lastUpdateTime. A null time throws inside
						// compareTo; the catch then prints it and skips the listener call.
						Collections.sort(downloadFileFinishedList, new Comparator<DownloadFile>() {
							public int compare(DownloadFile object1, DownloadFile object2) {
								return object2.getLastUpdateTime().compareTo(object1.getLastUpdateTime());
							}
						});
						
						for (OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList) {
							onFileDownloadListChangedListener.onFileDownloadFinishedListChanged(downloadFileFinishedList);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Synchronized on the class and ignores null or an instance already present, so a thread
	 * registering twice still counts once toward the cap.
	 */
	private static synchronized void addDownloadTaskThread(DownloadTaskThread downloadTaskThread){
		if(downloadTaskThread != null && !curDownloadTaskThreadList.contains(downloadTaskThread)){
			curDownloadTaskThreadList.add(downloadTaskThread);
		}
	}
	
	
	/**
	 * Synchronized on the class; removing a thread that is not listed does nothing.
	 */
	private static synchronized void removeDownloadTaskThread(DownloadTaskThread downloadTaskThread){
		if(downloadTaskThread != null && curDownloadTaskThreadList.contains(downloadTaskThread)){
			curDownloadTaskThreadList.remove(downloadTaskThread);
		}
	}
	
	/**
	 * True when any running thread's file has the given task type. The scheduler uses it to keep a
	 * second TASK_HIDDEN download from starting while one is running.
	 */
	private static boolean hasDownloadTask(TransmissionTaskType transmissionTaskType){
		try{
			for(DownloadTaskThread downloadFileTaskThread : curDownloadTaskThreadList){
				if(transmissionTaskType == downloadFileTaskThread.getDownloadTask().getDownloadFile().getTransmissionTaskType()){
					return true;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Looks up a running task by the file's remote path.
	 */
	private static boolean hasDownloadTask(DownloadFile downloadFile){
		return hasDownloadTask(downloadFile.getDownloadFileRemotePath());
	}
	
	/**
	 * Compares remote paths ignoring case. An exception during the walk, such as the list changing
	 * underneath it, is printed and the method returns false.
	 */
	private static boolean hasDownloadTask(String fileRemoteAbsPath){
		try{
			for(DownloadTaskThread downloadFileTaskThread : curDownloadTaskThreadList){
				if(downloadFileTaskThread.getDownloadTask().getDownloadFile().getDownloadFileRemotePath().equalsIgnoreCase(fileRemoteAbsPath)){
					return true;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Starts the scheduler unless one is already alive. Each pass sets the cap, applies the
	 * wifi-only rule, waits for a free slot, picks the next file and starts a DownloadTaskThread
	 * for it. The loop ends when the flag is cleared, when wifi-only blocks the transfer, or when
	 * nothing is left and no thread is running.
	 */
	public synchronized void startDownloadTask(){
		if(downloadThread == null || !downloadThread.isAlive()){
			isDownloading = true;
			init(mContext);
			downloadThread = new Thread(){
				public void run() {
					// Runs init again with the application context, so lists emptied since the
					// outer call are reloaded before the first pick.
					init(global.getApplicationContext());
					while(isDownloading){
						if(global.isConnected()){
							threadDownloadCount = ConnectionConstant.TASK_DOWNLOAD_THREAD_COUNT;
						} else{
							threadDownloadCount = 1;
						}
						
						if(global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE){
							// A network type of NONE may be out of date, so it is refreshed before
							// the wifi-only check reads it.
							global.refreshNetworkType(mContext);
						}
						
						// With wifi-only on and no wifi, a notice is raised only if work is
						// pending; then the scheduler stops itself. stopDownloadTask skips the
						// join when it runs on this same thread.
						if(global.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI && global.isOnlyWifi()){
							XLog.d("newifiJD", "已连接,不满足下载任务的条件，退出任务");
							if(getNextDownloadFile() != null){
								global.notifyTransmissionOnlyWifi(OnWiFiOnlyAndHasTransmissionListener.TransmissionOnlyWifiType.TYPE_DOWNLOAD);
							}
							stopDownloadTask();
							break;
						} 
						
						// Lowers this thread's priority when SystemUtil.isTopActivity reports true
						// and raises it otherwise; DownloadTaskThread applies the same rule.
						if(SystemUtil.isTopActivity(mContext)){
							setPriority(Thread.MIN_PRIORITY);
						} else{
							setPriority(Thread.MAX_PRIORITY);
						}
						
						// Polls every 100 ms while every slot is taken. It also leaves when
						// isDownloading is cleared, so a stop does not hang here.
						if(curDownloadTaskThreadList.size() >= threadDownloadCount){
							do{
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} while(curDownloadTaskThreadList.size() >= threadDownloadCount && isDownloading);
						}
						
						DownloadFile downloadFile = null;
						
						// When not connected, only share downloads are picked, because
						// addToDownloadQueueReal allows them on login alone.
						if(global.isConnected()){
							downloadFile = getNextDownloadFile();
						} else{
							downloadFile = getNextDownloadFile(TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD);
						}
						
						if(downloadFile == null || !isDownloading){
							// With nothing to start but threads still running, it checks again
							// every second, since a running task may fail back into an eligible
							// status. With nothing running either, it starts uploads if
							// UploadQueueManager has work, and the scheduler ends.
							if(!curDownloadTaskThreadList.isEmpty()){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								continue;
							} else{
								XLog.d("newifiJD", "所有任务完成,停止下载");
								if(UploadQueueManager.hasTask()){
									UploadQueueManager.startUploadTask(mContext);
								}
								break;
							}
						}
						
						if(isDownloading){
							// A hidden file waits while another hidden task runs, so at most one
							// TASK_HIDDEN download is active at a time; other types skip this
							// wait.
							while(hasDownloadTask(TransmissionTaskType.TASK_HIDDEN) && 
									downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_HIDDEN){
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							if(isDownloading){
								// Skips starting a second thread for a path that already has one.
								// The 100 ms pause gives the new thread time to add itself to
								// curDownloadTaskThreadList before the next pass counts slots.
								if(!hasDownloadTask(downloadFile)){
									DownloadTask downloadTask = new DownloadTask(mContext, 
											downloadFile, 
											onFileDownloadListenerList);
									DownloadTaskThread downloadTaskThread = new DownloadTaskThread(downloadTask);
									downloadTaskThread.start();
								}
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					// Cleared on every exit path, so isDownloading() reports false and the next
					// startDownloadTask may create a new scheduler.
					isDownloading = false;
					XLog.d("newifiJD", "下载线程结束，线程池中还有" + curDownloadTaskThreadList.size() + "个任务");
				}
			};
			
			downloadThread.start();
		}
	}
	
	/**
	 * Works only while isDownloading is set. It clears the flag, interrupts the scheduler and
	 * waits up to 3 seconds for it, unless the call comes from the scheduler itself. Then it stops
	 * every running task as a stop not made by hand.
	 */
	public void stopDownloadTask(){
		if(isDownloading){
			isDownloading = false;
			downloadThread.interrupt();
			if (downloadThread != null && downloadThread.isAlive() && downloadThread != Thread.currentThread()) {
				try {
					downloadThread.join(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			stopCurTask(false);
			XLog.d("newifiJD", "停止总下载任务");
		}
	}
	
	/**
	 * 开始发送下载
	 * @param context
	 */
	public static void startDownloadTask(Context context){
		init(context);
		Intent downloadFileServiceIntent = new Intent(context, NetTransmissionService.class);
		downloadFileServiceIntent.setAction(NetTransmissionService.OPTION_START_DOWNLOAD_TASK);
		context.startService(downloadFileServiceIntent);
	}
	
	/**
	 * 停止下载任务
	 * @param context
	 */
	public static void stopDownloadTask(Context context){
		Intent sendFileServiceIntent = new Intent(context, NetTransmissionService.class);
		sendFileServiceIntent.setAction(NetTransmissionService.OPTION_STOP_DOWNLOAD_TASK);
		context.startService(sendFileServiceIntent);
	}
	 
	/**
	 * 停止下载任务，这里的isThisType是用来设置，是否只要指定的类型的任务或者除了指定类型的任务之外的任务
	 * @param transmissionTaskType 指定的类型
	 * @param isThisType true 只要指定的类型的任务，false 除了指定类型的任务之外的任务
	 * @return
	 */
	public static boolean stopCurTask(TransmissionTaskType transmissionTaskType, 
												boolean isThisType){
		// A stop chosen by task type counts as made by hand.
		return stopCurTask(transmissionTaskType, isThisType, true);
	}
	
	/**
	 * 停止下载任务，这里的isThisType是用来设置，是否只要指定的类型的任务或者除了指定类型的任务之外的任务
	 * @param transmissionTaskType 指定的类型
	 * @param isThisType  true 只要指定的类型的任务，false 除了指定类型的任务之外的任务
	 * @param isHand 设置是否通过人工停止
	 * @return
	 */
	public static boolean stopCurTask(TransmissionTaskType transmissionTaskType, 
												boolean isThisType, boolean isHand){
		try{
			boolean result = true;
			// Walks a copy, so threads that finish and remove themselves during the walk do not
			// disturb the loop.
			for (DownloadTaskThread downloadFileTaskThread : new ArrayList<DownloadTaskThread>(curDownloadTaskThreadList)) {
				if(downloadFileTaskThread != null){
					DownloadTask downloadTaskTemp = downloadFileTaskThread.getDownloadTask();
					DownloadFile downloadFileTemp = downloadTaskTemp.getDownloadFile();
					boolean canStop = false;
					if(isThisType){
						if(downloadFileTemp.getTransmissionTaskType() == transmissionTaskType){
							canStop = true;
						}
					} else{
						if(downloadFileTemp.getTransmissionTaskType() != transmissionTaskType){
							canStop = true;
						}
					}
					
					if(canStop){
						if(downloadFileTaskThread != null && 
								downloadFileTaskThread.isAlive()){
							// After stopTask, the file's failedTimes drops by one, and by one more
							// when isHand is false. For example, 2 becomes 0 for a stop not made
							// by hand. DownloadTaskThread.run compares this count with
							// getFailedMaxTimes.
							downloadTaskTemp.stopTask(isHand);
							downloadFileTemp.setFailedTime(downloadFileTemp.getFailedTimes() - 1);
							if(!isHand){
								downloadFileTemp.setFailedTime(downloadFileTemp.getFailedTimes() - 1);
							}
							// Waits at most 200 ms for the thread to end; one still alive
							// afterwards keeps running and stays counted in
							// curDownloadTaskThreadList.
							downloadFileTaskThread.join(200);
						}
					}
				}
			}
			
			// result is not changed by the loop, so a completed walk returns true and only an
			// exception leads to false.
			return result;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return false;
	}
	
	public static boolean stopCurTask(DownloadFile downloadFile){
		// A stop for one file counts as made by hand.
		return stopCurTask(downloadFile, true);
	}
	
	/**
	 * 停止指定文件的下载
	 * @param downloadFile 下载文件
	 * @param isHand
	 * @return
	 */
	public static boolean stopCurTask(DownloadFile downloadFile, boolean isHand){
		// A null file stops nothing and returns false.
		if(downloadFile == null){
			return false;
		}
		
		return stopCurTask(downloadFile.getDownloadFileRemotePath(), isHand);
	}
	
	/**
	 * 停止指定文件的下载
	 * @param fileRemoteAbsPath 指定文件
	 * @param isHand
	 * @return
	 */
	public static boolean stopCurTask(String fileRemoteAbsPath, boolean isHand){
		// Both paths pass through FileUtil.formatFilePath and are compared ignoring case, and only
		// the first match is stopped. It returns true even when no match is found; false comes
		// only from an empty path or an exception.
		if(!TextUtils.isEmpty(fileRemoteAbsPath)){
			try{
				String filePath = FileUtil.formatFilePath(fileRemoteAbsPath);
				for (DownloadTaskThread downloadFileTaskThread : curDownloadTaskThreadList) {
					if(downloadFileTaskThread == null){
						continue;
					}
					
					DownloadTask downloadTaskTemp = downloadFileTaskThread.getDownloadTask();
					DownloadFile downloadFileTemp = downloadTaskTemp.getDownloadFile();
					boolean isStopThis = false;
					String curPath = FileUtil.formatFilePath(downloadFileTemp.getDownloadFileRemotePath());
					if(curPath.equalsIgnoreCase(filePath)){
						isStopThis = true;
					}
					
					if(!isStopThis){
						continue;
					}
					
					if(downloadFileTaskThread != null && 
							downloadFileTaskThread.isAlive()){
						downloadTaskTemp.stopTask(isHand);
						// A stop not made by hand lowers failedTimes by one, so that stop counts
						// less toward getFailedMaxTimes.
						if(!isHand){
							downloadFileTemp.setFailedTime(downloadFileTemp.getFailedTimes() - 1);
						}
						downloadFileTaskThread.join(200);
					}
					break;
				}
				
				return true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	public static boolean stopCurTask(){
		// Stopping every task this way counts as made by hand.
		return stopCurTask(true);
	}
	
	/**
	 * 停止当前下载任务
	 * @param isHand
	 * @return
	 */
	public static boolean stopCurTask(boolean isHand){
		// Stops every running thread on a copy of the list. The result turns false when any
		// stopTask returns false or an exception occurs; a 200 ms join follows each stop.
		boolean result;
		try{
			result = true;
			for (DownloadTaskThread downloadFileTaskThread : new ArrayList<DownloadTaskThread>(curDownloadTaskThreadList)) {
				DownloadTask downloadTaskTemp = downloadFileTaskThread.getDownloadTask();
				DownloadFile downloadFileTemp = downloadTaskTemp.getDownloadFile();
				
				if(downloadFileTaskThread != null && 
						downloadFileTaskThread.isAlive()){
					boolean tempResult = downloadFileTaskThread.getDownloadTask().stopTask(isHand);
					if(!tempResult){
						result = false;
					}
					
					if(!isHand){
						downloadFileTemp.setFailedTime(downloadFileTemp.getFailedTimes() - 1);
					}
					downloadFileTaskThread.join(200);
				}
			}
			
			return result;
		}catch(Exception ex){
			result = false;
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 无条件开始添加
	 * @param downloadFileListTemp
	 * @param context
	 * @param isShowTipDialog
	 */
	public static void addToDownloadQueue(List<DownloadFile> downloadFileListTemp, 
			Context context, 
			boolean isShowTipDialog){
		// Bulk add with no dialog listener; it still opens the download screen when possible.
		addToDownloadQueue(downloadFileListTemp, context, isShowTipDialog, null);
	}
	
	/**
	 * Shows each warning at most once per manager. The first appears when wifi-only is off and the
	 * type is NETWORK_TYPE_NET; the second when wifi-only is on with that same type. Toasts are
	 * posted to the Global handler, so they can be raised from any thread.
	 */
	private static void toastWarn(Context context){
		if(!isAlreadyToastNetWarn && !global.isOnlyWifi() && global.getNetworkType() == NetworkType.NETWORK_TYPE_NET){
			Global.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					XToast.showToast(R.string.transfer_warning_consume_flow, Toast.LENGTH_SHORT);
				}
			});
			isAlreadyToastNetWarn = true;
		}
		
		if(!isAreadyToastCantTran && global.isOnlyWifi() && global.getNetworkType() == NetworkType.NETWORK_TYPE_NET){
			Global.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					XToast.showToast(R.string.transfer_warning_cant_transmit_as_wifi_only_on, Toast.LENGTH_SHORT);
				}
			});
			isAreadyToastCantTran = true;
		}
	}
	
	/**
	 * Stores the callback in static state, so it serves every later add until it is replaced.
	 */
	public static void setOnGotoDownloadListener(CallBackActivity onGotoDownloadListener) {
		DownloadQueueManager.onGotoDownloadListener = onGotoDownloadListener;
	}
	
	/**
	 * Does nothing without a registered callback. Otherwise it runs the callback on the activity's
	 * UI thread, since adds may come from worker threads.
	 */
	private static void gotoDownloadActivity(final Activity activity){
		if(onGotoDownloadListener != null){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DownloadQueueManager.onGotoDownloadListener.call(activity);
				}
			});
		}
	}
	
	public static boolean isAdding() {
		// Lets callers tell whether a bulk add is still working through its list.
		return isAdding;
	}

	/**
	 * 添加多个下载任务
	 * @param downloadFileListTemp
	 * @param context
	 * @param isShowTipDialog
	 * @param showTipDialogOnClickListener
	 */
	public static void addToDownloadQueue(List<DownloadFile> downloadFileListTemp, 
			Context context, 
			boolean isShowTipDialog,
			DialogInterface.OnClickListener showTipDialogOnClickListener){
		// Bulk add that also opens the download screen.
		addToDownloadQueue(downloadFileListTemp, context, isShowTipDialog, showTipDialogOnClickListener, true);
	}
	
	/**
	 * 添加多个下载任务
	 * @param downloadFileListTemp
	 * @param context
	 * @param isShowTipDialog
	 * @param showTipDialogOnClickListener
	 * @param isAutoGotoDownload
	 */
	public static void addToDownloadQueue(List<DownloadFile> downloadFileListTemp, 
			Context context, 
			boolean isShowTipDialog,
			DialogInterface.OnClickListener showTipDialogOnClickListener,
			boolean isAutoGotoDownload){
		// Nothing happens for a null list or context, and isAdding is left unchanged. The warning
		// toast and init run before the loop, so duplicate checks see the stored rows.
		if(downloadFileListTemp != null && context != null){
			isAdding = true;
			toastWarn(context);
			init(context);
			
			// Navigation happens only when asked for, when the app is on top, and when the context
			// is an Activity, since runOnUiThread needs one.
			if(isAutoGotoDownload && SystemUtil.isTopActivity(context)){
				if(context instanceof Activity){
					gotoDownloadActivity((Activity)context);
				}
			}
			
			// Holds the downloadFileList monitor, so pause, resume and clear calls wait until the
			// whole batch is in.
			synchronized (downloadFileList) {
				AddTransmissionTaskResult addResult;
				int size = downloadFileListTemp.size();
				for(int i = 0; i < size; i ++){
					DownloadFile downloadFile = downloadFileListTemp.get(i);
					// 创建时间按添加顺序递增，为排序做准备
					downloadFile.setCreateTime(new Date(System.currentTimeMillis() + i * 10));
					// For three files added at time T, the create times become T, T+10 ms and T+20
					// ms. addToDownloadQueueReal keeps them because it sets createTime only when
					// it is null.
					addResult = addToDownloadQueueReal(downloadFile, context);
					
					// The first out-of-space result posts one toast and ends the batch, so later
					// files are not added. Other failures, such as a duplicate, skip just that
					// file.
					if(addResult == AddTransmissionTaskResult.FAILED_NOT_AVAILABLE_SDCARD){
						Global.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								XToast.showToast(R.string.transfer_warning_no_enough_space, Toast.LENGTH_LONG);
							}
						});
						break;
					}
				}
				
				// Listeners get one list-changed call for the whole batch, not one call per file.
				try{
					List<DownloadFile> tempDownloadList = getDownloadFileList();
					for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
						onFileDownloadListChangedListener.onFileDownloadListChanged(tempDownloadList);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				// The start intent is sent even if no file was added; the scheduler then finds
				// nothing to do, or continues with files already queued.
				startDownloadTask(context);
			}
			// Cleared outside the lock, after the start intent has been sent.
			isAdding = false;
		}
	}
	
	/**
	 * 添加单个下载任务
	 * @param downloadFile
	 * @param context
	 * @param isShowResultToast
	 * @return
	 */
	public static AddTransmissionTaskResult addToDownloadQueue(DownloadFile downloadFile, 
			Context context, 
			boolean isShowResultToast){
		
		// A single add opens the download screen without checking any flag, provided the context
		// is an Activity on top.
		if(context != null){
			if(SystemUtil.isTopActivity(context)){
				if(context instanceof Activity){
					gotoDownloadActivity((Activity)context);
				}
			}
		}
		
		AddTransmissionTaskResult addResult = addToDownloadQueueReal(downloadFile, context);
		
		// The start intent is sent only on SUCCESS. A duplicate ordinary file has already been
		// requeued inside addToDownloadQueueReal.
		if(addResult == AddTransmissionTaskResult.SUCCESS){
			startDownloadTask(context);
		}else if(addResult == AddTransmissionTaskResult.FAILED_NOT_AVAILABLE_SDCARD){
			Global.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					XToast.showToast(R.string.transfer_warning_no_enough_space, Toast.LENGTH_LONG);
				}
			});
		}
		
		try{
			List<DownloadFile> tempDownloadList = getDownloadFileList();
			for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
				onFileDownloadListChangedListener.onFileDownloadListChanged(tempDownloadList);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The toast text is the entry of the result string array at addResult.getValue(), so the
		// array order must follow the enum's value numbering.
		if(isShowResultToast){
			String[] addTransmissionTaskResults = context.getResources()
					.getStringArray(R.array.add_transmission_download_task_result); 
			String result = addTransmissionTaskResults[addResult.getValue()];
			final String resultTip = result;
			Global.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					XToast.showToast(resultTip, Toast.LENGTH_SHORT);
				}
			});
		}
		
		// The network warning comes after the result toast and only follows the two
		// once-per-manager flags.
		toastWarn(context);
		
		return addResult;
	}
	
	/**
	 * 添加下载任务的具体方法，判断各种因素
	 * @param downloadFile 下载文件
	 * @param context 上下文
	 * @return
	 */
	private static AddTransmissionTaskResult addToDownloadQueueReal(DownloadFile downloadFile, Context context){
		// Checks run in this order: online state, zero size, free space, default device key,
		// duplicate, local path, times, front insertion, then add and persist. Share tasks need
		// only a login; every other type needs a connection. Each check returns its own result
		// code.
		if(downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD){
			if(!global.isLogin()){
				return AddTransmissionTaskResult.FAILED_USER_OFFINE;
			}
		} else{
			if(!global.isConnected()){
				return AddTransmissionTaskResult.FAILED_USER_OFFINE;
			}
		}
		
		// A zero-size file is refused before the free-space check runs.
		if(downloadFile.getFileSize() == 0){
			return AddTransmissionTaskResult.FAILED_FILE_SIZE_ZERO;
		}
		
		// FileUtil.isAvaiableSpace is asked for the full file size; a false answer gives
		// FAILED_NOT_AVAILABLE_SDCARD, which ends a bulk add.
		if(!FileUtil.isAvaiableSpace(downloadFile.getFileSize())){
			return AddTransmissionTaskResult.FAILED_NOT_AVAILABLE_SDCARD; 
		}
		
		// A file with no target device defaults to the last logged-in device key, which is also
		// the key init and the database helpers filter by.
		if(TextUtils.isEmpty(downloadFile.getDestDeviceKey())){
			downloadFile.setDestDeviceKey(global.getLastLoginDeviceKey());
		}
		
		// init runs before the key maps are read, so a duplicate that is only in the database is
		// still caught.
		init(context);
		if(downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD){
			// A duplicate share task is refused and left as it is.
			if(containsXCloudShareKey(global.getUser().getUserName(), downloadFile.getDownloadFileRemotePath())){
				return AddTransmissionTaskResult.FAILED_TASK_EXISTS;
			}
		} else{
			// A duplicate ordinary file is not added again; its existing entry is set back to
			// WAITING, unless it is running or done, and the caller still gets FAILED_TASK_EXISTS.
			if(containsKey(downloadFile.getDownloadFileRemotePath())){
				startDownloadTask(downloadFile.getDownloadFileRemotePath());
				return AddTransmissionTaskResult.FAILED_TASK_EXISTS;
			}
		}
		
		String downloadFileLocalPath = downloadFile.getDownloadFileLocalAbsPath();
		// Without a local path, one is built from the file type: for a name whose FileType is
		// AUDIO, the path is the SD card path, FILE_AUDIO_SAVE_PATH and the file name, joined with
		// separators and then normalized by formatFilePath.
		if(TextUtils.isEmpty(downloadFileLocalPath)){
			FileType fileType = FileType.getFileType(downloadFile.getFileName());
			downloadFileLocalPath = FileUtil.getSDCardPath() + File.separator;
			switch(fileType){
			case IMAGE:
				downloadFileLocalPath += FileConstant.FILE_PHOTO_SAVE_PATH;
				break;
			case AUDIO:
				downloadFileLocalPath += FileConstant.FILE_AUDIO_SAVE_PATH;
				break;
			case VIDEO:
				downloadFileLocalPath += FileConstant.FILE_VIDEO_SAVE_PATH;
				break;
			case DOCUMENT:
				downloadFileLocalPath += FileConstant.FILE_DOCUMENT_SAVE_PATH;
				break;
			default:
				downloadFileLocalPath += FileConstant.FILE_OTHER_SAVE_PATH;
				break;
			}
			
			downloadFileLocalPath = downloadFileLocalPath + File.separator + downloadFile.getFileName();
			downloadFileLocalPath = FileUtil.formatFilePath(downloadFileLocalPath, File.separator);
			downloadFile.setDownloadFileLocalAbsPath(downloadFileLocalPath);
		}
		
		// Bulk adds have already set createTime, so only single adds get the current time here;
		// lastUpdateTime then starts equal to it, so the finished-list sort never meets a null.
		if(downloadFile.getCreateTime() == null){
			downloadFile.setCreateTime(new Date());
		}
		
		if(downloadFile.getLastUpdateTime() == null){
			downloadFile.setLastUpdateTime(downloadFile.getCreateTime());
		}
		
		boolean isAddToFront = false;
		// A download-now file goes to index 0, and every running task is stopped, not by hand, so
		// the scheduler's next pick is this file.
		if(downloadFile.isDownloadNow()){
			isAddToFront = true;
			stopCurTask(false);
		}
		
		if(downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD){
			if(isAddToFront){
				try{
					// Index 0 puts it first in the share list. Its key and database row follow; a
					// temp task gets no row and keeps its existing id.
					downloadFileXCloudShareList.add(0, downloadFile);
					putXCloudShareKey(global.getUser().getUserName(), downloadFile.getDownloadFileRemotePath());
					if(!downloadFile.isTempTask()){
						// The id returned by save is stored on the file, so later update and
						// deleteById calls reach this row.
						long id = downloadFileXCloudShareListSqliteHelper.save(global.getUser().getUserName(), downloadFile);
						downloadFile.setId(id);
					}
				}catch(Exception e){
					// Any exception while inserting at the front is reported as FAILED, even if
					// the entry was already added before the exception.
					return AddTransmissionTaskResult.FAILED;
				}
				
				return AddTransmissionTaskResult.SUCCESS;
			}else{
				if(downloadFileXCloudShareList.add(downloadFile)){
					putXCloudShareKey(global.getUser().getUserName(), downloadFile.getDownloadFileRemotePath());
					if(!downloadFile.isTempTask()){
						long id = downloadFileXCloudShareListSqliteHelper.save(global.getUser().getUserName(), downloadFile);
						downloadFile.setId(id);
					}
					return AddTransmissionTaskResult.SUCCESS;
				}
			}
		}else{
			if(isAddToFront){
				try{
					downloadFileList.add(0, downloadFile);
					putKey(downloadFile.getDownloadFileRemotePath());
					// Rows are saved only for users who are not tourists, and only for
					// TASK_TYPE_ORDINARY files that are not temp; other types, such as
					// TASK_HIDDEN, stay in memory only.
					if(!global.isTourist()){
						if(downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_TYPE_ORDINARY && 
								!downloadFile.isTempTask()){
							long id = downloadFileListSqliteHelper.save(downloadFile);
							downloadFile.setId(id);
						}
					}
					return AddTransmissionTaskResult.SUCCESS;
				}catch(Exception e){
					return AddTransmissionTaskResult.FAILED;
				}
			}
			else{
				// Appends to the end, so the file runs after everything already waiting.
				if(downloadFileList.add(downloadFile)){
					putKey(downloadFile.getDownloadFileRemotePath());
					if(!global.isTourist()){
						if(downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_TYPE_ORDINARY && 
								!downloadFile.isTempTask()){
							long id = downloadFileListSqliteHelper.save(downloadFile);
							downloadFile.setId(id);
						}
					}
					return AddTransmissionTaskResult.SUCCESS;
				}
			}
		}
		
		// Reached only when an append reports false.
		return AddTransmissionTaskResult.FAILED;
	}
	
	/**
	 * 开始下载任务的方法
	 * @param key 要开始下载的任务
	 */
	private static void startDownloadTask(String key){
		// Looks for the key in the ordinary list, then in the back list, using exact-case equals.
		// A match that is neither TRANSMITING nor SUCCESS is set to WAITING and a start intent is
		// sent; paused or failed entries come back this way.
		if(containsKey(key)){
			boolean isFound = false;
			try{
				for(DownloadFile downloadFile : downloadFileList){
					if(downloadFile.getDownloadFileRemotePath().equals(key)){
						if(downloadFile.getTransmissionStatus() != TransmissionStatus.TRANSMITING &&
								downloadFile.getTransmissionStatus() != TransmissionStatus.SUCCESS){
							downloadFile.setTransmissionStatus(TransmissionStatus.WAITING);
							startDownloadTask(global.getApplicationContext());
						}
						
						isFound = true;
						break;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			// The back list is searched only when the ordinary list had no entry with this path.
			if(!isFound){
				try{
					for(DownloadFile downloadFile : downloadFileBackList){
						if(downloadFile.getDownloadFileRemotePath().equals(key)){
							if(downloadFile.getTransmissionStatus() != TransmissionStatus.TRANSMITING &&
									downloadFile.getTransmissionStatus() != TransmissionStatus.SUCCESS){
								downloadFile.setTransmissionStatus(TransmissionStatus.WAITING);
								startDownloadTask(global.getApplicationContext());
							}
						
							break;
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存分享下载列表数据到数据库
	 */
	public static synchronized void saveDownloadXCloudShareListData(){
		// Writes the in-memory state of every share entry back to its row, which works only after
		// save has given each entry its id; this needs a login.
		if(global.isLogin()){
			try{
				for(DownloadFile downloadFile : downloadFileXCloudShareList){
					downloadFileXCloudShareListSqliteHelper.update(downloadFile);
				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存正常下载列表数据到数据库
	 */
	public static synchronized void saveDownloadloadListData(){
		// Tourists keep no database rows, so nothing is written for them.
		if(!global.isTourist()){
			try{
				for(DownloadFile downloadFile : downloadFileList){
					downloadFileListSqliteHelper.update(downloadFile);
				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存下载完成列表数据到数据库
	 */
	public static synchronized void saveDownloadFinishedListData(){
		// Writes back every finished entry, again skipped for tourists.
		if(!global.isTourist()){
			try{
				for(DownloadFile downloadFile : downloadFileFinishedList){
					downloadFileListSqliteHelper.update(downloadFile);
				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新下载文件到数据库, 包括分享和正常下载
	 * @param downloadFile
	 */
	public static void updateDownloadFileToSqlite(DownloadFile downloadFile) {
		// Share files are written with the share helper when logged in; all others with the
		// ordinary helper unless the user is a tourist. Nothing is written while the chosen helper
		// is null, which is the case before init has run.
		if(downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD){
			if(global.isLogin() && downloadFileXCloudShareListSqliteHelper != null && downloadFile != null){
				downloadFileXCloudShareListSqliteHelper.update(downloadFile);
			}
		} else{
			if(!global.isTourist() && downloadFileListSqliteHelper != null && downloadFile != null){
				downloadFileListSqliteHelper.update(downloadFile);
			}
		}
	 	
	}
	
	/**
	 * 判断是否有可下载的任务
	 * @return
	 */
	public static boolean hasTask(){
		// True when getNextDownloadFile finds an eligible file; as a side effect, that scan may
		// drop temp tasks that are no longer eligible.
		return getNextDownloadFile() != null;
	}
	
	private static boolean isCanTransfer(TransmissionStatus curTransmissionStatus){
		// Only WAITING and FAILED_NET_ERROR count as eligible. FAILED_PAUSED_BY_USER and
		// FAILED_NOT_TRANSFER_AGAIN are not, so those files wait for a resume.
		return curTransmissionStatus == TransmissionStatus.FAILED_NET_ERROR ||  curTransmissionStatus == TransmissionStatus.WAITING;
	}
	
	/**
	 * 获取下一个可以下载状态的文件
	 * @return
	 */
	private static DownloadFile getNextDownloadFile(){
		return getNextDownloadFile(null);
	}
	
	/**
	 * 获取下一个可以下载状态的文件
	 * @param taskType
	 * @return
	 */
	private static DownloadFile getNextDownloadFile(TransmissionTaskType taskType){
		// Scans the ordinary, share and back lists in that order and returns the first eligible
		// file, of the given type when one is given. A null type accepts any type. An exception
		// gives null.
		if(downloadFileList == null){
			return null;
		}
		
		try{
			DownloadFile downloadFile;
			TransmissionStatus curTransmissionStatus;
			Iterator<DownloadFile> itDownloadFileList = downloadFileList.iterator();
			while(itDownloadFileList.hasNext()){
				downloadFile = itDownloadFileList.next();
				curTransmissionStatus = downloadFile.getTransmissionStatus();
				// SUCCESS and TRANSMITING entries are passed over untouched; every other status is
				// either eligible or checked for temp removal.
				if(curTransmissionStatus != TransmissionStatus.SUCCESS && 
						curTransmissionStatus != TransmissionStatus.TRANSMITING)
				{
					if(isCanTransfer(curTransmissionStatus))
					{
						if(taskType != null){
							if(downloadFile.getTransmissionTaskType() == taskType){
								return downloadFile;
							}
						} else{
							return downloadFile;
						}
					} else{
						// A temp task in an ineligible status, such as paused, is dropped together
						// with its key. Removal goes through the iterator, because removing from
						// the list during the walk would throw ConcurrentModificationException.
						if(downloadFile.isTempTask()){
							removeKey(downloadFile.getDownloadFileRemotePath());
							itDownloadFileList.remove();
						}
					}
				}
			}
			
			Iterator<DownloadFile> itDownloadFileXCloudShareList = downloadFileXCloudShareList.iterator();
			while(itDownloadFileXCloudShareList.hasNext()){
				downloadFile = itDownloadFileXCloudShareList.next();
				curTransmissionStatus = downloadFile.getTransmissionStatus();
				if(curTransmissionStatus != TransmissionStatus.SUCCESS && 
						curTransmissionStatus != TransmissionStatus.TRANSMITING)
				{
					if(isCanTransfer(curTransmissionStatus))
					{
						if(taskType != null){
							if(downloadFile.getTransmissionTaskType() == taskType){
								return downloadFile;
							}
						} else{
							return downloadFile;
						}
					} else{
						if(downloadFile.isTempTask()){
							// The share key is rebuilt from the current user's name, matching how
							// putXCloudShareKey built it.
							removeXCloudShareKey(global.getUser().getUserName(), downloadFile.getDownloadFileRemotePath());
							itDownloadFileXCloudShareList.remove();
						}
					}
				}
			}
			
			Iterator<DownloadFile> itDownloadFileBackList = downloadFileBackList.iterator();
			while(itDownloadFileBackList.hasNext()){
				downloadFile = itDownloadFileBackList.next();
				curTransmissionStatus = downloadFile.getTransmissionStatus();
				if(curTransmissionStatus != TransmissionStatus.SUCCESS && 
						curTransmissionStatus != TransmissionStatus.TRANSMITING)
				{
					if(isCanTransfer(curTransmissionStatus))
					{
						if(taskType != null){
							if(downloadFile.getTransmissionTaskType() == taskType){
									return downloadFile;
							}
						} else{
							return downloadFile;
						}
					} else{
						if(downloadFile.isTempTask()){
							removeKey(downloadFile.getDownloadFileRemotePath());
							itDownloadFileBackList.remove();
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 从下载列表中删除文件
	 * @param downloadFile 文件列表
	 * @param isRemoveFromDataBase 是否从数据库中删除
	 * @return
	 */
	public static boolean removeFromDownloadQueue(List<DownloadFile> downloadFile, boolean isRemoveFromDataBase){
		return false;
	}
	
	/**
	 * 从下载列表中删除文件
	 * @param downloadFile 下载文件
	 * @param isRemoveFromDataBase 是否从数据库中删除
	 * @return
	 */
	public static synchronized boolean removeFromDownloadQueue(DownloadFile downloadFile, boolean isRemoveFromDataBase){
		// Finds the entry to remove, stops its thread, removes it from the first list that holds
		// it, deletes its row and key, and notifies listeners. It returns false when no entry is
		// found or an exception occurs, and true once an entry has been removed.
		boolean result = false;
		try{
			if(hasDownloadTask(downloadFile)){
				stopCurTask(downloadFile);
			}
			
			DownloadFile destDownloadFile = null;
			
			// contains relies on DownloadFile.equals; when the caller's object matches no entry,
			// the lookup falls back to remote paths.
			if(downloadFile != null && 
					(downloadFileList.contains(downloadFile) ||
					downloadFileXCloudShareList.contains(downloadFile) ||
					downloadFileBackList.contains(downloadFile))){
				destDownloadFile = downloadFile;
			}else{
				String destKey = downloadFile.getDownloadFileRemotePath();
				String userName = global.getUser().getUserName();
				// Ordinary entries are matched by path ignoring case and share entries by exact
				// path; a share match overrides an ordinary one found first.
				if(containsKey(downloadFile.getDownloadFileRemotePath())){
					for(DownloadFile downloadFileTemp : downloadFileList){
						if(downloadFileTemp.getDownloadFileRemotePath().equalsIgnoreCase(destKey)){
							destDownloadFile = downloadFileTemp;
							break;
						}
					}
				}
				
				if(containsXCloudShareKey(userName, downloadFile.getDownloadFileRemotePath())){
					for(DownloadFile downloadFileTemp : downloadFileXCloudShareList){
						if(downloadFileTemp.getDownloadFileRemotePath().equals(destKey)){
							destDownloadFile = downloadFileTemp;
							break;
						}
					}
				}
				
				if(destDownloadFile == null){
					return false;
				}
			}
			
			// A second stop for the resolved entry covers a thread that runs under a path
			// differing only in case, which the earlier check used to find it.
			stopCurTask(destDownloadFile);
			
			// The || stops at the first list that removes the entry, so it leaves only one list.
			if(downloadFileList.remove(destDownloadFile)
					|| downloadFileXCloudShareList.remove(destDownloadFile)
					|| downloadFileBackList.remove(destDownloadFile)){
				if(destDownloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD){
					// Share rows are deleted whatever isRemoveFromDataBase says; ordinary rows are
					// deleted only when it is true and the user is not a tourist.
					downloadFileXCloudShareListSqliteHelper.deleteById(destDownloadFile.getId());
					removeXCloudShareKey(global.getUser().getUserName(), destDownloadFile.getDownloadFileRemotePath());
					
					try{
						List<DownloadFile> tempDownloadFileXCloudShareList = getDownloadFileXCloudShareList();
						for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
							onFileDownloadListChangedListener.onFileDownloadXCloudShareListChanged(tempDownloadFileXCloudShareList);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}else{
					removeKey(destDownloadFile.getDownloadFileRemotePath());
					if(!global.isTourist()){
						if(isRemoveFromDataBase){
							downloadFileListSqliteHelper.deleteById(destDownloadFile.getId());
						}
					}
					
					try{
						List<DownloadFile> tempDownloadList = getDownloadFileList();
						for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
							onFileDownloadListChangedListener.onFileDownloadListChanged(tempDownloadList);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				result = true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 从下载列表中删除全部任务
	 * @param isRemoveFromDataBase
	 * @param isRemoveXCloudShare
	 * @return
	 */
	public static boolean clearAll(boolean isRemoveFromDataBase, boolean isRemoveXCloudShare){
		// With isRemoveXCloudShare set, every running task is stopped; otherwise every task except
		// share downloads. The ordinary, finished and back lists and their keys are always
		// cleared, and the share list only with the flag. It returns true unless an exception
		// escapes.
		if(isRemoveXCloudShare){
			stopCurTask();
		} else{
			stopCurTask(TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD, false, true);
		}
		synchronized(downloadFileList){
			if(downloadFileList != null){
				downloadFileList.clear();
			}
			if(downloadFileFinishedList != null){
				downloadFileFinishedList.clear();
			}
			if(downloadFileBackList != null){
				downloadFileBackList.clear();
			}
			
			clearKey();
			clearFinishKey();
			
			if(isRemoveXCloudShare){
				clearXCloudShareKey();
				downloadFileXCloudShareList.clear();
			}
			
			if(isRemoveFromDataBase){
				if(isRemoveXCloudShare && global.isLogin()){
					// The database deletes run only with isRemoveFromDataBase; the share delete
					// needs both the share flag and a login, and the ordinary delete is skipped
					// for tourists.
					downloadFileXCloudShareListSqliteHelper.deleteAll(global.getUser().getUserName(), TransmissionStatus.UNKNOW, false);
				}
				
				if(!global.isTourist()){
					downloadFileListSqliteHelper.deleteAll(TransmissionStatus.UNKNOW, false, global.getLastLoginDeviceKey());
				}
			}
			
			// Listeners get fresh copies of each cleared list; the share list is reported only
			// when it was cleared.
			try{
				List<DownloadFile> tempDownloadList = getDownloadFileList();
				List<DownloadFile> tempDownloadFileFinishedList = getDownloadFileFinishedList();
				List<DownloadFile> tempDownloadFileXCloudShareList = getDownloadFileXCloudShareList();
				for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
					onFileDownloadListChangedListener.onFileDownloadListChanged(tempDownloadList);
					onFileDownloadListChangedListener.onFileDownloadFinishedListChanged(tempDownloadFileFinishedList);
					if(isRemoveXCloudShare){
						onFileDownloadListChangedListener.onFileDownloadXCloudShareListChanged(tempDownloadFileXCloudShareList);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			return true;
		}
	}
	
	/**
	 * 从下载列表中暂停文件
	 * @param toBePausedDownloadFile 文件
	 * @return
	 */
	public static boolean pauseDownloadFromDownloadQueue(Context context, DownloadFile toBePausedDownloadFile){
		List<DownloadFile> toBePausedDownloadFileList = new ArrayList<DownloadFile>();
		// Wraps the one file in a list for the bulk pause.
		toBePausedDownloadFileList.add(toBePausedDownloadFile);
		return pauseDownloadFromDownloadQueue(context, toBePausedDownloadFileList);
	}
	
	/**
	 * 从下载列表中暂停文件
	 * @param toBePausedDownloadFileList 文件列表
	 * @return
	 */
	public static boolean pauseDownloadFromDownloadQueue(Context context, List<DownloadFile> toBePausedDownloadFileList){
		// A file that is TRANSMITING is stopped by hand first; if that stop fails, the file keeps
		// its status and the result turns false. Every other file becomes FAILED_PAUSED_BY_USER,
		// is reported through onFileDownloadError, and has its path passed to the database pause.
		boolean finalResult = true;
		synchronized(downloadFileList){
			try{
				init(context);
				List<String> needPauseDownloadFileList = new ArrayList<String>();
				for(DownloadFile toBePausedDownloadFile : toBePausedDownloadFileList){
					boolean result = true;
					
					switch(toBePausedDownloadFile.getTransmissionStatus()){
					case TRANSMITING:
						// stopCurTask returns false only for an empty path or an exception, so a
						// transmitting file with no thread running still counts as stopped.
						result = stopCurTask(toBePausedDownloadFile, true);
						if(!result){
							finalResult = false;
						}
						break;
					default:
						break;
					}
					
					if(result){
						needPauseDownloadFileList.add(toBePausedDownloadFile.getDownloadFileRemotePath());
						toBePausedDownloadFile.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
						try{
							for(OnFileDownloadListener onFileDownloadListener : onFileDownloadListenerList){
								onFileDownloadListener.onFileDownloadError(toBePausedDownloadFile);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
				
				if(!global.isTourist()){
					downloadFileListSqliteHelper.pause(global.getLastLoginDeviceKey(), needPauseDownloadFileList);
				}
			}catch(Exception ex){
				finalResult = false;
				ex.printStackTrace();
			}
		}
		
		return finalResult;
	}
	
	/**
	 * 从下载列表中暂停所有文件
	 * @param context
	 * @return
	 */
	public static boolean pauseAllFromDownloadQueue(Context context){
		// Stops uploads first, then pauses every ordinary file whatever its status, except one
		// whose stop fails. Every share file is marked paused even when its stop fails. Both
		// tables are paused afterwards, each when its user condition holds.
		boolean finalResult = true;
		synchronized(downloadFileList){
			try{
				init(context);
				UploadQueueManager.stopCurTask();
				UploadQueueManager.stopUploadTask(context);
				for(DownloadFile downloadFile : downloadFileList){
					boolean result = true;
					switch(downloadFile.getTransmissionStatus()){
					case TRANSMITING:
						result = stopCurTask(downloadFile, true);
						if(!result){
							finalResult = false;
						}
						break;
					default:
						break;
					}
					
					if(result){
						downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
						try{
							for(OnFileDownloadListener onFileDownloadListener : onFileDownloadListenerList){
								onFileDownloadListener.onFileDownloadError(downloadFile);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					
				}
				
				if(!global.isTourist()){
					downloadFileListSqliteHelper.pauseAll(global.getLastLoginDeviceKey());
				}
				
				for(DownloadFile downloadFile : downloadFileXCloudShareList){
					switch(downloadFile.getTransmissionStatus()){
					case TRANSMITING:
						// A failed stop sets finalResult to false, but the status change below
						// still runs.
						if(!stopCurTask(downloadFile)){
							finalResult = false;
						}
						break;
					default:
						break;
					}
					
					downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
					
					try{
						for(OnFileDownloadListener onFileDownloadListener : onFileDownloadListenerList){
							onFileDownloadListener.onFileDownloadError(downloadFile);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				
				if(global.isLogin()){
					downloadFileXCloudShareListSqliteHelper.pauseAll(global.getUser().getUserName());
				}
			}catch(Exception ex){
				finalResult = false;
				ex.printStackTrace();
			}
		}
		
		return finalResult;
	}
	
	/**
	 * 从下载列表中恢复文件
	 * @param context
	 * @param toBeRestoredDownloadFile 恢复文件
	 * @param isResumePausedTask 是否恢复被暂停的任务
	 * @return
	 */
	public static boolean resumeDownloadFromDownloadQueue(Context context, DownloadFile toBeRestoredDownloadFile, boolean isResumePausedTask){
		// Wraps the one file in a list for the bulk resume.
		List<DownloadFile> toBeResumeDownloadFileList = new ArrayList<DownloadFile>();
		toBeResumeDownloadFileList.add(toBeRestoredDownloadFile);
		return resumeDownloadFromDownloadQueue(context, toBeResumeDownloadFileList, isResumePausedTask);
	}
	
	/**
	 * 从下载列表中恢复文件
	 * @param context
	 * @param toBeRestoredDownloadFileList 文件列表
	 * @param isResumePausedTask 是否恢复被暂停的任务
	 * @return
	 */
	public static boolean resumeDownloadFromDownloadQueue(Context context, List<DownloadFile> toBeRestoredDownloadFileList, boolean isResumePausedTask){
		// Files already done, running or waiting are skipped. Paused files are resumed only with
		// isResumePausedTask; any other failed status is set to WAITING. The collected paths go to
		// the database resume and a start intent follows. It returns true unless an exception
		// occurs, and false for a null context or list.
		boolean result = false;
		if(context != null && toBeRestoredDownloadFileList != null){
			synchronized(downloadFileList){
				try{
					init(global.getApplicationContext());
					List<String> needResumeDownloadFileList = new ArrayList<String>();
					for(DownloadFile toBeRestoredDownloadFile : toBeRestoredDownloadFileList){
						switch(toBeRestoredDownloadFile.getTransmissionStatus()){
						case SUCCESS:
						case TRANSMITING:
						case WAITING:
							continue;
						case FAILED_PAUSED_BY_USER:
							if(!isResumePausedTask){
								continue;
							}
							break;
						default:
							break;
						}
						
						needResumeDownloadFileList.add(toBeRestoredDownloadFile.getDownloadFileRemotePath());
						toBeRestoredDownloadFile.setTransmissionStatus(TransmissionStatus.WAITING);
					}
					
					if(!global.isTourist()){
						downloadFileListSqliteHelper.resume(global.getLastLoginDeviceKey(), needResumeDownloadFileList, isResumePausedTask);
					}
					
					startDownloadTask(context);
					result = true;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 从下载列表中恢复所有文件
	 * @param context
	 * @param isResumePausedTask 是否恢复被暂停的任务
	 * @return
	 */
	public static boolean resumeAllFromDownloadQueue(Context context, boolean isResumePausedTask){
		// Same status rules as the list resume, applied to every ordinary and share entry. Share
		// rows are updated one by one and then by resumeAll, and the start intent is sent even
		// when nothing changed.
		boolean result = false;
		synchronized(downloadFileList){
			try{
				init(global.getApplicationContext());
				for(DownloadFile downloadFile : downloadFileList){
					switch(downloadFile.getTransmissionStatus()){
					case SUCCESS:
					case TRANSMITING:
					case WAITING:
						continue;
					case FAILED_PAUSED_BY_USER:
						if(!isResumePausedTask){
							continue;
						}
						break;
					default:
						break;
					}
					
					downloadFile.setTransmissionStatus(TransmissionStatus.WAITING);
				}
				
				if(!global.isTourist()){
					downloadFileListSqliteHelper.resumeAll(global.getLastLoginDeviceKey(), isResumePausedTask);
				}
				
				for(DownloadFile downloadFile : downloadFileXCloudShareList){
					switch(downloadFile.getTransmissionStatus()){
					case SUCCESS:
					case TRANSMITING:
					case WAITING:
						continue;
					case FAILED_PAUSED_BY_USER:
						if(!isResumePausedTask){
							continue;
						}
						break;
					default:
						break;
					}
					
					downloadFile.setTransmissionStatus(TransmissionStatus.WAITING);
					if(global.isLogin()){
						downloadFileXCloudShareListSqliteHelper.update(downloadFile);
					}
				}
				
				if(global.isLogin()){
					downloadFileXCloudShareListSqliteHelper.resumeAll(global.getUser().getUserName());
				}
					
				startDownloadTask(context);
				result = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 从下载列表中清除所有文件
	 * @param isRemoveFromDataBase 是否从数据库中删除
	 * @param isRemoveFromXCloudShare 是否从分享下载中删除
	 * @return
	 */
	public static boolean clearFromDownloadQueue(boolean isRemoveFromDataBase, boolean isRemoveFromXCloudShare) {
		// Empties the ordinary list and its keys without stopping running threads; the share list
		// and its keys are cleared only with isRemoveFromXCloudShare. Database rows go only when
		// isRemoveFromDataBase is set and the user condition holds.
		boolean result = false;
		synchronized(downloadFileList){
			try{
				init(global.getApplicationContext());
				downloadFileList.clear();
				
				if(isRemoveFromXCloudShare){
					if(isRemoveFromDataBase && global.isLogin()){
						downloadFileXCloudShareListSqliteHelper.deleteAll(global.getUser().getUserName());
					}
					downloadFileXCloudShareList.clear();
					clearXCloudShareKey();
				}
				
				if(isRemoveFromDataBase && !global.isTourist()){
					downloadFileListSqliteHelper.deleteAll(TransmissionStatus.SUCCESS, false, global.getLastLoginDeviceKey());
				}
				
				clearKey();
				
				try{
					List<DownloadFile> tempDownloadList = getDownloadFileList();
					List<DownloadFile> tempDownloadFileXCloudShareList = getDownloadFileXCloudShareList();
					for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
						onFileDownloadListChangedListener.onFileDownloadListChanged(tempDownloadList);
						if(isRemoveFromXCloudShare){
							onFileDownloadListChangedListener.onFileDownloadXCloudShareListChanged(tempDownloadFileXCloudShareList);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				result = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 从下载列表中清除相关状态文件
	 * @param clearTransmissionStatus 状态
	 * @param isThisStatus
	 * @param isRemoveFromDataBase 是否从数据库中删除
	 * @param isRemoveFromXCloudShare 是否从分享下载中删除
	 * @return
	 */
	public static boolean clearFromDownloadQueue(TransmissionStatus clearTransmissionStatus,
			boolean isThisStatus,
			boolean isRemoveFromDataBase, 
			boolean isRemoveFromXCloudShare){
		// With isThisStatus true, entries in clearTransmissionStatus are removed; with false, all
		// others are. For example, FAILED_PAUSED_BY_USER with false keeps only paused files. Share
		// entries are filtered only with the share flag and a login, and the same rule is passed
		// to the database deletes.
		boolean result = false;
		synchronized(downloadFileList){
			try{
				Iterator<DownloadFile> it = downloadFileList.iterator();
				while(it.hasNext()){
					DownloadFile downloadFile = it.next();
					if(isThisStatus){
						if(downloadFile.getTransmissionStatus() == clearTransmissionStatus){
							it.remove();
							removeKey(downloadFile.getDownloadFileRemotePath());
						}
					} else{
						if(downloadFile.getTransmissionStatus() != clearTransmissionStatus){
							it.remove();
							removeKey(downloadFile.getDownloadFileRemotePath());
						}
					}
				}
				
				if(isRemoveFromXCloudShare && global.isLogin()){
					String userName = global.getUser().getUserName();
					Iterator<DownloadFile> it1 = downloadFileXCloudShareList.iterator();
					while(it1.hasNext()){
						DownloadFile downloadFile = it1.next();
						if(isThisStatus){
							if(downloadFile.getTransmissionStatus() == clearTransmissionStatus){
								it1.remove();
								removeXCloudShareKey(userName, downloadFile.getDownloadFileRemotePath());
							}
						} else{
							if(downloadFile.getTransmissionStatus() != clearTransmissionStatus){
								it1.remove();
								removeXCloudShareKey(userName, downloadFile.getDownloadFileRemotePath());
							}
						}
					}
				}
				
				if(isRemoveFromDataBase){
					if(!global.isTourist()){
						downloadFileListSqliteHelper.deleteAll(clearTransmissionStatus, isThisStatus, global.getLastLoginDeviceKey());
					}
					if(isRemoveFromXCloudShare && global.isLogin()){
						downloadFileXCloudShareListSqliteHelper.deleteAll(global.getUser().getUserName(), clearTransmissionStatus, isThisStatus);
					}
				}
				
				try{
					List<DownloadFile> tempDownloadList = getDownloadFileList();
					List<DownloadFile> tempDownloadFileXCloudShareList = getDownloadFileXCloudShareList();
					for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
						onFileDownloadListChangedListener.onFileDownloadListChanged(tempDownloadList);
						if(isRemoveFromXCloudShare){
							onFileDownloadListChangedListener.onFileDownloadXCloudShareListChanged(tempDownloadFileXCloudShareList);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				result = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 添加下载完成列表文件，自动处理重复文件
	 * @param downloadFile
	 */
	private synchronized static void addToDownloadFinishedList(DownloadFile downloadFile){
		// Replaces any earlier finished entry with the same path, in memory and in the database,
		// then adds the new one and saves or updates its row. The list is re-sorted newest first
		// before listeners hear of it.
		synchronized(downloadFileFinishedList){
			if(containsFinishKey(downloadFile.getDownloadFileRemotePath())){
				for(DownloadFile finishFile : downloadFileFinishedList){
					if(downloadFile.getDownloadFileRemotePath().equals(finishFile.getDownloadFileRemotePath())){
						// Removing from the list inside the for-each is followed at once by break,
						// so the loop never advances over the changed list.
						downloadFileFinishedList.remove(finishFile);
						DownloadFile savedFile = downloadFileListSqliteHelper.getDownloadFile(downloadFile.getDownloadFileRemotePath(),
								downloadFile.getDestDeviceKey(),
								true);
						if(savedFile != null){
							downloadFileListSqliteHelper.deleteById(savedFile.getId());
						}
						break;
					}
				}
			}
			
			downloadFileFinishedList.add(downloadFile);
			putFinishKey(downloadFile.getDownloadFileRemotePath());
			// Saves a new row only when none exists for this path and device; otherwise it updates
			// the existing one, leaving one row per finished path.
			if(!downloadFileListSqliteHelper.hasDownloadFile(downloadFile.getDownloadFileRemotePath(), 
					downloadFile.getDestDeviceKey(), 
					TransmissionStatus.SUCCESS, 
					false)){
				downloadFile.setId(downloadFileListSqliteHelper.save(downloadFile));
			} else{
				downloadFileListSqliteHelper.update(downloadFile);
			}
			
			try{
				Collections.sort(downloadFileFinishedList, new Comparator<DownloadFile>() {
					public int compare(DownloadFile object1, DownloadFile object2) {
						return object2.getLastUpdateTime().compareTo(object1.getLastUpdateTime());
					}
				});
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			try{
				for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
					onFileDownloadListChangedListener.onFileDownloadFinishedListChanged(downloadFileFinishedList);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 从下载完成列表中移除文件
	 * @param downloadFile
	 * @return
	 */
	public static boolean removeFromDownloadFinished(DownloadFile downloadFile){
		boolean result = false;
		// Removal uses DownloadFile.equals; when nothing matches, no key, row or listener is
		// touched.
		result = downloadFileFinishedList.remove(downloadFile);
		if(result){
			removeFinishKey(downloadFile.getDownloadFileRemotePath());
			if(!global.isTourist()){
				downloadFileListSqliteHelper.deleteById(downloadFile.getId());
			}
			
			try{
				for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
					onFileDownloadListChangedListener.onFileDownloadFinishedListChanged(downloadFileFinishedList);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 从下载完成列表中清空文件
	 * @return
	 */
	public static boolean clearFromDownloadFinishedList(){
		// Tourists have no finished rows, so only memory is cleared; the finish keys are cleared
		// only in the other branch.
		synchronized(downloadFileFinishedList){
			if(global.isTourist()){
				downloadFileFinishedList.clear();
				try{
					for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
						onFileDownloadListChangedListener.onFileDownloadFinishedListChanged(downloadFileFinishedList);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			} else{
				downloadFileFinishedList.clear();
				downloadFileListSqliteHelper.deleteAll(TransmissionStatus.SUCCESS, true, global.getLastLoginDeviceKey());
				clearFinishKey();
				
				try{
					for(OnFileDownloadListChangedListener onFileDownloadListChangedListener : onFileDownloadListChangedListenerList){
						onFileDownloadListChangedListener.onFileDownloadFinishedListChanged(downloadFileFinishedList);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			return true;
		}
	}
	
	public static List<DownloadFile> getDownloadFileList(){
		// Returns a shared buffer, not a private copy, so iterating it while another thread calls
		// this getter can throw.
		tempDownloadFileList.clear();
		tempDownloadFileList.addAll(downloadFileList);
		return tempDownloadFileList;
	}
	
	public static List<DownloadFile> getDownloadFileXCloudShareList(){
		tempDownloadFileXCloudShareList.clear();
		tempDownloadFileXCloudShareList.addAll(downloadFileXCloudShareList);
		return tempDownloadFileXCloudShareList;
	}
	
	public static List<DownloadFile> getDownloadFileBackList(){
		tempDownloadFileBackList.clear();
		tempDownloadFileBackList.addAll(downloadFileBackList);
		return tempDownloadFileBackList;
	}
	
	public static List<DownloadFile> getDownloadFileFinishedList(){
		tempDownloadFileFinishedList.clear();
		tempDownloadFileFinishedList.addAll(downloadFileFinishedList);
		return tempDownloadFileFinishedList;
	}
	
	/**
	 * 清除后台下载列表
	 */
	public static void clearDownloadFileBackList() {
		// Keys are removed before the list is cleared, because afterwards the paths are gone;
		// running hidden tasks are stopped in between.
		for(DownloadFile downloadFile : downloadFileBackList){
			removeKey(downloadFile.getDownloadFileRemotePath());
		}
		stopCurTask(TransmissionTaskType.TASK_HIDDEN, true);
		downloadFileBackList.clear();
	}
	
	/**
	 * The key maps are used as sets: each key maps to itself, and only the presence of the key is
	 * checked.
	 */
	private static void putFinishKey(String key){
		downloadFinishKeyMap.put(key, key);
	}
	
	private static void removeFinishKey(String key){
		downloadFinishKeyMap.remove(key);
	}
	
	private static void clearFinishKey(){
		downloadFinishKeyMap.clear();
	}
	
	private static boolean containsFinishKey(String key){
		return downloadFinishKeyMap.containsKey(key);
	}
	
	private static void putKey(String key){
		downloadKeyMap.put(key, key);
	}
	
	private static void removeKey(String key){
		downloadKeyMap.remove(key);
	}
	
	private static void clearKey(){
		downloadKeyMap.clear();
	}
	
	private static boolean containsKey(String key){
		return downloadKeyMap.containsKey(key);
	}
	
	private static void putXCloudShareKey(String userName, String remoteFilePath){
		// Both arguments are joined with no separator, exactly as containsXCloudShareKey and
		// removeXCloudShareKey build the key, so all three must stay in step.
		downloadXCloudShareKeyMap.put(new StringBuilder().append(userName).append(remoteFilePath).toString(), 
				new StringBuilder().append(userName).append(remoteFilePath).toString());
	}
	
	private static void removeXCloudShareKey(String userName, String remoteFilePath){
		downloadXCloudShareKeyMap.remove(new StringBuilder().append(userName).append(remoteFilePath).toString());
	}
	
	private static void clearXCloudShareKey(){
		downloadXCloudShareKeyMap.clear();
	}
	
	private static boolean containsXCloudShareKey(String userName, String remoteFilePath){
		return downloadXCloudShareKeyMap.containsKey(new StringBuilder().append(userName).append(remoteFilePath).toString());
	}
	
	/**
	 * 注册下载监听器
	 * @param onFileDownloadListener
	 */
	public static void registerFileDownloadListener(OnFileDownloadListener onFileDownloadListener){
		// Locks the listener list, the same lock DownloadTaskThread holds while notifying, so
		// registration waits for a notification in progress to finish. Null and duplicates are
		// ignored.
		synchronized (onFileDownloadListenerList) {
			if(onFileDownloadListener != null && !onFileDownloadListenerList.contains(onFileDownloadListener)){
				onFileDownloadListenerList.add(onFileDownloadListener);
			}
		}
	}
	
	/**
	 * 逆册下载监听器
	 * @param onFileDownloadListener
	 */
	public static void unregisterFileDownloadListener(OnFileDownloadListener onFileDownloadListener){
		synchronized (onFileDownloadListenerList) {
			if(onFileDownloadListener != null && onFileDownloadListenerList.contains(onFileDownloadListener)){
				onFileDownloadListenerList.remove(onFileDownloadListener);
			}
		}
	}
	
	/**
	 * 注册下载列表监听器
	 * @param onFileDownloadListChangedListener
	 */
	public static synchronized void registerFileDownloadListChangedListener(OnFileDownloadListChangedListener onFileDownloadListChangedListener){
		// Synchronized on the class; null and duplicates are ignored.
		if(onFileDownloadListChangedListener != null && !onFileDownloadListChangedListenerList.contains(onFileDownloadListChangedListener)){
			onFileDownloadListChangedListenerList.add(onFileDownloadListChangedListener);
		}
	}
	
	/**
	 * 逆册下载列表监听器
	 * @param onFileDownloadListChangedListener
	 */
	public static synchronized void unregisterFileDownloadListChangedListener(OnFileDownloadListChangedListener onFileDownloadListChangedListener){
		if(onFileDownloadListChangedListener != null && onFileDownloadListChangedListenerList.contains(onFileDownloadListChangedListener)){
			onFileDownloadListChangedListenerList.remove(onFileDownloadListChangedListener);
		}
	}
	
	/**
	 * Inner class, so it can read mContext. It runs one DownloadTask with up to three attempts on
	 * network errors, then updates queues, the failure count, listeners and the database.
	 */
	private class DownloadTaskThread extends Thread{
		private DownloadTask downloadTask;
		/**
		 * Total attempts, counting the first one.
		 */
		private int retryMaxTimes = 3;
		private int retryTimes = 0;
		
		public DownloadTaskThread(DownloadTask downloadTask){
			this.downloadTask = downloadTask;
		}
		
		public DownloadTask getDownloadTask(){
			return downloadTask;
		}
		
		public void run() {
			// A thread that finds its path already running ends before registering, so it is never
			// counted toward the cap.
			if(hasDownloadTask(downloadTask.getDownloadFile())){
				return;
			}
			
			addDownloadTaskThread(this);
			
			if(SystemUtil.isTopActivity(mContext)){
				setPriority(Thread.MIN_PRIORITY);
			} else{
				setPriority(Thread.MAX_PRIORITY);
			}
			
			XLog.d("newifiJD", "开始任务" + downloadTask.getDownloadFile());
			
			try{
				// Each FAILED_NET_ERROR raises retryTimes, and the loop repeats after a 1 s sleep
				// while it stays below 3. Three network failures in a row therefore mean three
				// attempts and retryTimes 3. An ordinary task stops retrying as soon as the
				// connection is lost; any other failure ends the loop at once.
				do{
					long startTransferTime = System.currentTimeMillis();
					downloadTask.startTask();
					downloadTask.getDownloadFile().setLastUpdateTime(new Date());
					
					if(downloadTask.isSucceed()){
						long endTransferTime = System.currentTimeMillis();
						// A success that took under a second, on a file not marked download-now,
						// is first reported as one progress event at full size, with the speed set
						// to the file size. The 1 s sleep leaves that TRANSMITING state in place
						// before completion is reported.
						if(!downloadTask.getDownloadFile().isDownloadNow() && endTransferTime - startTransferTime < 1000){
							downloadTask.getDownloadFile().setTransferSpeed(downloadTask.getDownloadFile().getFileSize());
							downloadTask.getDownloadFile().setTransmissionStatus(TransmissionStatus.TRANSMITING);
							synchronized (onFileDownloadListenerList) {
								try{
									for(OnFileDownloadListener onFileDownloadListener : onFileDownloadListenerList){
										onFileDownloadListener.onFileDownloading(downloadTask.getDownloadFile(), downloadTask.getDownloadFile().getFileSize());
									}
								} catch(Exception ex){
									ex.printStackTrace();
								}
							}
							
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					}
					
					if(downloadTask.getTransmissionStatus() == TransmissionStatus.FAILED_NET_ERROR){
						retryTimes++;
						if(retryTimes < retryMaxTimes){
							if(downloadTask.getDownloadFile().getTransmissionTaskType() != TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD){
								if(global.isConnected()){
									XLog.d("文件传输失败，普通任务，准备重试：" + downloadTask.getDownloadFile().getDownloadFileRemotePath() + ",retryTimes:" + retryTimes);
									Thread.sleep(1000);
								} else{
									break;
								}
							} else{
								XLog.d("文件传输失败，分享任务，准备重试：" + downloadTask.getDownloadFile().getDownloadFileRemotePath() + ",retryTimes:" + retryTimes);
								Thread.sleep(1000);
							}
						}
					} else {
						break;
					}
				} while(downloadTask.getTransmissionStatus() == TransmissionStatus.FAILED_NET_ERROR && retryTimes < retryMaxTimes);
				
				// On success the file leaves the pending queue with its row kept, joins the
				// finished list unless it is hidden or temp, and its md5 is mapped to the local
				// path through FileMappingUtil.
				if(downloadTask.isSucceed()){
					downloadTask.getDownloadFile().setTransferSpeed(0);
					downloadTask.getDownloadFile().setTransmissionStatus(TransmissionStatus.SUCCESS);
					removeFromDownloadQueue(downloadTask.getDownloadFile(), false);
					if(downloadTask.getDownloadFile().getTransmissionTaskType() != TransmissionTaskType.TASK_HIDDEN && !downloadTask.getDownloadFile().isTempTask()){
						addToDownloadFinishedList(downloadTask.getDownloadFile());
					}
					
					FileMappingUtil.saveFileMapping(mContext, new FileMapping(downloadTask.getDownloadFile().getMd5(), downloadTask.getDownloadFile().getDownloadFileLocalAbsPath()));
				}else {
					downloadTask.getDownloadFile().setTransferSpeed(0);
					// Only a network error adds to failedTimes. Reaching getFailedMaxTimes sets
					// FAILED_NOT_TRANSFER_AGAIN, which isCanTransfer rejects; for example, a
					// maximum of 3 and a count of 2 plus one more network error gives 3 and ends
					// automatic retries.
					int failedTime = downloadTask.getDownloadFile().getFailedTimes();
					if(downloadTask.getTransmissionStatus() == TransmissionStatus.FAILED_NET_ERROR){
						failedTime++;
						downloadTask.getDownloadFile().setFailedTime(failedTime);
					}
					
					if(failedTime >= downloadTask.getDownloadFile().getFailedMaxTimes()){
						XLog.d("newifiJD", "下载任务" + downloadTask.getDownloadFile().getFileName() + "失败次数达到最大限制，不再自动重传");
						downloadTask.getDownloadFile().setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
					}
					
					// A network failure on a non-share task makes LongConnectManager check the
					// connection's heartbeat at once.
					if(downloadTask.getDownloadFile().getTransmissionStatus() == TransmissionStatus.FAILED_NET_ERROR && 
							downloadTask.getDownloadFile().getTransmissionTaskType() != TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD){
						XLog.d("newifiJD", "传输失败，强制检测心跳");
						LongConnectManager.forceHeartTask(mContext);
					}
					
					// 不在下次传送直接删除
					if((downloadTask.getDownloadFile().getTransmissionStatus() == TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN &&
							downloadTask.getDownloadFile().getTransmissionTaskType() == TransmissionTaskType.TASK_HIDDEN) ||
							downloadTask.getDownloadFile().isTempTask()){
						// The row is deleted as well, so such files do not come back at the next
						// init.
						removeFromDownloadQueue(downloadTask.getDownloadFile(), true);
					}
				}
				synchronized (onFileDownloadListenerList) {
					// Listeners are notified from a copy while holding the list's lock:
					// onFileDownloadComplete on success, otherwise onFileDownloadError.
					for(OnFileDownloadListener onFileDownloadListener : new ArrayList<OnFileDownloadListener>(onFileDownloadListenerList)){
						if(downloadTask.isSucceed()){
							onFileDownloadListener.onFileDownloadComplete(downloadTask.getDownloadFile());
						} else{
							onFileDownloadListener.onFileDownloadError(downloadTask.getDownloadFile());
						}
					}
				}
				
				// Failed share files are written through updateDownloadFileToSqlite; every other
				// case, including a successful share file, goes through the ordinary helper unless
				// the user is a tourist.
				if(downloadTask.getDownloadFile().getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD && !downloadTask.isSucceed()){
					updateDownloadFileToSqlite(downloadTask.getDownloadFile());
				} else if(!global.isTourist()){
					downloadFileListSqliteHelper.update(downloadTask.getDownloadFile());
				}
				XLog.d("newifiJD", downloadTask.getDownloadFile() + "任务完成，结果：" + downloadTask.isSucceed());
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				// Removal in finally frees the slot even after an exception, so the scheduler's
				// count and duplicate checks stay correct.
				removeDownloadTaskThread(this);
			}
			
		}
		 
	}
	
	/**
	 * Reports the scheduler flag, which the scheduler thread clears itself when it exits.
	 */
	public static boolean isDownloading(){
		return isDownloading;
	}
}
