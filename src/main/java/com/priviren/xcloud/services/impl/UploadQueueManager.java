/*
 * Keeps the app's upload queues in static lists that every instance and static caller share: a
 * foreground list, a background list for sync-type tasks, and two finished lists. Each list has a
 * key map of local paths for quick duplicate checks. addToUploadQueue validates a file, fills in
 * its remote path, saves it to SQLite where allowed and asks NetTransmissionService to start. The
 * instance-level startUploadTask runs a dispatcher thread that takes the next waiting file and
 * starts UploadTaskThread workers up to a thread limit. Workers retry on network errors, move
 * files to a finished list or record the failure, persist the result and notify
 * OnFileUploadListener callbacks. List-change listeners receive snapshot copies after each change.
 */
package com.priviren.xcloud.services.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.database.UploadFileListSqliteHelper;
import com.priviren.xcloud.domain.UploadFile;
import com.priviren.xcloud.interfaces.CallBackActivity;
import com.priviren.xcloud.interfaces.OnFileUploadListChangedListener;
import com.priviren.xcloud.interfaces.OnFileUploadListener;
import com.priviren.xcloud.interfaces.OnWiFiOnlyAndHasTransmissionListener;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.AddTransmissionTaskResult;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.UploadTask;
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
 * Nearly all state is static, so the instance held by the service and the static API calls from
 * screens work on the same queues. The instance itself owns only a context and the dispatcher
 * thread.
 */
public final class UploadQueueManager implements BaseService {

	private static final Global global = Global.getInstance();
	private Context mContext;
	/**
	 * Shared by all callers; init replaces it when it is null or has been closed.
	 */
	private static UploadFileListSqliteHelper uploadFileListSqliteHelper;
	// 后台自动上传队列
	private static List<UploadFile> uploadFileBackList = new ArrayList<UploadFile>();
	// 上传队列
	private static List<UploadFile> uploadFileList = new ArrayList<UploadFile>();
	// 上传完成队列
	private static List<UploadFile> uploadFileFinishedList = new ArrayList<UploadFile>();
	/**
	 * Finished sync-type uploads. Workers fill it in memory only, and nothing here writes or loads
	 * it through the database.
	 */
	private static List<UploadFile> uploadFileBackFinishedList = new ArrayList<UploadFile>();
	/**
	 * Local paths currently present in uploadFileList or uploadFileBackList, stored as key and
	 * value alike. addToUploadQueueReal checks it to reject duplicates. It is a concurrent map
	 * because worker threads remove keys while other threads read it.
	 */
	private static ConcurrentHashMap<String, String> uploadKeyMap = new ConcurrentHashMap<String, String>();
	/**
	 * Local paths in uploadFileFinishedList, used by addToUploadFinishedList to find and replace
	 * an older finished entry for the same file.
	 */
	private static ConcurrentHashMap<String, String> uploadFinishKeyMap = new ConcurrentHashMap<String, String>();
	/**
	 * Live workers. Its size is what the dispatcher compares against threadUploadCount. Each
	 * worker adds itself when it starts running and removes itself in a finally block.
	 */
	private static List<UploadTaskThread> curUploadTaskThreadList = new ArrayList<UploadTaskThread>();
	/**
	 * Volatile because the dispatcher loop polls it while stopUploadTask clears it from other
	 * threads.
	 */
	private static volatile boolean isUploading;
	private Thread uploadThread;
	/**
	 * Recomputed on each dispatcher pass: the configured count while connected, otherwise 1.
	 */
	private static int threadUploadCount = ConnectionConstant.TASK_UPLOAD_THREAD_COUNT;
	/**
	 * Keep each network warning toast to one showing. The constructor resets both flags, so a new
	 * instance can warn again.
	 */
	private static boolean isAlreadyToastNetWarn = false;
	private static boolean isAreadyToastCantTran = true;
	private static CallBackActivity onGotoUploadListener = null;
	public static void setOnGotoUploadListener(CallBackActivity onGotoUploadListener) {
		UploadQueueManager.onGotoUploadListener = onGotoUploadListener;
	}
	
