/*
 * Runs one file upload on the caller's thread while a background thread polls the remote transfer
 * status. startTask checks the local file, starts the poller, notifies listeners and fills in a
 * missing MD5. It then blocks in ConnectionUtil.upload and, when that returns, stops the poller
 * and maps the TransmissionResult onto the UploadFile's TransmissionStatus. The poller updates
 * transferred size and speed on the same UploadFile and reports progress to the listeners. The two
 * threads share isUploadFinished, isListening, isStarted and the listener list, and stopTask can
 * be called from another thread to cancel the remote transfer.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.FileMapping;
import com.priviren.xcloud.domain.UploadFile;
import com.priviren.xcloud.interfaces.OnFileUploadListener;
import com.priviren.xcloud.services.impl.UploadQueueManager;
import com.priviren.xcloud.type.ConnectionTransmissionStatus;
import com.priviren.xcloud.type.TransmissionResult;
import com.priviren.xcloud.type.TransmissionStatus;

import java.io.File;
import java.util.List;

/**
 * 上传任务实现类
 * 
 */
public class UploadTask {

	/**
	 * 上传监听线程休眠的时间——最小值(毫秒)
	 */
	private static final int LISTEN_UPLOAD_INTERVAL_MIN = 50;
	/**
	 * 上传监听线程休眠的时间——最大值(毫秒)
	 */
	private static final int LISTEN_UPLOAD_INTERVAL_MAX = 50;

	// 上传任务本地配置
	private UploadFile uploadFile;

	/**
	 * Both threads iterate this list only inside synchronized on the list object, so code that
	 * changes it elsewhere needs the same lock.
	 */
	private List<OnFileUploadListener> onFileUploadListenerList;

	// 上传任务是否已经开始
	private boolean isStarted;

	// 上传任务是否是成功结束的
	private boolean isSucceed;

	// 监听上传的线程是否正在运行的标志
	private boolean isListening;
	// 上传结束的标志（包括成功和失败）
	private volatile boolean isUploadFinished;
	// 监听任务的线程
	private Thread uploadFileListenerThread;

	private Context context;

	/**
	 * Only stores references; no I/O or thread starts until startTask.
	 */
	public UploadTask(Context context, UploadFile uploadFile,
			List<OnFileUploadListener> onFileUploadListenerList) {
		this.uploadFile = uploadFile;
		this.onFileUploadListenerList = onFileUploadListenerList;
		this.context = context;
	}

