package com.priviren.xcloud.domain;

import android.text.TextUtils;

import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;
import com.priviren.xcloud.util.FileUtil;

import java.io.File;

/**
 * <p>下载文件</p>
 *
 */
public class DownloadFile extends TransferFile implements Comparable<DownloadFile>{
	/**
	 * A download task. The string constants name the tables and columns used to store tasks. Tasks
	 * sort by compareTo, highest status value first.
	 */
	public static final String TABLE_DOWNLOAD_XCLOUD_SHARE_LIST = "t_download_xcloud_share_list";//从星云共享进行下载
	public static final String TABLE_DOWNLOAD_LIST = "t_download_list";//从设备中下载的文件列表
	
	public static final String ID = "id";
	public static final String DOWNLOAD_FILE_XCLOUD_SHARE_USERNAME = "download_xcloud_share_username";
	public static final String DOWNLOAD_FILE_REMOTE_PATH = "download_file_remote_path";
	public static final String DOWNLOAD_FILE_LOCAL_PATH = "download_file_local_path";
	public static final String FILE_NAME = "file_name";
	public static final String DOWNLOAD_FILE_SIZE = "download_file_size";
	public static final String DOWNLOADED_FILE_SIZE = "downloaded_file_size";
	public static final String DOWNLOAD_TRANSMISSION_STATUS = "download_transmission_status";
	public static final String DOWNLOAD_MD5 = "download_md5";
	public static final String DOWNLOAD_DEST_DEVICE_KEY = "download_dest_device_key";
	public static final String DOWNLOAD_TASK_TYPE="download_task_type";
	
	private static final long serialVersionUID = 1L;
	
	/** 文件远程路径 */
	private String downloadFileRemotePath;
	/** 文件本地保存路径 */
	private String downloadFileLocalAbsPath;
	/** 文件名 */
	private String fileName;
	/** 文件大小 */
	private long downloadFileSize;
	/** 已下载文件大小 */
	private long downloadedFileSize;
	/** 传输速度，默认为0(B/s) */
	private long speed;
	/** 传输状态 */
	private TransmissionStatus transmissionStatus = TransmissionStatus.WAITING;
	/** 文件MD5值 */
	private String md5 = "";
	/** 下载失败重试次数 */
	private int failedTimes = 0;
	/** 下载失败最大重试次数 */
	private int failedMaxTimes = ConnectionConstant.TRANSMISSION_ALLOW_FAILED_MAX_TIMES;
	/** 目的设备的key */
	private String destDeviceKey = "";
	/** 传输任务类型 */
	private TransmissionTaskType transmissionTaskType=TransmissionTaskType.TASK_TYPE_ORDINARY;
	/** 传输任务id */
	private int transferId;
	/**是否立即下载*/
	private boolean isDownloadNow = false;
	/**是否为临时任务*/
	private boolean isTempTask = false;
	
	public DownloadFile() { }
	
	/**
	 * Only these six fields are set. md5 and destDeviceKey stay "", the task type stays ordinary
	 * and failedTimes stays 0. Unlike the setters, fileName is kept as passed rather than taken
	 * from the remote path, and the local path is stored without formatting.
	 */
	public DownloadFile(String downloadFileRemotePath, String downloadFileLocalPath,
						String fileName, long fileSize, long downloadedFileSize,
						TransmissionStatus transmissionStatus) {
		this.downloadFileRemotePath = downloadFileRemotePath;
		this.downloadFileLocalAbsPath = downloadFileLocalPath;
		this.fileName = fileName;
		this.downloadFileSize = fileSize;
		this.downloadedFileSize = downloadedFileSize;
		this.transmissionStatus = transmissionStatus;
	}
	
	/**
	 * <p>获取 要下载的远程路径 </p>
	 * @return downloadFileRemotePath
	 */
	public String getDownloadFileRemotePath() {
		return downloadFileRemotePath;
	}
	
	/**
	 * <p>设置 下载文件的远程路径，非空时同时以其设置文件名 </p>
	 * @see #downloadFileRemotePath
	 * @param downloadFileRemotePath
	 */
	public void setDownloadFileRemotePath(String downloadFileRemotePath) {
		// A non-empty path overwrites fileName with the name taken from it, so call setFileName
		// after this if a different name is wanted. Null or empty leaves fileName as it was.
		if(!TextUtils.isEmpty(downloadFileRemotePath)){
			fileName = FileUtil.getFileName(downloadFileRemotePath);
		}
		this.downloadFileRemotePath = downloadFileRemotePath;
	}
	
