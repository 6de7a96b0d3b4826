/*
 * Runs one download on the calling thread and, alongside it, a poller thread that tracks the
 * remote transfer and reports its progress. startTask makes sure the local directory exists and
 * checks free space. It then starts the poller, tells the listeners the download has started and
 * blocks in ConnectionUtil.download. When that call returns it stops the poller and turns the
 * TransmissionResult into a TransmissionStatus on the DownloadFile. Both threads share isStarted,
 * isListening and the volatile isDownloadFinished. stopTask can be called from another thread to
 * cancel the remote transfer and mark the file paused or failed.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.interfaces.OnFileDownloadListener;
import com.priviren.xcloud.type.ConnectionTransmissionStatus;
import com.priviren.xcloud.type.TransmissionResult;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DownloadTask
{
	/**
	 * Passed as the bounds to MathUtils.random to get the pause between two status polls.
	 */
	private static final int LISTEN_DOWNLOAD_INTERVAL_MAX = 50;

	private static final int LISTEN_DOWNLOAD_INTERVAL_MIN = 50;

	private Context context;

	private DownloadFile downloadFile;

	/**
	 * A new poller thread is built on every startTask call that gets past the isStarted guard.
	 */
	private Thread downloadFileListenerThread;

	// downloadFile监听器
	private List<OnFileDownloadListener> onFileDownloadListenerList;

	/**
	 * The listener list is shared, and both threads iterate it while holding its own lock, so any
	 * other code that changes the list should synchronize on the same object.
	 */
	public DownloadTask(Context context, DownloadFile downloadFile, List<OnFileDownloadListener> onFileDownloadListenerList)
	{
		this.downloadFile = downloadFile;
		this.onFileDownloadListenerList = onFileDownloadListenerList;
		this.context = context;
	}

	// 是否下载完成
	private volatile boolean isDownloadFinished = false;

	// 是否成功
	private boolean isSucceed;

	private boolean isStarted;

	/**
	 * The poller's loop condition; the poller clears it when it exits itself, and
	 * stopDownloadFileListenerThread clears it before interrupting.
	 */
	private boolean isListening;

	/**
	 * Blocks until the download call returns, so a caller that must not block should run this on a
	 * worker thread.
	 */
	public void startTask()
	{
		// A call made while a task is already marked started does nothing and returns at once.
		if (!isStarted)
		{
			isStarted = true;
			// 启动文件监听更新线程
			downloadFileListenerThread = new DownloadFileListenerThread(downloadFile);

			// 保证目录一定存在
			File file = new File(FileUtil.getCatalogPath(downloadFile.getDownloadFileLocalAbsPath()));
			if (!file.exists())
			{
				file.mkdirs();
			}

			// If there is not enough free space the file is marked FAILED_NOT_TRANSFER_AGAIN and
			// isStarted is reset, so a later call can try again; the poller is built but never
			// started, and the isAlive check in stopDownloadFileListenerThread ignores it.
			if (!FileUtil.isAvaiableSpace(downloadFile.getFileSize()))
			{
				downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
				isStarted = false;
			}
			else
			{
				// 只开始下载才会去启动这个线程
				downloadFileListenerThread.start();
				downloadFile.setTransmissionStatus(TransmissionStatus.TRANSMITING);
				if (FileUtil.getSDCardAvailableSize() >= Integer.MAX_VALUE)
				{
				}
				// 通知下载开始
				try
				{
					// The try wraps the whole loop, so an exception from one listener skips the
					// listeners after it but does not stop the download.
					synchronized (onFileDownloadListenerList)
					{
						Iterator<OnFileDownloadListener> iter = onFileDownloadListenerList.iterator();
						while (iter.hasNext())
						{
							OnFileDownloadListener onFileDownloadListener = iter.next();
							onFileDownloadListener.onFileDownloadStarted(downloadFile);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Cleared just before the blocking call so the poller keeps polling, and set right
				// after it so the poller's next pass exits.
				isDownloadFinished = false;
				// 启动下载
				TransmissionResult transmissionResult = ConnectionUtil.download(context, downloadFile);
				isDownloadFinished = true;
				stopDownloadFileListenerThread(true);

				// stopTask from another thread may already have set FAILED_PAUSED_BY_USER; that
				// status is kept and the download result is ignored.
				if (downloadFile.getTransmissionStatus() == TransmissionStatus.FAILED_PAUSED_BY_USER)
				{
					isSucceed = false;
				}
				else
				{
					// Every result except SUCCESS leaves isSucceed false, and any result not
					// listed falls to FAILED_NOT_TRANSFER_AGAIN.
					switch (transmissionResult)
					{
						case SUCCESS:
							downloadFile.setTransferredFileSize(downloadFile.getFileSize());
							downloadFile.setTransmissionStatus(TransmissionStatus.SUCCESS);
							isSucceed = true;
							break;
						case FAILED_PAUSE:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
							isSucceed = false;
							break;
						case FAILED_SERVER_REFUSE:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
							isSucceed = false;
							break;
						case FAILED_NO_TRAN:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NET_ERROR);
							isSucceed = false;
							break;
						case FAILED_ALREADY_TRAN:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NET_ERROR);
							isSucceed = false;
							break;
						case FAILED_STORAGE_DEVICE_NOT_MOUNT:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
							isSucceed = false;
							break;
						case FAILED_STORAGE_DEVICE_READONLY:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_REMOTE_STORAGE_DEVICE_READONLY);
							isSucceed = false;
							break;
						case FAILED_STORAGE_DEVICE_NO_SPACE:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_REMOTE_STORAGE_DEVICE_NO_SPACE);
							isSucceed = false;
							break;
						case FAILED_NO_JURISDICTION:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NO_JURISDICTION);
							isSucceed = false;
							break;
						case FAILED_FILE_NOT_EXIST:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_REMOTE_FILE_NOT_EXIST);
							isSucceed = false;
							break;
						case FAILED_ERROR_USER_INFO:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_USER_ERROR);
							isSucceed = false;
							break;
						default:
							downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
							isSucceed = false;
							break;
					}
				}
			}
		}
	}

	public void stopTask()
	{
		stopTask(true);
	}

	/**
	 * isHand chooses the failure status: true gives FAILED_PAUSED_BY_USER and false gives
	 * FAILED_NET_ERROR.
	 */
	public boolean stopTask(boolean isHand)
	{
		XLog.d("newifiJD", "调用了c组的停止下载方法");
		// Shared downloads are cancelled through a separate call that also needs the destination
		// device key.
		if (downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD)
		{
			ConnectionUtil.stopShareFileTransmission(downloadFile.getDestDeviceKey(), downloadFile.getDownloadFileRemotePath(),
					downloadFile.getTransferId());
		}
		else
		{
			ConnectionUtil.stopFileTransmission(downloadFile.getDownloadFileRemotePath(), downloadFile.getTransferId());
		}
		// 停止当前downloadFile监听线程
		stopDownloadFileListenerThread(true);
		isStarted = false;
		// 处理任务后续事情

		if (downloadFile.getTransmissionStatus() != TransmissionStatus.SUCCESS)
		{
			if (isHand)
			{
				downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
			}
			else
			{
				downloadFile.setTransmissionStatus(TransmissionStatus.FAILED_NET_ERROR);
			}
		}

		XLog.d("newifiJD", "停止当前下载任务：" + downloadFile);
		isStarted = false;
		return true;
	}

	// 获取传输状态
	public TransmissionStatus getTransmissionStatus()
	{
		return downloadFile.getTransmissionStatus();
	}

	public boolean isSucceed()
	{
		return isSucceed;
	}

	public boolean isStarted()
	{
		return isStarted;
	}

	public boolean isListening()
	{
		return isListening;
	}

	/**
	 * 当前下载任务监听线程
	 */
	class DownloadFileListenerThread extends Thread
	{
		private DownloadFile downloadFile;

		private long downloadFileSize;

		private long downloadedSize;

		/**
		 * The file size is copied here and read again on each poll.
		 */
		public DownloadFileListenerThread(DownloadFile downloadFile)
		{
			this.downloadFile = downloadFile;
			downloadFileSize = downloadFile.getFileSize();
		}

		/**
		 * These two fields hold the time and byte count of the last speed sample, and each speed
		 * is measured against them.
		 */
		private long preCalcSpeedTime = 0;

		private long preCaleSpeedSize = 0;

		@Override
		public void run()
		{
			preCalcSpeedTime = System.currentTimeMillis();
			preCaleSpeedSize = downloadFile.getTransferredFileSize();
			isListening = true;
			// Zero-speed samples are tolerated twice before the speed is shown as 0. Starting from
			// 0, the first zero makes the counter 1, the second makes it 2, and the third finds 2
			// >= 2, resets it and sets the speed to 0.
			int calcSpeedFailedMaxTimes = 2;
			int calcSpeedFialedTimes = 0;
			String statusTypeStr;
			while (isListening)
			{
				// Once the blocking download has returned, the else branch ends polling on the
				// next pass.
				if (!isDownloadFinished)
				{
					downloadFileSize = downloadFile.getFileSize();
					if (downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD)
					{
						statusTypeStr = ConnectionUtil.getShareTransmissionStatus(downloadFile.getDestDeviceKey(),
								downloadFile.getDownloadFileRemotePath(), 5, downloadFile.getTransferId());
					}
					else
					{
						statusTypeStr = ConnectionUtil.getTransmissionStatus(5, downloadFile.getDownloadFileRemotePath(),
								downloadFile.getTransferId());
					}
					// A status string that matches no ConnectionTransmissionStatus gives null and
					// is handled as a failure further down.
					ConnectionTransmissionStatus cts = ConnectionTransmissionStatus.getObjectByValue(statusTypeStr);
					if (cts != null)
					{
						switch (cts)
						{
							case INITIALIZATION:
								break;
							case TRANSON:
								// 获取已经下载的大小
								String downloadedSizeStr;
								if (downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD)
								{
									downloadedSizeStr = ConnectionUtil.getShareTransmissionStatus(downloadFile.getDestDeviceKey(),
											downloadFile.getDownloadFileRemotePath(), 3, downloadFile.getTransferId());
								}
								else
								{
									downloadedSizeStr = ConnectionUtil.getTransmissionStatus(3, downloadFile.getDownloadFileRemotePath(), downloadFile.getTransferId());
								}
								// An empty answer leaves downloadedSize at its previous value, so
								// progress does not jump back to 0.
								if (!TextUtils.isEmpty(downloadedSizeStr))
								{
									downloadedSize = Long.parseLong(downloadedSizeStr);
								}
								// 计算速度只有当大于1秒时才会去计算
								boolean isCalcSpeed = false;
								long curTime = System.currentTimeMillis();
								// Progress is reported on every poll, but speed is recalculated
								// only when at least 1000 ms have passed since the last sample.
								if (curTime - preCalcSpeedTime >= 1000)
								{
									isCalcSpeed = true;
								}
								if (downloadedSize >= downloadFileSize)
								{
									XLog.d("newifiJD", downloadFile.getDownloadFileRemotePath() + "下载完成..............");
									downloadFile.setTransferredFileSize(downloadedSize);
								}
								else
								{
									downloadFile.setTransferredFileSize(downloadedSize);
								}
								if (isCalcSpeed)
								{
									// Passes the byte count at the last sample, the current byte
									// count and the elapsed milliseconds to
									// MathUtils.calcNetSpeed.
									long downloadedSizePerSecond = MathUtils.calcNetSpeed(preCaleSpeedSize, downloadedSize, curTime - preCalcSpeedTime);
									if (downloadedSizePerSecond == 0)
									{
										if (calcSpeedFialedTimes >= calcSpeedFailedMaxTimes)
										{
											calcSpeedFialedTimes = 0;
											downloadFile.setTransferSpeed(0);
										}
										else
										{
											calcSpeedFialedTimes++;
										}
									}
									else
									{
										// The reported speed is capped at the file size.
										if (downloadedSizePerSecond > downloadFile.getFileSize())
										{
											downloadedSizePerSecond = downloadFile.getFileSize();
										}
										downloadFile.setTransferSpeed(downloadedSizePerSecond);
										calcSpeedFialedTimes = 0;
									}
									// The baseline moves only when a speed was calculated, so each
									// sample covers at least one second.
									preCalcSpeedTime = curTime;
									preCaleSpeedSize = downloadedSize;
								}
								// Listeners get the absolute byte count so far, not the change
								// since the last poll.
								synchronized (onFileDownloadListenerList)
								{
									try
									{
										Iterator<OnFileDownloadListener> iter = onFileDownloadListenerList.iterator();
										while (iter.hasNext())
										{
											OnFileDownloadListener onFileDownloadListener = iter.next();
											onFileDownloadListener.onFileDownloading(downloadFile, downloadedSize);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								break;
							// Completion from the remote side ends polling and marks the whole
							// file size as transferred; the final status is still set in
							// startTask.
							case TRANSOVER:
								// 下载完成
								downloadFile.setTransferredFileSize(downloadFile.getFileSize());
								isStarted = false;
								isListening = false;
								XLog.d("newifiJD", "监听线程停止");
								return;
							// No remote job ends polling only after the download call has
							// returned; before that the loop keeps polling.
							case NO_JOB:
								if (isDownloadFinished)
								{
									isStarted = false;
									isListening = false;
									XLog.d("newifiJD", "监听线程停止");
									return;
								}
								break;
							// Any other status cancels the remote transfer and ends polling but
							// does not change the TransmissionStatus, which startTask then takes
							// from the download result.
							default:
								// 下载失败，停止下载
								XLog.d("newifiJD", downloadFile.getFileName() + "文件下载失败，正在停止此任务");
								if (downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD)
								{
									ConnectionUtil.stopShareFileTransmission(downloadFile.getDestDeviceKey(), downloadFile.getDownloadFileRemotePath(),
											downloadFile.getTransferId());
								}
								else
								{
									ConnectionUtil.stopFileTransmission(downloadFile.getDownloadFileRemotePath(), downloadFile.getTransferId());
								}
								// 停止线程
								isStarted = false;
								isListening = false;
								isStarted = false;
								isListening = false;
								XLog.d("newifiJD", "监听线程停止");
								return;
						}
						try
						{
							Thread.sleep(MathUtils.random(LISTEN_DOWNLOAD_INTERVAL_MIN, LISTEN_DOWNLOAD_INTERVAL_MAX));
						}
						catch (InterruptedException e)
						{
							// An interrupt cuts the pause short, and the loop condition is checked
							// again, which stops the loop when isListening has been cleared.
							continue;
						}
					}
					else
					{
						// An unrecognized status while the download is still running cancels the
						// remote transfer and clears isListening, so the loop exits.
						if (!isDownloadFinished)
						{
							// 下载失败，停止下载
							XLog.d("newifiJD", downloadFile.getFileName() + "文件下载失败，正在停止此任务");
							if (downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD)
							{
								ConnectionUtil.stopShareFileTransmission(downloadFile.getDestDeviceKey(), downloadFile.getDownloadFileRemotePath(),
										downloadFile.getTransferId());
							}
							else
							{
								ConnectionUtil.stopFileTransmission(downloadFile.getDownloadFileRemotePath(), downloadFile.getTransferId());
							}
							// 停止线程
							isStarted = false;
							isListening = false;
						}
					}
				}
				else
				{
					// 下载完成
					isStarted = false;
					isListening = false;
					XLog.d("newifiJD", "监听线程停止");
					return;
				}
			}
			isStarted = false;
			isListening = false;
			XLog.d("newifiJD", "监听线程停止");
			return;
		}
	}

	/**
	 * With isForceStop false the interrupt only cuts the current pause short, and polling goes on.
	 */
	private void stopDownloadFileListenerThread(boolean isForceStop)
	{
		if (downloadFileListenerThread != null && downloadFileListenerThread.isAlive())
		{
			if (isForceStop)
			{
				isListening = false;
			}
			downloadFileListenerThread.interrupt();
		}
	}

	public DownloadFile getDownloadFile()
	{
		return downloadFile;
	}
}
