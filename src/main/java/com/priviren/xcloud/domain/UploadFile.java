/*
 * Models one queued upload task: its remote and local paths, the byte counts used for resuming and
 * progress, status, retry counters and routing options, plus the column names for the upload and
 * upload-history tables. The two-path constructor reads the file name and size from the local
 * file. The seven-argument constructor restores a task from stored values without touching the
 * disk. Setting the status back to WAITING clears the failure count. compareTo sorts by status
 * value, higher first, then by creation time, oldest first.
 */
package com.priviren.xcloud.domain;

import android.text.TextUtils;

import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;
import com.priviren.xcloud.util.FileUtil;

import java.io.File;
import java.util.Date;

/**
 * 上传的文件
 *
 */

public class UploadFile extends TransferFile implements Comparable<UploadFile> {
    private static final long serialVersionUID = 1L;

    /** 上传下载列表相关字段*/
    //上传列表
    public static final String TABLE_UPLOAD_LIST = "t_upload_list";
    //历史上传列表
    public static final String TABLE_UPLOAD_HISTORY_LIST = "t_upload_history_list";
    //id
    public static final String ID = "id";
    //上传文件的远程路径
    public static final String UPLOAD_FILE_REMOTE_PATH = "upload_file_remote_path";
    //上传文件在本地磁盘路径
    public static final String UPLOAD_FILE_LOCAL_PATH = "upload_file_local_path";
    //上传文件的name
    public static final String FILE_NAME = "file_name";
    //上传文件的大小
    public static final String UPLOAD_FILE_SIZE = "upload_file_size";
    //文件已上传大小
    public static final String UPLOADED_FILE_SIZE = "uploaded_file_size";
    //上传文件状态
    public static final String UPLOAD_TRANSMISSION_STATUS = "upload_transmission_status";
    //md5
    public static final String UPLOAD_MD5 = "upload_md5";
    //目的地信息
    public static final String UPLOAD_DEST_DEVICE_KEY = "upload_dest_device_key";
    //任务类型
    public static final String UPLOAD_TASK_TYPE = "upload_task_type";


    //上传的文件的远程路径
    private String uploadFileRemotePath;
    //上传的文件的本地路径
    private String uploadFileLocalPath;
    //文件名
    private String fileName;
    //上传的文件的大小
    private long uploadFileSize;
    //已传输文件大小（断点续传的起始位置）
    private long uploadedFileSize;
    //上传的速度
    private long speed;
    //上传的传输状态
    private TransmissionStatus transmissionStatus = TransmissionStatus.WAITING;
    //本地文件
    private File file;
    //md5
    private String md5 = "";
    //传输失败次数
    private int failedTimes = 0;
    //最大传输失败次数
    private int failedMaxTimes = ConnectionConstant.TRANSMISSION_ALLOW_FAILED_MAX_TIMES;
    //目的地设备key
    private String destDeviceKey = "";
    //任务类型
    private TransmissionTaskType transmissionTaskType = TransmissionTaskType.TASK_TYPE_ORDINARY;
    //是否立刻上传
    private boolean isUploadNow = false;
    //上传失败是否移除队列
    private boolean isRemoveIfFailed = false;
    //传输ID
    private int transferId;
    //是否临时传输任务
    private boolean isTempTask = false;

    /**
     * 构造函数
     */
    public UploadFile(String uploadFileRemotePath, String uploadFileLocalPath){
        super();
        // The remote path is also written into ConnectionConstant as both the picture and the
        // video remote path, so building a task this way changes that shared static state; when
        // called from the local-path-only constructor, the value passed is null.
        ConnectionConstant.setRemotePicPath(uploadFileRemotePath);
        ConnectionConstant.setRemoteVideoPath(uploadFileRemotePath);

        setUploadFileRemotePath(uploadFileRemotePath);
        // The local path is set last because its setter also fills fileName and uploadFileSize
        // from that path.
        setUploadFileLocalPath(uploadFileLocalPath);
    }

