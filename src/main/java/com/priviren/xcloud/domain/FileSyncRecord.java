/*
 * Holds one record of a synced file: column-name constants for the t_file_sync_record table, plus
 * plain fields with matching getters and setters. Each of the six fields has a column constant of
 * matching name. The ID column has no field here; toString reads the inherited id instead. No
 * setter checks or converts its input, so nulls are stored as given.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.FileType;

import java.util.Date;

public class FileSyncRecord extends Domain{
    public static final String TABLE_NAME = "t_file_sync_record";

    public static final String ID = "id";
    public static final String FILE_PATH = "file_path";//文件路径
    public static final String FILE_MD5 = "file_md5";//该文件的md5值
    public static final String FILE_TYPE = "file_type";//文件的同步类型：备份或同步
    public static final String WATCHED_FOLDER = "watched_folder";//认为该文件是从哪个观察文件夹上传的
    public static final String DEVICE_UNIQUE_NUM = "device_unique_num";//该文件是从哪里同步的
    public static final String SYNC_TIME = "sync_time";//该文件同步的时间

    private String filePath;
    private String fileMD5;
    private FileType fileType;
    private String watchedFolder;
    private String deviceUniqueNum;
    /**
     * The Date is stored by reference and never copied. If a caller changes the Date after passing
     * it to setSyncTime, this record changes too.
     */
    private Date syncTime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getWatchedFolder() {
        return watchedFolder;
    }

    public void setWatchedFolder(String watchedFolder) {
        this.watchedFolder = watchedFolder;
    }

    public String getDeviceUniqueNum() {
        return deviceUniqueNum;
    }

    public void setDeviceUniqueNum(String deviceUniqueNum) {
        this.deviceUniqueNum = deviceUniqueNum;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    @Override
    public String toString() {
        // Only the string fields are wrapped in quotes; fileType and syncTime are not. A null
        // field prints as the word null.
        return "FileSyncRecord{" +
                "id='" + id + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileMD5='" + fileMD5 + '\'' +
                ", fileType=" + fileType +
                ", watchedFolder='" + watchedFolder + '\'' +
                ", deviceUniqueNum='" + deviceUniqueNum + '\'' +
                ", syncTime=" + syncTime +
                '}';
    }

}