	/**
	 * <p>获取 要下载到本地保存的绝对路径 </p>
	 * @return downloadFileLocalAbsPath
	 */
	public String getDownloadFileLocalAbsPath() {
		return downloadFileLocalAbsPath;
	}
	
	/**
	 * <p>设置 下载至本地的绝对路径 </p>
	 * @see #downloadFileLocalAbsPath
	 * @param downloadFileLocalAbsPath
	 */
	public void setDownloadFileLocalAbsPath(String downloadFileLocalAbsPath) {
		// Only non-empty paths are formatted with the platform separator; null and "" are stored
		// unchanged.
		this.downloadFileLocalAbsPath =  !TextUtils.isEmpty(downloadFileLocalAbsPath)
									  ? FileUtil.formatFilePath(downloadFileLocalAbsPath, File.separator)
									  : downloadFileLocalAbsPath;
	}
	
	/**
	 * <p>获取 下载文件总大小</p>
	 * @see com.priviren.xcloud.domain.TransferFile#getFileSize()
	 * @return downloadFileSize
	 */
	@Override
	public long getFileSize() {
		return downloadFileSize;
	}

	/**
	 * <p>设置 文件大小(B)</p>
	 * @see #downloadFileSize
	 * @param fileSize
	 */
	public void setFileSize(long fileSize) {
		this.downloadFileSize = fileSize;
	}

	/**
	 * <p>获取 已下载文件大小，默认值为0</p>
	 * @see com.priviren.xcloud.domain.TransferFile#getTransferredFileSize()
	 * @return downloadedFileSize
	 */
	@Override
	public long getTransferredFileSize() {
		return downloadedFileSize;
	}

	/** 
	 * <p>设置 已下载文件大小(B)，默认值为0</p>
	 * @see #downloadedFileSize
	 * @param downloadedFileSize
	 */
	public void setTransferredFileSize(long downloadedFileSize) {
		this.downloadedFileSize = downloadedFileSize;
	}
	
	/**
	 * <p>获取 下载速度(B/s)，默认值为0 </p>
	 * @see com.priviren.xcloud.domain.TransferFile#getTransferSpeed()
	 * @return speed
	 */
	@Override
	public long getTransferSpeed() {
		return speed;
	}

	/**
	 * <p>设置 下载速度(B/s)，默认为0 </p>
	 * @see #speed
	 * @param speed
	 */
	public void setTransferSpeed(long speed) {
		this.speed = speed;
	}
	
	/**
	 * <p>获取 下载状态，默认WAITING（等待中）</p>
	 * @see com.priviren.xcloud.domain.TransferFile#getTransmissionStatus()
	 * @return transmissionStatus
	 */
	@Override
	public TransmissionStatus getTransmissionStatus() {
		return transmissionStatus;
	}

	/**
	 * <p>设置 下载状态，设为WAITING时重置失败次数 </p>
	 * @see #transmissionStatus
	 * @param transmissionStatus
	 */
	public void setTransmissionStatus(TransmissionStatus transmissionStatus) {
		this.transmissionStatus = transmissionStatus;
		// Going back to WAITING clears the failure count, so a re-queued task counts failures from
		// zero against failedMaxTimes again.
		if(transmissionStatus == TransmissionStatus.WAITING) {
			failedTimes = 0;
		}
	}
	
	/**
	 * <p>获取 文件名 </p>
	 * @see com.priviren.xcloud.domain.TransferFile#getFileName()
	 * @return fileName
	 */
	@Override
	public String getFileName() {
		return fileName;
	}

	/**
	 * <p>设置 文件名 </p>
	 * @see #fileName
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * <p>获取 下载文件百分比，最大为100</p>
	 * @see com.priviren.xcloud.domain.TransferFile#getTransferredPercent()
	 * @return 百分比
	 */
	@Override
	public int getTransferredPercent() {
		// Float division, then truncation: 512 of 2048 bytes gives 25. With a size of 0, nothing
		// downloaded gives NaN, which casts to 0. Anything downloaded gives infinity, which casts
		// to Integer.MAX_VALUE and is then capped.
		int per = (int) ((float)downloadedFileSize/downloadFileSize * 100);
		// Caps the result when more bytes are counted than the stated size, e.g. 2100 of 2048
		// would give 102.
		if(per > 100) {
			per = 100;
		}
		return per;
	}

	/**
	 * <p>获取 文件MD5值，默认为“”</p>
	 * @return md5
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * <p>设置 文件MD5值 </p>
	 * @see #md5
	 * @param md5
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * <p>获取 下载失败重试次数</p>
	 * @see com.priviren.xcloud.domain.TransferFile#getFailedTimes()
	 * @return failedTimes
	 */
	@Override
	public int getFailedTimes() {
		return failedTimes;
	}