    /**
     * 构造函数
     * @param uploadFileRemotePath 上传的文件的远程路径
     * @param uploadFileLocalPath 上传的文件的本地路径
     * @param fileName 文件名
     * @param uploadFileSize 上传的文件的大小
     * @param uploadedFileSize 已传输文件大小（断点续传的起始位置）
     * @param transmissionStatus 上传的传输状态
     * @param createTime 创建时间
     */
    public UploadFile(String uploadFileRemotePath, String uploadFileLocalPath, String fileName, long uploadFileSize, long uploadedFileSize, TransmissionStatus transmissionStatus, Date createTime){
        super();
        // Fields are assigned directly, with no file lookup, so the size stays as stored even if
        // the file on disk has changed since; createTime is inherited.
        this.uploadFileRemotePath = uploadFileRemotePath;
        this.uploadFileLocalPath = uploadFileLocalPath;
        this.fileName = fileName;
        this.uploadFileSize = uploadFileSize;
        this.uploadedFileSize = uploadedFileSize;
        this.transmissionStatus = transmissionStatus;
        this.createTime = createTime;
    }

    /**
     * 构造函数
     */
    public UploadFile(String uploadFileLocalPath){
      // Delegates with a null remote path, so the remote path must be supplied later through
      // setUploadFileRemotePath.
      this(null, uploadFileLocalPath);
    }

    /**
     * 获取上传的文件的远程路径
     */
    public String getUploadFileRemotePath() {
        return uploadFileRemotePath;
    }

    /**
     * 设置上传的文件的远程路径
     * @param uploadFileRemotePath 上传的文件的远程路径
     */
    public void setUploadFileRemotePath(String uploadFileRemotePath) {
        this.uploadFileRemotePath = uploadFileRemotePath;
    }

    /**
     * 获取上传的文件的本地路径
     */
    public String getUploadFileLocalPath() {
        return uploadFileLocalPath;
    }

    /**
     * 获取上传的文件的文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 设置上传的文件的本地路径
     * @param uploadFileLocalPath 上传的文件的本地路径
     */
    private void setUploadFileLocalPath(String uploadFileLocalPath) {
        this.uploadFileLocalPath = uploadFileLocalPath;
        // A null or empty path leaves fileName and uploadFileSize as they were, which is null and
        // 0 for a new object.
        if(!TextUtils.isEmpty(uploadFileLocalPath)) {
            File file = new File(uploadFileLocalPath);

            //文件存在才设定其大小
            if(file.exists())
                this.uploadFileSize = file.length();

            // The name is the text after the last backslash of the formatted path; if no backslash
            // is present, lastIndexOf returns -1 and substring(0) keeps the whole string.
            String formatUploadFilePath = FileUtil.formatFilePath(uploadFileLocalPath);
            this.fileName = formatUploadFilePath
                    .substring(formatUploadFilePath.lastIndexOf("\\") + 1);
        }
    }

    /**
     * 获取上传的文件的大小
     */
    public long getFileSize() {
        return uploadFileSize;
    }

    /**
     * 获取已传输文件大小（断点续传的起始位置）
     */
    public long getTransferredFileSize() {
        return uploadedFileSize;
    }

    /**
     * 重新设定已传输文件大小（断点续传的起始位置）
     * @param uploadedFileSize 上传的偏移文件大小
     */
    public void setTransferredFileSize(long uploadedFileSize) {
        this.uploadedFileSize = uploadedFileSize;
    }

    /**
     * 获取上传的传输状态
     */
    public TransmissionStatus getTransmissionStatus() {
        return transmissionStatus;
    }

    /**
     * 重新设定上传的传输状态
     * @param transmissionStatus 上传的传输状态
     */
    public void setTransmissionStatus(TransmissionStatus transmissionStatus) {
        this.transmissionStatus = transmissionStatus;
        // Returning a task to WAITING resets failedTimes, so a requeued task counts failures from
        // 0 again.
        if(transmissionStatus == TransmissionStatus.WAITING){
            this.failedTimes = 0;
        }
    }

    /**
     * 获取已传输的百分比
     */
    public int getTransferredPercent() {
        // Computed in float, then truncated: 512 of 2048 bytes gives 0.25 * 100 = 25. With a size
        // of 0, 0/0 gives NaN, which casts to 0, while any sent bytes give Infinity, which casts
        // to Integer.MAX_VALUE and is capped to 100 below.
        int percent =  (int)((this.uploadedFileSize/(float)(this.uploadFileSize))*100);
        // Caps the result when the transferred count runs past the recorded size, for example 3000
        // of 2048 bytes giving 146.
        if(percent > 100)
            return 100;

        return percent;
    }