	/**
	 * Posts to the activity's UI thread because add calls may arrive from background threads. Does
	 * nothing when no listener is set.
	 */
	private static void gotoUploadActivity(final Activity activity) {
		if(onGotoUploadListener != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onGotoUploadListener.call(activity);
				}
			});
		}
	}

	/**
	 * Resets the toast flags before loading, so warnings can show again for this service instance.
	 */
	public UploadQueueManager(Context mContext) {
		this.mContext = mContext;
		isAlreadyToastNetWarn = false;
		isAreadyToastCantTran = false;
		init(mContext);
	}
	
	/**
	 * Loads from the database only into lists that are empty, so repeated calls are cheap and
	 * never overwrite in-memory state. Synchronized on the class, so concurrent add, pause and
	 * resume calls cannot load twice. Any exception is only printed, and the lists stay as they
	 * were.
	 */
	private static synchronized void init(Context mContext) {
		try {
			if(uploadFileListSqliteHelper == null || uploadFileListSqliteHelper.isClosed()) {
				uploadFileListSqliteHelper = new UploadFileListSqliteHelper(mContext);
			}
			if(global.isConnected()) {
				// With both queues empty, any leftover keys would make addToUploadQueueReal refuse
				// those paths as FAILED_TASK_EXISTS. They are dropped here, before reloading.
				if(uploadFileList.isEmpty() && uploadFileBackList.isEmpty()) {
					clearKey();
				}
				if(uploadFileList.isEmpty()) {
					// Loads the stored queue rows for the last logged-in device. The finished-list
					// load below uses the same helper with both flags set to true.
					uploadFileList = uploadFileListSqliteHelper.getAll(TransmissionStatus.SUCCESS, false, global.getLastLoginDeviceKey(), false);
					for (UploadFile uploadFile : uploadFileList) {
						// A reloaded row still marked TRANSMITING has no live worker. Turning it
						// back into WAITING lets getNextUploadFile, which skips TRANSMITING, pick
						// it up again.
						if(uploadFile.getTransmissionStatus() == TransmissionStatus.TRANSMITING) {
							uploadFile.setTransmissionStatus(TransmissionStatus.WAITING);
						}
						putKey(uploadFile.getUploadFileLocalPath());
					}
					if(!uploadFileList.isEmpty()) {
						try {
							List<UploadFile> tempUploadFileList = getUploadFileList();
							for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
								onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			}

			// Runs whether or not the user is connected, so finished history can appear offline.
			if(uploadFileFinishedList.isEmpty()) {
				uploadFileFinishedList = uploadFileListSqliteHelper.getAll(TransmissionStatus.SUCCESS, true, global.getLastLoginDeviceKey(), true);
				if(!uploadFileFinishedList.isEmpty()) {
					try {
						// Sorts newest lastUpdateTime first. For example, entries from 10:00 and
						// 11:00 come out as 11:00, then 10:00. A null time makes compareTo throw.
						// The catch then absorbs it, and the keys stay unregistered and listeners
						// are not notified.
						Collections.sort(uploadFileFinishedList, new Comparator<UploadFile>() {
							
							@Override
							public int compare(UploadFile object1, UploadFile object2) {
								return object2.getLastUpdateTime().compareTo(object1.getLastUpdateTime());
							}
						});
						for (UploadFile finishFile : uploadFileFinishedList) {
							putFinishKey(finishFile.getUploadFileLocalPath());
						}
						List<UploadFile> tempUploadFileFinisedList = getUploadFileFinishedList();
						for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
							onFileUploadListChangedListener.onFileUploadFinishedListChanged(tempUploadFileFinisedList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the class, so add and remove do not race with each other. The contains check
	 * keeps a worker from being listed twice.
	 */
	private static synchronized void addUploadTaskThread(UploadTaskThread uploadTaskThread) {
		if(uploadTaskThread != null && !curUploadTaskThreadList.contains(uploadTaskThread)) {
			curUploadTaskThreadList.add(uploadTaskThread);
		}
	}
	
	private static synchronized void removeUploadTaskThread(UploadTaskThread uploadTaskThread) {
		if(uploadTaskThread != null && curUploadTaskThreadList.contains(uploadTaskThread)) {
			curUploadTaskThreadList.remove(uploadTaskThread);
		}
	}
	
	/**
	 * 是否有同步任务在进行中
	 * @return true 当前有同步任务在进行中 false 当前没有同步任务在进行中
	 */
	private static boolean hasSynUploadTask() {
		// Reads the worker list without a lock. If a worker adds or removes itself meanwhile, the
		// iterator can throw. That is caught and reported as false, meaning no sync task.
		try {
			for (UploadTaskThread uploadFileTaskThread : curUploadTaskThreadList) {
				if(TransmissionTaskType.isSynTask(uploadFileTaskThread.getUploadTask().getUploadFile().getTransmissionTaskType())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 指定TransmissionTaskType的上传任务是否在进行中
	 * @param transmissionTaskType
	 * @return true 当前有该类同步任务在进行中 false 当前没有该类同步任务在进行中
	 */
	private static boolean hasUploadTask(TransmissionTaskType transmissionTaskType) {
		// Compares task types by identity, because they are enum constants. As above, a concurrent
		// change to the list ends the scan with false.
		try {
			for (UploadTaskThread uploadFileTaskThread : curUploadTaskThreadList) {
				if(transmissionTaskType == uploadFileTaskThread.getUploadTask().getUploadFile().getTransmissionTaskType()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 是否有相同的上传任务在进行中
	 * @param uploadFile 要上传文件
	 * @return true 有相同的上传任务在进行中 false 没有相同的上传任务在进行中
	 */
	private static boolean hasUploadTask(UploadFile uploadFile) {
		// A null file has no path, so it cannot match a running worker.
		if(uploadFile == null) {
			return false;
		}
		return hasUploadTask(uploadFile.getUploadFileLocalPath());
	}
	
	/**
	 * 是否有相同的上传任务在进行中
	 * @param fileLocalAbsPath 要上传文件的文件绝对路径
	 * @return true 有相同的上传任务在进行中 false 没有相同的上传任务在进行中
	 */
	private static boolean hasUploadTask(String fileLocalAbsPath) {
		// Matches paths case-insensitively, unlike containsKey, which needs an exact match.
		try {
			for (UploadTaskThread uploadFileTaskThread : curUploadTaskThreadList) {
				if(uploadFileTaskThread.getUploadTask().getUploadFile().getUploadFileLocalPath().equalsIgnoreCase(fileLocalAbsPath)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Starts a dispatcher only when none is alive, so a repeated start just returns. Synchronized
	 * on the instance, so two concurrent calls cannot both create a thread.
	 */
	public synchronized void startUploadTask() {
		if(uploadThread == null || (!uploadThread.isAlive())) {
			// Set before the thread starts, so the loop's first check passes.
			isUploading = true;
			init(mContext);
			uploadThread = new Thread() {
				public void run() {

					while (isUploading) {
						if(global.isConnected()) {
							threadUploadCount = ConnectionConstant.TASK_UPLOAD_THREAD_COUNT;
						} else {
							threadUploadCount = 1;
						}
						// A NONE network type may be stale, so it is refreshed before connectivity
						// and Wi-Fi are judged.
						if(global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE){
							global.refreshNetworkType(mContext);
						}
						// Stopping from inside the dispatcher works because stopUploadTask skips
						// join when it runs on this same thread.
						if(!global.isConnected()) {
							stopUploadTask();
							break;
						}
						// In Wi-Fi-only mode on another network, the user is told only if some
						// file is still waiting. The queue then stops until something starts it
						// again.
						if(global.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI
								&& global.isOnlyWifi()) {
							XLog.d("newifiJD", "不满足上传任务的条件，退出任务");
							UploadFile uploadFile = getNextUploadFile();
							if(uploadFile != null) {
								global.notifyTransmissionOnlyWifi(OnWiFiOnlyAndHasTransmissionListener.TransmissionOnlyWifiType.TYPE_UPLOAD);
							}
							stopUploadTask();
							break;
						}

						// Runs at minimum priority when SystemUtil.isTopActivity reports true, and
						// at maximum otherwise. Workers set their own priority the same way.
						if(SystemUtil.isTopActivity(mContext)) {
							this.setPriority(MIN_PRIORITY);
						} else {
							this.setPriority(MAX_PRIORITY);
						}
						
						// Polls every 100 ms while all slots are busy. For example, with a limit
						// of 3 and 3 live workers it waits until one worker removes itself in its
						// finally block.
						while (curUploadTaskThreadList.size() >= threadUploadCount && isUploading) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// This call also prunes entries that can no longer be transferred (see
						// getNextUploadFile).
						UploadFile uploadFile = getNextUploadFile();
						if (uploadFile != null && isUploading) {
							//如果当前有即时拍照上传任务或同步任务在进行，等待其结束
							while(hasUploadTask(TransmissionTaskType.TASK_TYPE_INSTANT_TAKE_PHOTO) || hasSynUploadTask()) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Checked again because stopUploadTask may have run during the waits
							// above.
							if(isUploading) {
								// An instant photo upload stops every running worker first, so it
								// gets the connection to itself. Each stopped file has its failed
								// count lowered, as in stopCurTask(boolean).
								if(uploadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_TYPE_INSTANT_TAKE_PHOTO) {
									stopCurTask(false);
								}
								// The same path may already be in progress if it was picked again
								// before its status changed.
								if(!hasUploadTask(uploadFile)) {
									UploadTask uploadTask = new UploadTask(mContext, uploadFile, onFileUploadListenerList);
									UploadTaskThread uploadTaskThread = new UploadTaskThread(uploadTask);
									uploadTaskThread.start();
								}
								// Gives the new worker time to add itself to
								// curUploadTaskThreadList before the slot check and hasUploadTask
								// look at the list again.
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} else {
							// With no file to start and no live worker, the queue is done, and a
							// pending download queue is started. If workers are still running, it
							// waits a second, because a failing worker can leave its file WAITING
							// or FAILED_NET_ERROR for another pass.
							if(curUploadTaskThreadList.isEmpty()) {
								XLog.d("newifiJD", "所有任务完成,停止上传");
								if(DownloadQueueManager.hasTask()) {
									DownloadQueueManager.startDownloadTask(mContext);
								}
								break;
							} else {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Cleared on every exit from the loop, so isUploading() reports false once the
					// dispatcher ends.
					isUploading = false;
					XLog.d("newifiJD", "上传线程结束，线程池中还有" + curUploadTaskThreadList.size() + "个任务");
				}
			};
			uploadThread.start();
		}
	}
	
	/**
	 * Clears the flag, interrupts the dispatcher and waits up to 3 s for it. It does not join when
	 * called from the dispatcher itself, since a thread cannot wait for its own end. It then stops
	 * all workers as not user-initiated, which lowers their failed counts.
	 */
	public void stopUploadTask() {
		if (isUploading) {
			isUploading = false;
			uploadThread.interrupt();
			if (uploadThread != null && uploadThread.isAlive() && uploadThread != Thread.currentThread()) {
				try {
					uploadThread.join(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			stopCurTask(false);
			XLog.d("newifiJD","停止总上传任务");
		}
	}

	/**
	 * Loads the queues first so the service finds them filled, then sends
	 * OPTION_START_UPLOAD_TASK. Calling startService on a running service delivers the intent to
	 * it again.
	 */
	public static void startUploadTask(Context context) {
		init(context);
		Intent intent = new Intent(context, NetTransmissionService.class);
		intent.setAction(NetTransmissionService.OPTION_START_UPLOAD_TASK);

		context.startService(intent);
	}
	
	/**
	 * Sends OPTION_STOP_UPLOAD_TASK to the same service. It does not touch any queue state
	 * directly.
	 */
	public static void stopUploadTask(Context context) {
		Intent intent = new Intent(context, NetTransmissionService.class);
		intent.setAction(NetTransmissionService.OPTION_STOP_UPLOAD_TASK);

		context.startService(intent);
	}
	
	/**
	 * A user-initiated stop by task type.
	 */
	public static boolean stopCurTask(TransmissionTaskType transmissionTaskType, boolean isThisType) {
		return stopCurTask(transmissionTaskType, isThisType, true);
	}
	
	/**
	 * Iterates a copy, because stopped workers remove themselves from the live list while this
	 * loop joins them. The return value reflects only the last stopTask call. The failed count
	 * drops by one, or by two when not user-initiated. For example, 2 becomes 0 with isHand false.
	 * Each join waits at most 200 ms.
	 */
	public static boolean stopCurSynTask(boolean isHand) {
		boolean result = true;
		try {
			for (UploadTaskThread uploadFileTaskThread : new ArrayList<UploadTaskThread>(curUploadTaskThreadList)) {
				if(uploadFileTaskThread != null) {
					UploadTask uploadTaskTemp = uploadFileTaskThread.getUploadTask();
					UploadFile uploadFileTemp = uploadTaskTemp.getUploadFile();
					if(TransmissionTaskType.isSynTask(uploadFileTemp.getTransmissionTaskType())
							&& uploadFileTaskThread != null && uploadFileTaskThread.isAlive()) {
						result = uploadTaskTemp.stopTask(isHand);
						uploadFileTemp.setFailedTime(uploadFileTemp.getFailedTimes() - 1);
						if(!isHand) {
							uploadFileTemp.setFailedTime(uploadFileTemp.getFailedTimes() - 1);
						}
						uploadFileTaskThread.join(200);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * With isThisType true, only workers of that type stop. With false, every other type stops.
	 * For example, (TASK_TYPE_INSTANT_TAKE_PHOTO, false, false) leaves photo uploads running and
	 * stops the rest. The failed count is adjusted as in stopCurSynTask.
	 */
	public static boolean stopCurTask(TransmissionTaskType transmissionTaskType, boolean isThisType, boolean isHand) {
		boolean result = true;
		try {
			for (UploadTaskThread uploadFileTaskThread : new ArrayList<UploadTaskThread>(curUploadTaskThreadList)) {
				if(uploadFileTaskThread != null) {
					UploadTask uploadTaskTemp = uploadFileTaskThread.getUploadTask();
					UploadFile uploadFileTemp = uploadTaskTemp.getUploadFile();
					boolean canStop = false;
					if(isThisType) {
					if(uploadFileTemp.getTransmissionTaskType() == transmissionTaskType) {
						canStop = true;
					} 
					} else {
						if(uploadFileTemp.getTransmissionTaskType() != transmissionTaskType) {
							canStop = true;
						} 
					}
					if(canStop && uploadFileTaskThread.isAlive()) {
						result = uploadTaskTemp.stopTask(isHand);
						uploadFileTemp.setFailedTime(uploadFileTemp.getFailedTimes() - 1);
						if(!isHand) {
							uploadFileTemp.setFailedTime(uploadFileTemp.getFailedTimes() - 1);
						}
						uploadFileTaskThread.join(200);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A user-initiated stop for one file.
	 */
	public static boolean stopCurTask(UploadFile uploadFile) {
		return stopCurTask(uploadFile, true);
	}
	
	/**
	 * A user-initiated stop by path.
	 */
	public static boolean stopCurTask(String fileLocalAbsPath) {
		return stopCurTask(fileLocalAbsPath, true);
	}
	
	public static boolean stopCurTask(UploadFile uploadFile, boolean isHand) {
		if (uploadFile == null) {
			return false;
		}
		return stopCurTask(uploadFile.getUploadFileLocalPath(), isHand);
	}

	/**
	 * Normalizes both paths with FileUtil.formatFilePath and compares them ignoring case. Only the
	 * first matching worker is handled. This stop lowers the failed count once, and only when not
	 * user-initiated. It returns true when no live worker matches, and false only when stopTask
	 * fails. It iterates the live list, not a copy.
	 */
	public static boolean stopCurTask(String fileLocalAbsPath, boolean isHand) {
		if(TextUtils.isEmpty(fileLocalAbsPath)) {
			return false;
		}
		boolean result = true;
		try {
			fileLocalAbsPath = FileUtil.formatFilePath(fileLocalAbsPath);
			for (UploadTaskThread uploadFileTaskThread : curUploadTaskThreadList) {
				if(uploadFileTaskThread == null) {
					continue;
				}
				UploadTask uploadTaskTemp = uploadFileTaskThread.getUploadTask();
				UploadFile uploadFileTemp = uploadTaskTemp.getUploadFile();
				boolean isStopThis = false;
				String curPath = FileUtil.formatFilePath(uploadFileTemp.getUploadFileLocalPath());
				if(curPath.equalsIgnoreCase(fileLocalAbsPath)) {
					isStopThis = true;
				}
				if(isStopThis) {
					if(uploadFileTaskThread != null && uploadFileTaskThread.isAlive()) {
						result = uploadTaskTemp.stopTask(isHand);
						if(!isHand) {
							uploadFileTemp.setFailedTime(uploadFileTemp.getFailedTimes() - 1);
						}
						uploadFileTaskThread.join(200);
					}
					break;
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean stopCurTask() {
		return stopCurTask(true);
	}
	
	/**
	 * Stops every live worker. The result is false if any stopTask returns false or an exception
	 * ends the loop. When not user-initiated, each stopped file's failed count drops by one.
	 */
	public static boolean stopCurTask(boolean isHand) {
		boolean result = true;
		try {
			for (UploadTaskThread uploadFileTaskThread : new ArrayList<UploadTaskThread>(curUploadTaskThreadList)) {
				UploadTask uploadTaskTemp = uploadFileTaskThread.getUploadTask();
				UploadFile uploadFileTemp = uploadTaskTemp.getUploadFile();
				if(uploadFileTaskThread != null && uploadFileTaskThread.isAlive()) {
					boolean tempResult = uploadFileTaskThread.getUploadTask().stopTask(isHand);
					if(!tempResult) {
						result = false;
					}
					if(!isHand) {
						uploadFileTemp.setFailedTime(uploadFileTemp.getFailedTimes() - 1);
					}
					uploadFileTaskThread.join(200);
				}
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds the list without a dialog listener, opening the upload screen when possible.
	 */
	public static void addToUploadQueue(List<UploadFile> uploadFileListTemp, Context context,
			boolean isShowTipDialog) {
		addToUploadQueue(uploadFileListTemp, context, isShowTipDialog, null);
	}
	
	/**
	 * Both toasts are posted to the main handler, and each shows once until its flag is reset. The
	 * first appears on a NETWORK_TYPE_NET network when Wi-Fi-only is off. The second appears on
	 * that network when Wi-Fi-only is on.
	 */
	private static void toastWarn(Context context) {
		if(!isAlreadyToastNetWarn && !global.isOnlyWifi()
				&& global.getNetworkType() == NetworkType.NETWORK_TYPE_NET) {
			Global.getInstance().getHandler().post(
					new Runnable() {
						@Override
						public void run() {
							XToast.showToast(R.string.transfer_warning_consume_flow, 0);
						}
					});
			isAlreadyToastNetWarn = true;
		}
		if(!isAreadyToastCantTran && global.isOnlyWifi()
				&& global.getNetworkType() == NetworkType.NETWORK_TYPE_NET) {
			Global.getInstance().getHandler().post(
					new Runnable() {
						@Override
						public void run() {
							XToast.showToast(R.string.transfer_warning_cant_transmit_as_wifi_only_on, 1);
						}
					});
			isAreadyToastCantTran = true;
		}
	}

	public static void addToUploadQueue(List<UploadFile> uploadFileListTemp, Context context,
			boolean isShowTipDialog, DialogInterface.OnClickListener onClickListener) {
		addToUploadQueue(uploadFileListTemp, context, isShowTipDialog, onClickListener, true);
	}
	
	/**
	 * True while a batch add runs, so other code can poll isAdding() to tell that the queue is
	 * still filling.
	 */
	private static volatile boolean isAdding = false;
	public static boolean isAdding() {
		return isAdding;
	}
	
	/**
	 * Returns without doing anything if the list or context is null. Per-file results are
	 * discarded, so rejected files are skipped silently. Listeners are notified and the service is
	 * started once, after the whole batch.
	 */
	public static void addToUploadQueue(List<UploadFile> uploadFileListTemp, Context context,
			boolean isShowTipDialog, DialogInterface.OnClickListener onClickListener, boolean isAutoGotoUpload) {

		if(uploadFileListTemp == null || context == null) {
			return;
		}
		isAdding = true;
		toastWarn(context);
		init(context);
		if(isAutoGotoUpload && SystemUtil.isTopActivity(context) && context instanceof Activity) {
			gotoUploadActivity((Activity) context);
		}
		System.out.println("跳转界面");
		synchronized (uploadFileList) {
			int size = uploadFileListTemp.size();
			for (int i = 0; i < size; i++) {
				UploadFile uploadFile = uploadFileListTemp.get(i);
				// Spaces creation times 10 ms apart, so the batch keeps its order. For example,
				// three files added at T get T, T+10 and T+20.
				uploadFile.setCreateTime(new Date(System.currentTimeMillis() + i * 10));
				addToUploadQueueReal(uploadFile, context, false);
			}
			// Stops running sync-type uploads, so the newly added foreground files get the worker
			// slots.
			stopCurSynTask(false);
			try {
				List<UploadFile> tempUploadFileList = getUploadFileList();
				for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
					onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startUploadTask(context);
		}
		isAdding = false;
	}

	/**
	 * 加入上传列表，添加到队列尾部
	 * @param uploadFile 要上传的文件
	 * @param isShowResultToast 显示操作结果Toast
	 */
	public static AddTransmissionTaskResult addToUploadQueue(UploadFile uploadFile,
			Context context, boolean isShowResultToast) {
		// Appends to the end and opens the upload screen when possible.
		return addToUploadQueue(uploadFile, context, isShowResultToast, false);
	}
	
	public static AddTransmissionTaskResult addToUploadQueue(UploadFile uploadFile,
			Context context, boolean isShowResultToast, boolean isAddToFront) {
		// Opens the upload screen when possible.
		return addToUploadQueue(uploadFile, context, isShowResultToast, isAddToFront, true);
	}
	
	/**
	 * 加入上传列表
	 * @param uploadFile 要上传的文件
	 * @param isShowResultToast 显示操作结果Toast
	 * @param isAddToFront 是否加到列表首部
	 * @param isAutoGotoUpload 是否自动跳转到上传界面
	 */
	public static AddTransmissionTaskResult addToUploadQueue(UploadFile uploadFile,
			Context context, boolean isShowResultToast, boolean isAddToFront, boolean isAutoGotoUpload) {
		// Navigation happens before validation, so the screen opens even if the add fails.
		if(isAutoGotoUpload && context != null && SystemUtil.isTopActivity(context) && context instanceof Activity) {
			gotoUploadActivity((Activity) context);
		}
		AddTransmissionTaskResult ar = addToUploadQueueReal(uploadFile, context, isAddToFront);
		// Only a successful add preempts sync uploads and starts the service. Listeners below are
		// notified whatever the outcome.
		if(ar == AddTransmissionTaskResult.SUCCESS) {
			stopCurSynTask(false);
			startUploadTask(context);
		}
		try {
			List<UploadFile> tempUploadFileList = getUploadFileList();
			for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
				onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isShowResultToast) {
			// The enum's value is used as an index into the string array, so the array's order
			// must match AddTransmissionTaskResult's values.
			String[] addTransmissionTaskResults = context.getResources().getStringArray(R.array.add_transmission_upload_task_result);
			String result = addTransmissionTaskResults[ar.getValue()];
			final String resultTip = result;
			Global.getInstance().getHandler().post(
					new Runnable() {
						@Override
						public void run() {
							XToast.showToast(resultTip, 0);
						}
					});
		}
		toastWarn(context);
		return ar;
	}
	
	/**
	 * Puts back in line an entry that is already queued under this exact path (equals,
	 * case-sensitive). It becomes WAITING and the service is started, unless it is TRANSMITING or
	 * SUCCESS. The foreground list is searched first, and the background list only if no match was
	 * found there.
	 */
	private static void startUploadTask(String key) {
		if(containsKey(key)) {
			boolean isFound = false;
			try {
				for (UploadFile uploadFile : uploadFileList) {
					if(uploadFile.getUploadFileLocalPath().equals(key)) {
						if(uploadFile.getTransmissionStatus() != TransmissionStatus.TRANSMITING && uploadFile.getTransmissionStatus() != TransmissionStatus.SUCCESS) {
							uploadFile.setTransmissionStatus(TransmissionStatus.WAITING);
							startUploadTask(global.getApplicationContext());
						} 
						isFound =true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!isFound) {
				try {
					for (UploadFile uploadFile : uploadFileBackList) {
						if(uploadFile.getUploadFileLocalPath().equals(key)) {
							if(uploadFile.getTransmissionStatus() != TransmissionStatus.TRANSMITING && uploadFile.getTransmissionStatus() != TransmissionStatus.SUCCESS) {
								uploadFile.setTransmissionStatus(TransmissionStatus.WAITING);
								startUploadTask(global.getApplicationContext());
							} 
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks run in this order: offline, missing file, empty file, then a duplicate path. A
	 * duplicate is not added again. Instead, the existing entry is put back in line and
	 * FAILED_TASK_EXISTS is returned.
	 */
	private static AddTransmissionTaskResult addToUploadQueueReal(UploadFile uploadFile, Context context, boolean isAddToFront) {
		if (!global.isConnected()) {
			return AddTransmissionTaskResult.FAILED_USER_OFFINE;
		}
		if(uploadFile == null || !uploadFile.isExists()) {
			return AddTransmissionTaskResult.FAILED_FILE_NOT_EXISTS;
		}
		if(uploadFile.getFileSize() == 0) {
			return AddTransmissionTaskResult.FAILED_FILE_SIZE_ZERO;
		}
		uploadFile.setDestDeviceKey(global.getLastLoginDeviceKey());
		init(context);
		if (containsKey(uploadFile.getUploadFileLocalPath())) {
			startUploadTask(uploadFile.getUploadFileLocalPath());
			return AddTransmissionTaskResult.FAILED_TASK_EXISTS;
		}
		String uploadFileRemotePath = uploadFile.getUploadFileRemotePath();
		// When no remote path is given, a default remote folder is chosen by file type and the
		// file name is appended below, as to a given folder.
		if(TextUtils.isEmpty(uploadFileRemotePath)) {
			FileType fileType = FileType.getFileType(uploadFile.getFileName());
			switch (fileType) {
			case IMAGE:
				if(uploadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_TYPE_INSTANT_TAKE_PHOTO) {
					uploadFileRemotePath = "$DEFAULT_INSTANT$";
				} else {
					uploadFileRemotePath = ConnectionConstant.REMOTE_FOLER_DEFAULT_PIC;
				}
				break;
			case VIDEO:
				uploadFileRemotePath = ConnectionConstant.REMOTE_FOLER_DEFAULT_VIDEO;
				break;
			case AUDIO:
				uploadFileRemotePath = "$DEFAULT_MUSIC$";
				break;
			case DOCUMENT:
				uploadFileRemotePath = "$DEFAULT_DOC$";
				break;
			default:
				uploadFileRemotePath = "$DEFAULT_DOC$";
				break;
			}
			
			uploadFile.setUploadFileRemotePath(uploadFileRemotePath);
		}
		// The remote value, given or chosen above, is treated as a folder. For example, a remote
		// path of "photos" with file name "a.jpg" becomes "photos/a.jpg", since Android's
		// File.separator is "/".
		uploadFileRemotePath += File.separator + uploadFile.getFileName();
		uploadFile.setUploadFileRemotePath(uploadFileRemotePath);

		// Fills in missing timestamps. lastUpdateTime falls back to createTime, so the
		// finished-list sort has a value to compare.
		if(uploadFile.getCreateTime() == null) {
			uploadFile.setCreateTime(new Date());
		}
		if(uploadFile.getLastUpdateTime() == null) {
			uploadFile.setLastUpdateTime(uploadFile.getCreateTime());
		}
		boolean isAdded = false;
		boolean isSaveToDatabase = true;
		// An upload-now file goes to the front and stops all running workers, so the dispatcher
		// picks it next.
		if(uploadFile.isUploadNow()) {
			isAddToFront = true;
			stopCurTask(false);
		}
		switch (uploadFile.getTransmissionTaskType()) {
		// Instant photo uploads always go to the front of the foreground list and stop workers of
		// every other type. They are saved to the database like ordinary files.
		case TASK_TYPE_INSTANT_TAKE_PHOTO:
			try {
				uploadFileList.add(0, uploadFile);
				stopCurTask(TransmissionTaskType.TASK_TYPE_INSTANT_TAKE_PHOTO, false, false);
				isAdded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			// Sync-type files go to the background list and are not saved here. getNextUploadFile
			// takes them only when no foreground file is eligible.
			if(TransmissionTaskType.isSynTask(uploadFile.getTransmissionTaskType())) {
				isSaveToDatabase = false;
				if(isAddToFront) {
					try {
						uploadFileBackList.add(0, uploadFile);
						isAdded = true;
					} catch (Exception e) {

					}
				} else {
					isAdded = uploadFileBackList.add(uploadFile);
				}
			} else {
				if(isAddToFront) {
					try {
						uploadFileList.add(0, uploadFile);
						isAdded = true;
					} catch (Exception e) {

					}
				} else {
					isAdded = uploadFileList.add(uploadFile);
				}
				try {
					// An ordinary foreground file preempts running sync uploads, which get their
					// failed count lowered by the stop.
					if(hasSynUploadTask()) {
						stopCurSynTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Temporary tasks are queued but not saved to the database.
		if(uploadFile.isTempTask()){
			isSaveToDatabase = false;
		}
		// The key is registered even for unsaved entries, so later adds of the same path are still
		// treated as duplicates. The database id is stored on the file for later deleteById calls.
		if(isAdded) {
			if(!global.isTourist() && isSaveToDatabase) {
				long id = uploadFileListSqliteHelper.save(uploadFile);
				uploadFile.setId(id);
			}
			putKey(uploadFile.getUploadFileLocalPath());
			return AddTransmissionTaskResult.SUCCESS;
		} else {
			return AddTransmissionTaskResult.FAILED;
		}
	}

	/**
	 * Writes back the state of each foreground entry. It is skipped for tourists, who have no
	 * stored rows. Any exception stops the remaining updates.
	 */
	public synchronized static void saveUploadListData() {
		if(global.isTourist()) {
			return;
		}
		try {
			for (UploadFile uploadFile : uploadFileList) {
				uploadFileListSqliteHelper.update(uploadFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The same write-back for the finished list.
	 */
	public synchronized static void saveUploadFinishedListData() {
		if(global.isTourist()) {
			return;
		}
		try {
			for (UploadFile uploadFile : uploadFileFinishedList) {
				uploadFileListSqliteHelper.update(uploadFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one file's row unless the user is a tourist or the helper is not yet created.
	 */
	public static void updateUploadFileToSqlite(UploadFile uploadFile) {
		if(global.isTourist()) {
			return;
		}
		if (uploadFileListSqliteHelper != null && uploadFile != null) {
			uploadFileListSqliteHelper.update(uploadFile);
		}
	}
	
	/**
	 * Not read-only: getNextUploadFile also drops temp or remove-if-failed entries that can no
	 * longer transfer.
	 */
	public static boolean hasTask() {
		return getNextUploadFile() != null;
	}
	
	/**
	 * 获得下一个可用上传任务
	 */
	private synchronized static UploadFile getNextUploadFile() {
		// Foreground entries win over background ones. In each list, SUCCESS and TRANSMITING are
		// skipped, and the first WAITING or FAILED_NET_ERROR entry is returned. Any other state,
		// such as a user pause or FAILED_NOT_TRANSFER_AGAIN, stays in the list unless the file is
		// temp or remove-if-failed. In that case it is removed along with its key. The background
		// list also drops TASK_TYPE_SYNCHRONIZATION_IMAGE entries in such states.
		UploadFile uploadFile = null;
		if(uploadFileList == null) {
			return null;
		}
		try {
			if(!uploadFileList.isEmpty()) {
				Iterator<UploadFile> it = uploadFileList.iterator();
				while(it.hasNext()){
					uploadFile = it.next();
					TransmissionStatus curTransmissionStatus = uploadFile.getTransmissionStatus();
					if(curTransmissionStatus == TransmissionStatus.SUCCESS
							|| curTransmissionStatus == TransmissionStatus.TRANSMITING) {
						continue;
					}
					if(isCanTransfer(curTransmissionStatus)) {
						return uploadFile;
					} else {
						if(uploadFile.isTempTask() || uploadFile.isRemoveIfFailed()) {
							removeKey(uploadFile.getUploadFileLocalPath());
							it.remove();
						}
					}
				}
			}
			if(!uploadFileBackList.isEmpty()) {
				Iterator<UploadFile> it = uploadFileBackList.iterator();
				while(it.hasNext()){
					uploadFile = it.next();
					TransmissionStatus curTransmissionStatus = uploadFile.getTransmissionStatus();
					if(curTransmissionStatus == TransmissionStatus.SUCCESS
							|| curTransmissionStatus == TransmissionStatus.TRANSMITING) {
						continue;
					}
					if(isCanTransfer(curTransmissionStatus)) {
						return uploadFile;
					} else {
						if(uploadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_TYPE_SYNCHRONIZATION_IMAGE 
								|| uploadFile.isTempTask() || uploadFile.isRemoveIfFailed()) {
							removeKey(uploadFile.getUploadFileLocalPath());
							it.remove();
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 是否可以进行传输
	 * @param curTransmissionStatus
	 */
	private static boolean isCanTransfer(TransmissionStatus curTransmissionStatus) {
		// Only these two states can be dispatched. A paused or exhausted file must be resumed
		// first, which sets it back to WAITING.
		return curTransmissionStatus == TransmissionStatus.FAILED_NET_ERROR
				|| curTransmissionStatus == TransmissionStatus.WAITING;
	}

	/**
	 * 将文件从上传队列移除，文件无论是正在上传还是还未上传还是已经上传失败都可进行移除
	 * @param toBeRemovedUploadFileList
	 */
	public static boolean removeFromUploadQueue(List<UploadFile> toBeRemovedUploadFileList, boolean isRemoveFromDataBase) {
		// Tries every file even after one fails, and returns true only if each removal succeeded.
		// A null or empty list returns false.
		boolean result = true;
		if(toBeRemovedUploadFileList == null || toBeRemovedUploadFileList.isEmpty()) {
			return false;
		}
		for (UploadFile uploadFile : toBeRemovedUploadFileList) {
			boolean tempResult = removeFromUploadQueue(uploadFile, isRemoveFromDataBase);
			if(!tempResult) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 将文件从上传队列移除，文件无论是正在上传还是还未上传还是已经上传失败都可进行移除
	 * @param uploadFile
	 */
	public static synchronized boolean removeFromUploadQueue(UploadFile uploadFile, boolean isRemoveFromDataBase) {
		// Stops a running worker first. The entry is resolved by equals in either list, or else by
		// a case-insensitive path scan, where a background match replaces a foreground one. Only
		// removal from uploadFileList returns true, so an entry found only in the background list
		// stays and false is returned. Workers call this with false to move a finished file out of
		// the queue while its database row stays for update.
		if(uploadFile == null) {
			return false;
		}
		String fileLocalAbsPath = uploadFile.getUploadFileLocalPath();
		if(TextUtils.isEmpty(fileLocalAbsPath)) {
			return false;
		}
		try {
			if(hasUploadTask(fileLocalAbsPath)) {
				stopCurTask(fileLocalAbsPath);
			}
			UploadFile destUploadFile = null;
			if(uploadFile != null && (uploadFileList.contains(uploadFile) || uploadFileBackList.contains(uploadFile))) {
				destUploadFile = uploadFile;
			} else {
				String destKey = uploadFile.getUploadFileLocalPath();
				if(containsKey(destKey)) {
					for (UploadFile uploadFileTemp : uploadFileList) {
						if(uploadFileTemp.getUploadFileLocalPath().equalsIgnoreCase(destKey)) {
							destUploadFile = uploadFileTemp;
							break;
						}
					}
					for (UploadFile uploadFileTemp : uploadFileBackList) {
						if(uploadFileTemp.getUploadFileLocalPath().equalsIgnoreCase(destKey)) {
							destUploadFile = uploadFileTemp;
							break;
						}
					}
				}
				if(destUploadFile == null){
					return false;
				}
			}
			if(uploadFileList.remove(destUploadFile)) {
				removeKey(destUploadFile.getUploadFileLocalPath());
				if(!global.isTourist() && isRemoveFromDataBase) {
					uploadFileListSqliteHelper.deleteById(destUploadFile.getId());
				}
				try {
					List<UploadFile> tempUploadFileList = getUploadFileList();
					for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
						onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Out-of-range indexes return false. The worker for that entry is stopped before the entry is
	 * removed, then its key, listeners and, optionally, its database row are handled.
	 */
	public synchronized static boolean removeFromUploadQueue(int index, boolean isRemoveFromDataBase) {
		if(index < 0 || index > uploadFileList.size() - 1) {
			return false;
		}
		try {
			stopCurTask(uploadFileList.get(index));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UploadFile uploadFile = uploadFileList.remove(index);
		if(uploadFile != null) {
			removeKey(uploadFile.getUploadFileLocalPath());
			try {
				List<UploadFile> tempUploadFileList = getUploadFileList();
				for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
					onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!global.isTourist() && isRemoveFromDataBase) {
				uploadFileListSqliteHelper.deleteById(uploadFile.getId());
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Drops background entries and their keys, so the same paths can be queued again. Running sync
	 * workers are not stopped here.
	 */
	public static void clearAllFromUploadFileBackList() {
		for (UploadFile uploadFile : uploadFileBackList) {
			removeKey(uploadFile.getUploadFileLocalPath());
		}
		uploadFileBackList.clear();
	}
	
	public static void clearAllUploadFileBackFinishedList() {
		uploadFileBackFinishedList.clear();
	}
	
	/**
	 * Stops every worker, then empties the foreground, background and finished lists and both key
	 * maps. The database delete is passed TransmissionStatus.UNKNOW with false. Both listener
	 * callbacks receive the emptied snapshots.
	 */
	public static boolean clearAll(boolean isRemoveFromDataBase) {
		stopCurTask();
		synchronized (uploadFileList) {
			if(uploadFileBackList != null) {
				uploadFileBackList.clear();
			}
			if(uploadFileList != null) {
				uploadFileList.clear();
			}
			if(uploadFileFinishedList != null) {
				uploadFileFinishedList.clear();
			}
			clearKey();
			clearFinishKey();
			if(isRemoveFromDataBase && !global.isTourist()) {
				uploadFileListSqliteHelper.deleteAll(TransmissionStatus.UNKNOW, false, global.getLastLoginDeviceKey());
			}
			try {
				List<UploadFile> tempUploadFileList = getUploadFileList();
				List<UploadFile> tempUploadFileFinisedList = getUploadFileFinishedList();
				for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
					onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
					onFileUploadListChangedListener.onFileUploadFinishedListChanged(tempUploadFileFinisedList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 暂停某一上传任务
	 * @param toBePausedUploadFile
	 */
	public static boolean pauseUploadFromUploadQueue(Context context,
			UploadFile toBePausedUploadFile) {
		// Wraps the single file in a list.
		List<UploadFile> toBePausedUploadFileList = new ArrayList<UploadFile>();
		toBePausedUploadFileList.add(toBePausedUploadFile);
		return pauseUploadFromUpload(context, toBePausedUploadFileList);
	}
	
	/**
	 * 暂停某一上传任务列表
	 * @param toBePausedUploadFileList
	 */
	public static boolean pauseUploadFromUpload(Context context,
			List<UploadFile> toBePausedUploadFileList) {
		// A file already paused skips the stop but still counts as successful, so it is marked and
		// reported again. A TRANSMITING file falls through to default after its worker is stopped.
		// Only the second stop call's result is kept. Paused paths are written to the database in
		// one call, for tourists excepted.
		boolean result = true;
		if(context == null || toBePausedUploadFileList == null) {
			return false;
		}
		synchronized (uploadFileList) {
			try {
				init(context);
				List<String> needPauseUploadFileList = new ArrayList<String>();
				for (UploadFile uploadFile : toBePausedUploadFileList) {
					boolean itemResult = true;
					switch (uploadFile.getTransmissionStatus()) {
					case FAILED_PAUSED_BY_USER:
						break;
					case TRANSMITING:
						stopCurTask(uploadFile, true);
						itemResult = stopCurTask(uploadFile.getUploadFileLocalPath(), true);
						if(!itemResult) {
							result = false;
						}
					default:
						break;
					}
					//如果操作成功
					if(itemResult) {
						needPauseUploadFileList.add(uploadFile.getUploadFileLocalPath());
						uploadFile.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
						try {
							for (OnFileUploadListener onFileUploadListener : onFileUploadListenerList) {
								// Pausing is reported through onFileUploadError, so listeners see
								// it as a failed transfer with status FAILED_PAUSED_BY_USER.
								onFileUploadListener.onFileUploadError(uploadFile);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(!global.isTourist()) {
					uploadFileListSqliteHelper.pause(global.getLastLoginDeviceKey(), needPauseUploadFileList);
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 暂停所有上传任务
	 */
	public static boolean pauseAllFromUploadQueue(Context context) {
		// Stops all workers and asks the service to stop before marking entries. A false result
		// from any stop makes the return value false, but the remaining entries are still marked
		// as paused.
		boolean finalResult = true;
		synchronized (uploadFileList) {
			try {
				init(context);
				stopCurTask();
				stopUploadTask(context);
				for (UploadFile uploadFile : uploadFileList) {
					boolean result = true;
					switch (uploadFile.getTransmissionStatus()) {
					case FAILED_PAUSED_BY_USER:
						break;
					case TRANSMITING:
						result = stopCurTask(uploadFile, true);
						if(!result) {
							finalResult = false;
						}
					default:
						break;
					}
					if(result) {
						uploadFile.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
						try {
							for (OnFileUploadListener onFileUploadListener : onFileUploadListenerList) {
								onFileUploadListener.onFileUploadError(uploadFile);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(!global.isTourist()) {
					uploadFileListSqliteHelper.pauseAll(global.getLastLoginDeviceKey());
				}
			} catch (Exception e) {
				finalResult = false;
				e.printStackTrace();
			}
		}
		return finalResult;
	}

	/**
	 * Wraps the single file in a list.
	 */
	public static boolean resumeUploadFromUploadQueue(Context context,
			UploadFile toBeRestoredUploadFile, boolean isResumePausedTask) {
		List<UploadFile> toBeResumeUploadFileList = new ArrayList<UploadFile>();
		toBeResumeUploadFileList.add(toBeRestoredUploadFile);
		return resumeUploadFromUploadQueue(context, toBeResumeUploadFileList, isResumePausedTask);
	}
	
	/**
	 * SUCCESS, TRANSMITING and WAITING are left alone. A paused entry resumes only when
	 * isResumePausedTask is true, falling through to default. Every other failure state has its
	 * failed count reset to 0 and becomes WAITING. The service is started even if nothing changed.
	 */
	public static boolean resumeUploadFromUploadQueue(Context context,
			List<UploadFile> toBeRestoredUploadFileList, boolean isResumePausedTask) {
		if(context == null || toBeRestoredUploadFileList == null) {
			return false;
		}
		synchronized (uploadFileList) {
			try {
				init(context);
				List<String> needResumeUploadFileList = new ArrayList<String>();
				for (UploadFile uploadFile : toBeRestoredUploadFileList) {
					switch (uploadFile.getTransmissionStatus()) {
					case SUCCESS:
					case TRANSMITING:
					case WAITING:
						break;
					case FAILED_PAUSED_BY_USER:
						if(!isResumePausedTask) {
							break;
						}
					default:
						needResumeUploadFileList.add(uploadFile.getUploadFileLocalPath());
						uploadFile.setFailedTime(0);
						uploadFile.setTransmissionStatus(TransmissionStatus.WAITING);
						break;
					}
				}
				if(!global.isTourist()) {
					uploadFileListSqliteHelper.resume(global.getLastLoginDeviceKey(), needResumeUploadFileList, isResumePausedTask);
				}
				startUploadTask(context);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the same rules to the whole foreground list without calling init. The database does
	 * its own resumeAll with the same flag, rather than receiving a path list.
	 */
	public static boolean resumeAllFromUploadQueue(Context context, boolean isResumePausedTask) {
		synchronized (uploadFileList) {
			try {
				for (UploadFile uploadFile : uploadFileList) {
					if(TransmissionStatus.TRANSMITING == uploadFile.getTransmissionStatus()) {
						continue;
					}
					switch (uploadFile.getTransmissionStatus()) {
					case SUCCESS:
					case TRANSMITING:
					case WAITING:
						break;
					case FAILED_PAUSED_BY_USER:
						if(!isResumePausedTask) {
							break;
						}
					default:
						uploadFile.setFailedTime(0);
						uploadFile.setTransmissionStatus(TransmissionStatus.WAITING);
						break;
					}
				}
				if(!global.isTourist()) {
					uploadFileListSqliteHelper.resumeAll(global.getLastLoginDeviceKey(), isResumePausedTask);
				}
				startUploadTask(context);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 从上传队列中清除所有任务
	 */
	public static boolean clearFromUploadQueue(boolean isRemoveFromDataBase) {
		synchronized (uploadFileList) {
			try {
				for (UploadFile uploadFile : uploadFileList) {
					removeKey(uploadFile.getUploadFileLocalPath());
				}
				uploadFileList.clear();
				if(isRemoveFromDataBase && !global.isTourist()) {
					uploadFileListSqliteHelper.deleteAll(TransmissionStatus.SUCCESS, false, global.getLastLoginDeviceKey());
				}
				try {
					List<UploadFile> tempUploadFileList = getUploadFileList();
					for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
						onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * 从上传队列中清除指定状态的任务
	 * 
	 * @param transmissionStatus 过滤的状态任务
	 * @param isThisStatus 是否为当前状态任务 如果不是，则所有不满足当前条件的任务都将被过滤
	 */
	public static boolean clearFromUploadQueue(TransmissionStatus transmissionStatus, boolean isThisStatus, boolean isRemoveFromDataBase) {
		synchronized (uploadFileList) {
			try {
				Iterator<UploadFile> it = uploadFileList.iterator();
				while (it.hasNext()) {
					UploadFile uploadFile = it.next();
					if(isThisStatus) {
						if(uploadFile.getTransmissionStatus() == transmissionStatus) {
							it.remove();
							removeKey(uploadFile.getUploadFileLocalPath());
						}
					} else {
						if(uploadFile.getTransmissionStatus() != transmissionStatus) {
							it.remove();
							removeKey(uploadFile.getUploadFileLocalPath());
						}
					}
				}
				if(isRemoveFromDataBase && !global.isTourist()) {
					uploadFileListSqliteHelper.deleteAll(transmissionStatus, isThisStatus, global.getLastLoginDeviceKey());
				}
				try {
					List<UploadFile> tempUploadFileList = getUploadFileList();
					for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
						onFileUploadListChangedListener.onFileUploadListChanged(tempUploadFileList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces any earlier finished entry for the same path, and deletes that entry's database
	 * row, found with getUploadFile. The new entry is then appended, saved or updated, sorted
	 * newest first and reported. The database writes here are not gated on tourist mode.
	 */
	private static synchronized void addToUploadFinishedList(UploadFile uploadFile) {
		synchronized (uploadFileFinishedList) {
			if(containsFinishKey(uploadFile.getUploadFileLocalPath())) {
				for (UploadFile finishFile : uploadFileFinishedList) {
					if(uploadFile.getUploadFileLocalPath().equals(finishFile.getUploadFileLocalPath())) {
						UploadFile savedFile = uploadFileListSqliteHelper.getUploadFile(uploadFile.getUploadFileLocalPath(), uploadFile.getDestDeviceKey(), true);
						if(savedFile != null) {
							uploadFileListSqliteHelper.deleteById(savedFile.getId());
						}
						uploadFileFinishedList.remove(finishFile);
						break;
					}
				}
			}
			uploadFileFinishedList.add(uploadFile);
			putFinishKey(uploadFile.getUploadFileLocalPath());

			if(!uploadFileListSqliteHelper.hasUploadFile(uploadFile.getUploadFileLocalPath(), uploadFile.getDestDeviceKey(), TransmissionStatus.SUCCESS, false)) {
				uploadFileListSqliteHelper.save(uploadFile);
			} else {
				uploadFileListSqliteHelper.update(uploadFile);
			}
			try {
				Collections.sort(uploadFileFinishedList, new Comparator<UploadFile>() {

					@Override
					public int compare(UploadFile object1, UploadFile object2) {
						return object2.getLastUpdateTime().compareTo(object1.getLastUpdateTime());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				List<UploadFile> tempUploadFileFinisedList = getUploadFileFinishedList();
				for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
					onFileUploadListChangedListener.onFileUploadFinishedListChanged(tempUploadFileFinisedList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A memory-only append with no key map and no listeners.
	 */
	private static synchronized void addToUploadFileBackFinishedList(UploadFile uploadFile) {
		synchronized (uploadFileBackFinishedList) {
			uploadFileBackFinishedList.add(uploadFile);
		}
	}

	/**
	 * 从上传完成列表中中清除
	 * @param uploadFile
	 */
	public static boolean removeFromUploadFinished(UploadFile uploadFile) {
		// Matches by equals. When nothing was removed, the key, the database and the listeners are
		// left alone.
		boolean result = uploadFileFinishedList.remove(uploadFile);
		if(result) {
			removeFinishKey(uploadFile.getUploadFileLocalPath());
			if(!global.isTourist()) {
				uploadFileListSqliteHelper.deleteById(uploadFile.getId());
			}
			try {
				List<UploadFile> tempUploadFileFinisedList = getUploadFileFinishedList();
				for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
					onFileUploadListChangedListener.onFileUploadFinishedListChanged(tempUploadFileFinisedList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 从上传完成列表中清除全部
	 */
	public static boolean clearFromUploadFinishedList() {
		// Tourists have no stored rows, so only memory is cleared. That branch keeps the finish
		// keys and passes the live list instead of a snapshot.
		synchronized (uploadFileFinishedList) {
			if(!global.isTourist()) {
				uploadFileFinishedList.clear();
				uploadFileListSqliteHelper.deleteAll(TransmissionStatus.SUCCESS, true, global.getLastLoginDeviceKey());
				clearFinishKey();
				try {
					List<UploadFile> tempUploadFileFinisedList = getUploadFileFinishedList();
					for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
						onFileUploadListChangedListener.onFileUploadFinishedListChanged(tempUploadFileFinisedList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				uploadFileFinishedList.clear();
				try {
					for (OnFileUploadListChangedListener onFileUploadListChangedListener : onFileUploadListChangedListenerList) {
						onFileUploadListChangedListener.onFileUploadFinishedListChanged(uploadFileFinishedList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * The value mirrors the key and is not read. Only presence matters.
	 */
	private static void putFinishKey(String key) {
		uploadFinishKeyMap.put(key, key);
	}
	
	private static void removeFinishKey(String key) {
		uploadFinishKeyMap.remove(key);
	}
	
	private static void clearFinishKey() {
		uploadFinishKeyMap.clear();
	}
	
	private static boolean containsFinishKey(String key) {
		return uploadFinishKeyMap.containsKey(key);
	}
	
	/**
	 * Same pattern for queued paths. Callers pair each list add or remove with these helpers to
	 * keep the map and the lists in step.
	 */
	private static void putKey(String key) {
		uploadKeyMap.put(key, key);
	}
	
	private static void removeKey(String key) {
		uploadKeyMap.remove(key);
	}
	
	private static void clearKey() {
		uploadKeyMap.clear();
	}
	
	private static boolean containsKey(String key) {
		return uploadKeyMap.containsKey(key);
	}
	
	/**
	 * A single shared buffer: each call clears and refills the same list object. A listener
	 * holding an earlier result sees it change on the next call, and calls from different threads
	 * can interleave.
	 */
	private static List<UploadFile> tempUploadFileList = new ArrayList<UploadFile>();
	public static List<UploadFile> getUploadFileList() {
		tempUploadFileList.clear();
		tempUploadFileList.addAll(uploadFileList);
		return tempUploadFileList;
	}
	
	private static List<UploadFile> tempUploadFileBackList = new ArrayList<UploadFile>();
	public static List<UploadFile> getUploadFileBackList() {
		tempUploadFileBackList.clear();
		tempUploadFileBackList.addAll(uploadFileBackList);
		return tempUploadFileBackList;
	}
	
	private static List<UploadFile> tempUploadFileFinishedList = new ArrayList<UploadFile>();
	public static List<UploadFile> getUploadFileFinishedList() {
		tempUploadFileFinishedList.clear();
		tempUploadFileFinishedList.addAll(uploadFileFinishedList);
		return tempUploadFileFinishedList;
	}
	
	private static List<UploadFile> tempUploadFileBackFinishedList = new ArrayList<UploadFile>();
	public static List<UploadFile> getUploadFileBackFinishedList() {
		tempUploadFileBackFinishedList.clear();
		tempUploadFileBackFinishedList.addAll(uploadFileBackFinishedList);
		return tempUploadFileBackFinishedList;
	}
	
	/**
	 * Worker threads iterate this list while holding a lock on it, but registration locks the
	 * class instead. The contains checks keep each listener registered only once.
	 */
	private static List<OnFileUploadListener> onFileUploadListenerList = new ArrayList<OnFileUploadListener>();
	public synchronized static void registerFileUploadListener(OnFileUploadListener onFileUploadListener) {
		if(onFileUploadListener != null && !onFileUploadListenerList.contains(onFileUploadListener)) {
			onFileUploadListenerList.add(onFileUploadListener);
		}
	}
	public synchronized static void unregisterFileUploadListener(OnFileUploadListener onFileUploadListener) {
		if(onFileUploadListener != null && onFileUploadListenerList.contains(onFileUploadListener)) {
			onFileUploadListenerList.remove(onFileUploadListener);
		}
	}
	
	/**
	 * List-change listeners, notified with the snapshot lists after queue and finished-list
	 * changes.
	 */
	private static List<OnFileUploadListChangedListener> onFileUploadListChangedListenerList = new ArrayList<OnFileUploadListChangedListener>();
	public synchronized static void registerFileUploadListChangedListener(OnFileUploadListChangedListener onFileUploadListChangedListener) {
		if(onFileUploadListChangedListener != null && !onFileUploadListChangedListenerList.contains(onFileUploadListChangedListener)) {
			onFileUploadListChangedListenerList.add(onFileUploadListChangedListener);
		}
	}
	public synchronized static void unregisterFileUploadListChangedListener(OnFileUploadListChangedListener onFileUploadListChangedListener) {
		if(onFileUploadListChangedListener != null && onFileUploadListChangedListenerList.contains(onFileUploadListChangedListener)) {
			onFileUploadListChangedListenerList.remove(onFileUploadListChangedListener);
		}
	}
	
	/**
	 * An inner, non-static class so it can reach the manager's context. It runs one file's upload
	 * with up to retryMaxTimes attempts on network errors, then records the outcome.
	 */
	private class UploadTaskThread extends Thread{
		
		private UploadTask uploadTask;
		private int retryMaxTimes = 3;
		private int retryTimes = 0;
		
		public UploadTaskThread(UploadTask uploadTask) {
			this.uploadTask = uploadTask;
		}
		
		public UploadTask getUploadTask() {
			return uploadTask;
		}
		
		@Override
		public void run() {
			// If another worker already handles this path, it exits without registering, so the
			// dispatcher's slot count is unaffected.
			if(hasUploadTask(uploadTask.getUploadFile())) {
				return;
			}
			addUploadTaskThread(this);
			if(SystemUtil.isTopActivity(mContext)) {
				this.setPriority(MIN_PRIORITY);
			} else {
				this.setPriority(MAX_PRIORITY);
			}
			XLog.d("newifiJD","开始任务" + uploadTask.getUploadFile());
			try {
				// Only FAILED_NET_ERROR while connected is retried, with a 1 s pause. With
				// retryMaxTimes 3: attempt 1 fails, count 1, sleep; attempt 2 fails, count 2,
				// sleep; attempt 3 fails, count 3, stop. That makes at most three attempts.
				while(true) {
					long startTransferTime = System.currentTimeMillis();
					uploadTask.startTask();
					uploadTask.getUploadFile().setLastUpdateTime(new Date());
					if(uploadTask.isSucceed()) {
						long endTransferTime = System.currentTimeMillis();
						// 传输过快时补发一次进度回调，并停留一秒以便界面显示
						if(!uploadTask.getUploadFile().isUploadNow() 
								&& endTransferTime - startTransferTime < 1000) {
							uploadTask.getUploadFile().setTransferSpeed(uploadTask.getUploadFile().getFileSize());
							uploadTask.getUploadFile().setTransmissionStatus(TransmissionStatus.TRANSMITING);
							synchronized (onFileUploadListenerList) {
								try {
									for (OnFileUploadListener onFileUploadListener : onFileUploadListenerList) {
										onFileUploadListener.onFileUploading(uploadTask.getUploadFile(), uploadTask.getUploadFile().getFileSize());
									}
								} catch (Exception e) {
									e.printStackTrace();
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
					if(uploadTask.getTransmissionStatus() == TransmissionStatus.FAILED_NET_ERROR) {
						retryTimes++;
						if(global.isConnected() && retryTimes < retryMaxTimes) {
							XLog.d("文件传输失败，准备重试："+uploadTask.getUploadFile().getUploadFileRemotePath() + ",retryTimes:" + retryTimes);
							Thread.sleep(1000);
						}
					}
					if(!global.isConnected()
							|| uploadTask.getTransmissionStatus() != TransmissionStatus.FAILED_NET_ERROR
							|| retryTimes >= retryMaxTimes) {
						break;
					}
				}
				
				// On success, a sync file moves from the background list to the background
				// finished list. Any other file leaves the foreground queue, keeping its database
				// row, and joins the finished list unless it is temp.
				if(uploadTask.isSucceed()) {
					uploadTask.getUploadFile().setTransferSpeed(0);
					uploadTask.getUploadFile().setTransmissionStatus(TransmissionStatus.SUCCESS);
					if(TransmissionTaskType.isSynTask(uploadTask.getUploadFile().getTransmissionTaskType())) {
						uploadFileBackList.remove(uploadTask.getUploadFile());
						removeKey(uploadTask.getUploadFile().getUploadFileLocalPath());
						addToUploadFileBackFinishedList(uploadTask.getUploadFile());
					} else {
						removeFromUploadQueue(uploadTask.getUploadFile(), false);
						if(!uploadTask.getUploadFile().isTempTask()) {
							addToUploadFinishedList(uploadTask.getUploadFile());
						}
					}
				}
				
				// Only network errors add to the failed count. Reaching getFailedMaxTimes sets
				// FAILED_NOT_TRANSFER_AGAIN, which getNextUploadFile will not dispatch. Exhausted
				// sync and temp entries are then dropped from their lists along with their keys.
				if(!uploadTask.isSucceed()){                             
					uploadTask.getUploadFile().setTransferSpeed(0);
					int failedTime = uploadTask.getUploadFile().getFailedTimes();
					if(uploadTask.getTransmissionStatus() == TransmissionStatus.FAILED_NET_ERROR) {
						failedTime++;
						uploadTask.getUploadFile().setFailedTime(failedTime);
					}
					if(failedTime >= uploadTask.getUploadFile().getFailedMaxTimes()) {
						XLog.d("newifiJD", "上传任务" + uploadTask.getUploadFile().getFileName() + "失败次数达到最大限制，不再自动重传");
						uploadTask.getUploadFile().setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
					}
					if(uploadTask.getUploadFile().getTransmissionStatus() != TransmissionStatus.SUCCESS) {
						XLog.d("newifiJD", "传输失败，强制检测心跳");
						// Any failure forces a heartbeat check on the long connection.
						LongConnectManager.forceHeartTask(mContext);
					}
					if(uploadTask.getUploadFile().getTransmissionStatus() == TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN
							&& TransmissionTaskType.isSynTask(uploadTask.getUploadFile().getTransmissionTaskType())) {
						uploadFileBackList.remove(uploadTask.getUploadFile());
						removeKey(uploadTask.getUploadFile().getUploadFileLocalPath());
					} 
					if(uploadTask.getUploadFile().isTempTask()
							&& uploadTask.getUploadFile().getTransmissionStatus() == TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN) {
						uploadFileList.remove(uploadTask.getUploadFile());
						removeKey(uploadTask.getUploadFile().getUploadFileLocalPath());
					}
				}
				// Listeners are called while holding the listener list's lock, so a listener must
				// not block on that lock from another thread.
				synchronized (onFileUploadListenerList) {
					if(uploadTask.isSucceed()) {
						for (OnFileUploadListener onFileUploadListener : onFileUploadListenerList) {
							onFileUploadListener.onFileUploadComplete(uploadTask.getUploadFile());
						}
					} else {
						for (OnFileUploadListener onFileUploadListener : onFileUploadListenerList) {
							onFileUploadListener.onFileUploadError(uploadTask.getUploadFile());
						}
					}
				}
				
				// Persists the final status, speed and failed count, except for tourists.
				if(!global.isTourist()) {
					uploadFileListSqliteHelper.update(uploadTask.getUploadFile());
				}
				XLog.d("newifiJD",uploadTask.getUploadFile() + "任务完成，结果：" + uploadTask.isSucceed());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Frees the slot even when an exception ends the run. Otherwise the dispatcher's
				// slot wait would count a dead worker forever.
				removeUploadTaskThread(this);
			}
		}
	}

	public static boolean isUploading() {
		return isUploading;
	}
	
	/**
	 * True only while the dispatcher runs and the background sync list still has entries.
	 */
	public static boolean isSynchronizationRunning() {
		return isUploading && uploadFileBackList != null && !uploadFileBackList.isEmpty();
	}

}