	/**
	 * 开始执行上传任务，调用Dataport接口发送上传请求，并启动监听上传进度的线程
	 */
	public void startTask() {
		// A second call while a run is active returns at once. The flag is cleared at the end of a
		// run, by stopTask and by the poller, so the same task can be started again.
		if (isStarted) {
			return;
		} else {
			isStarted = true;
		}
		// 1、先检查上传的文件是否存在，如果不存在，则不上传
		File file = new File(uploadFile.getUploadFileLocalPath());

		// On this path no listener is notified and no poller thread is created.
		if (!file.exists()) {
			uploadFile
					.setTransmissionStatus(TransmissionStatus.FAILED_LOCAL_FILE_NOT_EXIST);
		} else {
			// 2、文件存在，创建监听线程，然后调用Dataport的接口上传文件
			uploadFileListenerThread = new UploadFileListenerThread(uploadFile);
			// The listener thread starts polling before the MD5 step and the upload call. Its loop
			// runs while isUploadFinished is false, so the flag is cleared before it starts.
			isUploadFinished = false;
			uploadFileListenerThread.start();
			uploadFile.setTransmissionStatus(TransmissionStatus.TRANSMITING);

			// 通知回调
			try {
				// The try wraps the whole loop, so an exception from one listener skips the
				// remaining listeners but does not stop the upload.
				synchronized (onFileUploadListenerList) {
					for (OnFileUploadListener onFileUploadListener : onFileUploadListenerList) {
						onFileUploadListener.onFileUploadStarted(uploadFile);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 3、计算文件的MD5
			if (TextUtils.isEmpty(uploadFile.getMd5())) {
				XLog.d("newifiJD", "\u6b63\u5728\u4e3a" + uploadFile.getFileName() + "\u8ba1\u7b97MD5");
				String md5 = MD5Util.getFileMD5String(uploadFile
						.getUploadFileLocalPath());
				uploadFile.setMd5(md5.toUpperCase());
				XLog.d("newifiJD", uploadFile.getFileName()
						+ "\u7684MD5\u8ba1\u7b97\u5b8c\u6bd5" + md5);
				UploadQueueManager.updateUploadFileToSqlite(uploadFile);

				FileMapping fileMapping = new FileMapping(md5,
						uploadFile.getUploadFileLocalPath());
				FileMappingUtil.saveFileMapping(this.context, fileMapping);
			}

			// 4、设置初始网速为0
			uploadFile.setTransferSpeed(0L);
			isUploadFinished = false;

			// 5、调用Dataport发送上传请求，这里的代码会一直阻塞，直到整个上传任务完成（包括成功和失败）
			TransmissionResult transmissionResult = ConnectionUtil
					.upload(uploadFile);

			// Set before stopping the poller so its loop condition fails even when the interrupt
			// lands mid-request; the forced stop also clears isListening, and the interrupt only
			// cuts short its sleep.
			isUploadFinished = true;
			stopUploadFileListenerThread(true);

			// 6、根据dataPort的回调结果，修改上传状态
			if (uploadFile.getTransmissionStatus() == TransmissionStatus.FAILED_PAUSED_BY_USER) {
				isSucceed = false;
			} else {
				// Several results collapse into one status: FAILED_NO_TRAN and FAILED_ALREADY_TRAN
				// both become FAILED_NET_ERROR; FAILED_SERVER_REFUSE, an unmounted storage device
				// and any unlisted result become FAILED_NOT_TRANSFER_AGAIN. Only SUCCESS sets
				// isSucceed and forces the transferred size to the full file size.
				switch (transmissionResult) {
				case SUCCESS:
					uploadFile.setTransferredFileSize(uploadFile.getFileSize());
					uploadFile.setTransmissionStatus(TransmissionStatus.SUCCESS);
					isSucceed = true;
					break;
				case FAILED_PAUSE:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
					isSucceed = false;
					break;
				case FAILED_SERVER_REFUSE:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
					isSucceed = false;
					break;
				case FAILED_NO_TRAN:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_NET_ERROR);
					isSucceed = false;
					break;
				case FAILED_ALREADY_TRAN:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_NET_ERROR);
					isSucceed = false;
					break;
				case FAILED_STORAGE_DEVICE_NOT_MOUNT:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
					isSucceed = false;
					break;
				case FAILED_STORAGE_DEVICE_READONLY:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_REMOTE_STORAGE_DEVICE_READONLY);
					isSucceed = false;
					break;
				case FAILED_STORAGE_DEVICE_NO_SPACE:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_REMOTE_STORAGE_DEVICE_NO_SPACE);
					isSucceed = false;
					break;
				case FAILED_NO_JURISDICTION:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_NO_JURISDICTION);
					isSucceed = false;
					break;
				case FAILED_ERROR_USER_INFO:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_USER_ERROR);
					isSucceed = false;
					break;
				default:
					uploadFile
							.setTransmissionStatus(TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN);
					isSucceed = false;
					break;
				}
			}

			isStarted = false;
		}
	}

	/**
	 * 停止上传任务
	 * 
	 */
	public boolean stopTask() {
		return stopTask(true);
	}

	/**
	 * isHand true marks the task paused by the user, false marks it a network error; a SUCCESS
	 * status is left as it is. The remote transfer is cancelled first, the record is always
	 * persisted, and the result is always true. The poller is interrupted without clearing
	 * isListening, so it keeps polling until a flag or a terminal remote status ends it.
	 */
	public boolean stopTask(boolean isHand) {

		ConnectionUtil.stopFileTransmission(uploadFile.getUploadFileRemotePath(),
				uploadFile.getTransferId());
		// 停止监听线程的运行，这里只中断线程，不改变运行标志
		stopUploadFileListenerThread(false);

		isStarted = false;

		if (uploadFile.getTransmissionStatus() != TransmissionStatus.SUCCESS) {
			if (isHand) {
				uploadFile
						.setTransmissionStatus(TransmissionStatus.FAILED_PAUSED_BY_USER);
			} else {
				uploadFile
						.setTransmissionStatus(TransmissionStatus.FAILED_NET_ERROR);
			}
		}
		UploadQueueManager.updateUploadFileToSqlite(uploadFile);

		XLog.d("newifiJD", "\u505c\u6b62\u5f53\u524d\u4e0a\u4f20\u4efb\u52a1\uff1a" + uploadFile);
		return true;
	}

	public TransmissionStatus getTransmissionStatus() {
		return this.uploadFile.getTransmissionStatus();
	}

	public boolean isSucceed() {
		return isSucceed;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public boolean isListening() {
		return isListening;
	}

	/**
	 * 停止监听线程
	 * 
	 * @param isForceStop
	 *            为true时先清除监听线程的运行标志，再中断线程；为false时只中断线程
	 */
	private void stopUploadFileListenerThread(boolean isForceStop) {
		if (uploadFileListenerThread != null
				&& uploadFileListenerThread.isAlive()) {
			if (isForceStop) {
				isListening = false;
			}
			uploadFileListenerThread.interrupt();
		}
	}

	public UploadFile getUploadFile() {
		return uploadFile;
	}

	/**
	 * Polling thread; it reads the outer isUploadFinished and writes the outer isStarted and
	 * isListening.
	 */
	class UploadFileListenerThread extends Thread {

		/**
		 * Captured once at construction; later changes to the file size are not seen by this
		 * thread.
		 */
		private long uploadFileSize;
		private long uploadedSize;
		private UploadFile uploadFile;
		/**
		 * Time and size of the last speed sample; the next speed is measured from this baseline.
		 */
		private long preCalcSpeedTime = 0;
		private long preCaleSpeedSize = 0;

		public UploadFileListenerThread(UploadFile uploadFile) {
			this.uploadFile = uploadFile;
			this.uploadFileSize = uploadFile.getFileSize();
		}

		@Override
		public void run() {
			// A zero speed is tolerated twice: the counter goes 0, 1, 2, and on the third
			// consecutive zero it resets and the shown speed drops to 0.
			int calcSpeedFailedMaxTimes = 2;
			int calcSpeedFialedTimes = 0;
			preCalcSpeedTime = System.currentTimeMillis();
			preCaleSpeedSize = uploadFile.getTransferredFileSize();

			isListening = true;
			// Each pass asks for the transfer status and, while transferring, for the uploaded
			// size, then sleeps.
			while (isListening && !isUploadFinished) {
				// 获取当前传输状态
				String statusTypeStr = ConnectionUtil.getTransmissionStatus(
                        5, uploadFile
                        .getUploadFileRemotePath(), uploadFile
                        .getTransferId());
				ConnectionTransmissionStatus cts = ConnectionTransmissionStatus
						.getObjectByValue(statusTypeStr);
				// A status string that maps to no known value counts as failure: the remote
				// transfer is cancelled and the loop exits into the cleanup after it.
				if(cts == null){
					XLog.d("newifiJD", uploadFile.getFileName()
							+ "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff0c\u6b63\u5728\u505c\u6b62\u6b64\u4efb\u52a1");
					ConnectionUtil.stopFileTransmission(
							uploadFile.getUploadFileRemotePath(),
							uploadFile.getTransferId());
					isStarted = false;
					isListening = false;
					break;
				}
				switch (cts) {
				// Nothing to record yet; the thread sleeps and polls again.
				case INITIALIZATION:

					break;
				case TRANSON:
					// 获取已上传的大小
					String uploadedSizeStr = "";
					uploadedSizeStr = ConnectionUtil.getTransmissionStatus(
							3, uploadFile
									.getUploadFileRemotePath(), uploadFile
									.getTransferId());
			
					// An empty or non-numeric reply keeps the previous uploadedSize.
					if (!TextUtils.isEmpty(uploadedSizeStr)) {
						try {
							uploadedSize = Long.parseLong(uploadedSizeStr);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					// Speed is computed at most about once a second, or at once when the reported
					// size reaches the file size. Example: a baseline at t=0 gives the next
					// calculation at the first poll with t ≥ 1000 ms.
					boolean isCalcSpeed = false;
					long curTime = System.currentTimeMillis();
					if ((curTime - preCalcSpeedTime) >= 1000) {
						isCalcSpeed = true;
					}

					// 判断文件是否已全部上传
					if (uploadedSize >= uploadFileSize) {
						isCalcSpeed = true;
						XLog.d("newifiJD", uploadFile.getUploadFileLocalPath()
								+ "\u4e0a\u4f20\u5b8c\u6210..............");
						uploadFile.setTransferredFileSize(uploadedSize);
					} else {
						uploadFile.setTransferredFileSize(uploadedSize);
					}

					if (isCalcSpeed) {
						long uploadedSizePerSecond = MathUtils.calcNetSpeed(
								preCaleSpeedSize, uploadedSize,
								curTime - preCalcSpeedTime);
						if (uploadedSizePerSecond == 0) {
							if (calcSpeedFialedTimes >= calcSpeedFailedMaxTimes) {
								calcSpeedFialedTimes = 0;
								uploadFile.setTransferSpeed(0L);
							} else {
								calcSpeedFialedTimes++;
							}
						} else {
							// Caps the shown speed at the file size: for a 500000-byte file, a
							// computed 800000 bytes/s is shown as 500000.
							if (uploadedSizePerSecond > uploadFile.getFileSize()) {
								uploadedSizePerSecond = uploadFile.getFileSize();
							}
							uploadFile.setTransferSpeed(uploadedSizePerSecond);
							calcSpeedFialedTimes = 0;
						}
						// The baseline moves only when a speed was computed, so each interval
						// spans at least one second of samples.
						preCalcSpeedTime = curTime;
						preCaleSpeedSize = uploadedSize;
					}

					// 通知回调
					synchronized (UploadTask.this.onFileUploadListenerList) {
						try {
							for (OnFileUploadListener onFileUploadListener : UploadTask.this.onFileUploadListenerList) {
								onFileUploadListener.onFileUploading(uploadFile, uploadedSize);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// The remote side reports completion: the size is set to the full file size, and
				// the thread returns with its own cleanup instead of leaving the loop. The final
				// status is still set by startTask after upload returns.
				case TRANSOVER:

					XLog.d("newifiJD", uploadFile.getUploadFileLocalPath()
							+ "\u4e0a\u4f20\u5b8c\u6210..............");
					uploadFile.setTransferredFileSize(uploadFile.getFileSize());

					isStarted = false;

					isListening = false;
					XLog.d("newifiJD", "\u76d1\u542c\u7ebf\u7a0b\u505c\u6b62");
					return;
				// Ends the thread only once the upload call has returned; otherwise polling
				// continues.
				case NO_JOB:

					if (isUploadFinished)

					{
						isStarted = false;

						isListening = false;
						XLog.d("newifiJD", "\u76d1\u542c\u7ebf\u7a0b\u505c\u6b62");
						return;
					}
					break;
				// Any other status counts as failure: the remote transfer is cancelled, the flags
				// are cleared and the thread returns.
				default:
					XLog.d("newifiJD", uploadFile.getFileName()
							+ "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff0c\u6b63\u5728\u505c\u6b62\u6b64\u4efb\u52a1");
					ConnectionUtil.stopFileTransmission(
							uploadFile.getUploadFileRemotePath(),
							uploadFile.getTransferId());
					isStarted = false;
					isListening = false;

					isStarted = false;

					isListening = false;
					XLog.d("newifiJD", "\u76d1\u542c\u7ebf\u7a0b\u505c\u6b62");
					return;
				}
				// Both bounds are 50 ms. An interrupt only ends the sleep early, and the loop
				// condition is checked again.
				try {
					Thread
							.sleep(MathUtils.random(LISTEN_UPLOAD_INTERVAL_MIN,
									LISTEN_UPLOAD_INTERVAL_MAX));
				} catch (InterruptedException e) {
				}
			}

			// Reached when a flag stops the loop or after the unknown-status break.
			isStarted = false;

			isListening = false;
			XLog.d("newifiJD", "\u76d1\u542c\u7ebf\u7a0b\u505c\u6b62");

		}

	}
}