    /**
     * 获取已传输的MD5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 重新设定已传输的MD5
     * @param md5 MD5
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * 获取上传的速度
     */
    public long getTransferSpeed() {
        return speed;
    }

    /**
     * 重新设定上传的速度
     * @param speed 上传的速度
     */
    public void setTransferSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * 获取失败次数
     */
    public int getFailedTimes(){
        return this.failedTimes;
    }

    /**
     * 重新设定失败次数
     * @param failedTime 失败次数
     */
    public void setFailedTime(int failedTime){
        this.failedTimes = failedTime;
    }

    /**
     * 获取最大失败次数
     */
    public int getFailedMaxTimes(){
        return this.failedMaxTimes;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 函数功能：获取key
     * @return key
     */
    public String getKey() {
        // The local path is the task's key, so two tasks for the same local file share a key even
        // when their remote path or destination differs.
        return uploadFileLocalPath;
    }

    /**
     * 获取目的地设备key
     */
    public String getDestDeviceKey() {
        return destDeviceKey;
    }

    /**
     * 设定目的地设备key
     * @param destDeviceKey 目的地设备key
     */
    public void setDestDeviceKey(String destDeviceKey) {
        this.destDeviceKey = destDeviceKey;
    }

    /**
     * 获取任务类型
     */
    public TransmissionTaskType getTransmissionTaskType() {
        return transmissionTaskType;
    }

    /**
     * 设定任务类型
     * @param transmissionTaskType 任务类型
     */
    public void setTransmissionTaskType(TransmissionTaskType transmissionTaskType) {
        // A null argument is ignored, keeping the current type, which is TASK_TYPE_ORDINARY by
        // default.
        if(transmissionTaskType != null) {
            this.transmissionTaskType = transmissionTaskType;
        }
    }

    /**
     * 上传文件是否存在
     */
    public boolean isExists(){
        // The File is created on the first call and then reused; because the local path is set
        // only in the constructor, through a private setter, the cached File always matches it.
        if(file == null) {
            file = new File(uploadFileLocalPath);
        }

        return this.file.exists();
    }

    /**
     * 是否立刻上传
     */
    public boolean isUploadNow() {
        return isUploadNow;
    }

    /**
     * 重新设定是否立刻上传
     * @param isUploadNow 是否立刻上传
     */
    public void setUploadNow(boolean isUploadNow) {
        this.isUploadNow = isUploadNow;
    }

    /**
     * 上传失败是否移除队列
     */
    public boolean isRemoveIfFailed() {
        return isRemoveIfFailed;
    }

    /**
     * 重新设定上传失败是否移除队列
     * @param isRemoveIfFailed 上传失败是否移除队列
     */
    public void setRemoveIfFailed(boolean isRemoveIfFailed) {
        this.isRemoveIfFailed = isRemoveIfFailed;
    }

    /**
     * 获取传输ID
     */
    public int getTransferId(){
        return transferId;
    }

    /**
     * 重新设定传输ID
     * @param transferId 传输ID
     */
    public void setTransferId(int transferId){
        this.transferId = transferId;
    }

    /**
     * 是否临时传输任务
     */
    public boolean isTempTask() {
        return isTempTask;
    }

    /**
     * 重新设定是否临时传输任务
     */
    public void setTempTask(boolean isTempTask) {
        this.isTempTask = isTempTask;
    }

    @Override
    public int compareTo(UploadFile another) {
        // Subtracting this status value from the other's puts higher values first; for example,
        // this=1 and another=3 give 2, so this sorts after another. Ties fall back to creation
        // time, oldest first.
        int ret =  another.getTransmissionStatus().getValue() - this.getTransmissionStatus().getValue();
        if(ret == 0){
            ret = this.getCreateTime().compareTo(another.getCreateTime());
        }
        return ret;
    }

    public String toString(){
        return "UploadFile [fileName=" + fileName + "]";
    }
}