	/**
	 * <p>设置 下载失败重试次数 </p>
	 * @see #failedTimes
	 * @param failedTime
	 */
	public void setFailedTime(int failedTime) {
		this.failedTimes = failedTime;
	}

	/**
	 * <p>获取 下载失败最大重试次数 </p>
	 * @see com.priviren.xcloud.domain.TransferFile#getFailedMaxTimes()
	 * @return failedMaxTimes
	 */
	@Override
	public int getFailedMaxTimes() {
		return failedMaxTimes;
	}

	/**
	 * <p>获取 目的设备的key</p>
	 * @return destDeviceKey
	 */
	@Override
	public String getDestDeviceKey() {
		return destDeviceKey;
	}

	/**
	 * @param destDeviceKey The destDeviceKey to set.
	 */
	public void setDestDeviceKey(String destDeviceKey) {
		this.destDeviceKey = destDeviceKey;
	}
	
	/**
	 * <p>获取 传输任务的任务类型</p>
	 * @return the transmissionTaskType
	 */
	@Override
	public TransmissionTaskType getTransmissionTaskType() {
		return transmissionTaskType;
	}

	/**
	 * <p>设置 传输任务的任务类型，为null时不修改</p>
	 * @param transcodeTaskType the transmissionTaskType to set
	 */
	public void setTransmissionTaskType(TransmissionTaskType transcodeTaskType) {
		// Null is ignored, so the type is never null after construction.
		if(transcodeTaskType != null){
			this.transmissionTaskType = transcodeTaskType;
		}
	}

	/**
	 * <p>获取 文件的唯一标志，返回downloadFileRemotePath</p>
	 * @see com.priviren.xcloud.domain.TransferFile#getKey()
	 * @return downloadFileRemotePath
	 */
	@Override
	public String getKey() {
		// The remote path is the identity, so two tasks for the same remote path have the same key
		// whatever their local path.
		return downloadFileRemotePath;
	}
	
	/**
	 * <p>获取 传输任务的id</p>
	 * @return transferId
	 */
	@Override
	public int getTransferId() {
		return transferId;
	}

	/**
	 * <p>设置 传输任务的id </p>
	 * @param transferId
	 */
	public void setTransferId(int transferId) {
		this.transferId = transferId;
	}

	/**
	 * <p>是否立即下载</p>
	 * @return isDownloadNow
	 */
	public boolean isDownloadNow() {
		return isDownloadNow;
	}

	/**
	 * <p>设置是否立即下载</p>
	 * @param isDownloadNow The isDownloadNow to set.
	 */
	public void setDownloadNow(boolean isDownloadNow) {
		this.isDownloadNow = isDownloadNow;
	}
	
	/**
	 * <p>是否临时任务</p>
	 * @return the isTempTask
	 */
	public boolean isTempTask() {
		return isTempTask;
	}

	/**
	 * <p>设置是否为临时任务</p>
	 * @param isTempTask the isTempTask to set
	 */
	public void setTempTask(boolean isTempTask) {
		this.isTempTask = isTempTask;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** 
	 * <p>使下载任务排序，传输状态值大的排到前面，状态相同时按创建时间前后排序</p>
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @param another
	 * @return 比较结果
	 */
	@Override
	public int compareTo(DownloadFile another) {
		// Higher status value sorts first, and equal statuses fall back to creation time, oldest
		// first. Example: with this at 3 and another at 1, 1 - 3 = -2, so this task comes first.
		int result = another.getTransmissionStatus().getValue() - this.getTransmissionStatus().getValue();
		if(result == 0) {
			result = this.getCreateTime().compareTo(another.getCreateTime());
		}
		return result;
	}

	@Override
	public String toString() {
		// Leaves out the task type, transfer id and the immediate and temporary flags.
		return "DownloadFile [downloadFileRemotePath=" + downloadFileRemotePath
				+ ", downloadFileLocalPath=" + downloadFileLocalAbsPath
				+ ", fileName=" + fileName
				+ ", downloadFileSize=" + downloadFileSize
				+ ", downloadedFileSize=" + downloadedFileSize 
				+ ", speed=" + speed
				+ ", transmissionStatus=" + transmissionStatus 
				+ ", md5=" + md5
				+ ", failedTime=" + failedTimes 
				+ ", destDeviceKey=" + destDeviceKey + "]";
	}

}
