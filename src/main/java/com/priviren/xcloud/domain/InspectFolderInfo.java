/*
 * Records a backed-up phone folder's path and the latest update time of the files in it, with
 * column-name constants for the t_inspect_folder_info table. The no-argument constructor leaves
 * both fields null.
 */
package com.priviren.xcloud.domain;

import java.util.Date;

/**
 * Description :备份文件夹信息。
 *
 */
public class InspectFolderInfo extends Domain{
    public static final String TABLE_NAME = "t_inspect_folder_info";

    public static final String ID = "id";
    public static final String FOLDER_PATH = "folder_path";//手机中本地文件夹路径
    public static final String LATEST_TIME = "latest_time";//该文件夹下的文件最近更新时间

    /** 备份的手机文件夹路径*/
    private String folderPath;
    /** 备份的手机文件夹下文件最后的更新时间*/
    private Date latestTime;

    public InspectFolderInfo() {
    }

    /**
     * Both values are kept as given. latestTime is not copied, so changing the passed Date later
     * also changes this record.
     */
    public InspectFolderInfo(String folderPath, Date latestTime) {
        this.folderPath = folderPath;
        this.latestTime = latestTime;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public Date getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(Date latestTime) {
        this.latestTime = latestTime;
    }

    @Override
    public String toString() {
        return "InspectFolderInfo{" +
                "id='" + id + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", latestTime=" + latestTime +
                '}';
    }
}
