/*
 * Holds the settings for the router's remote download plugin: a task limit and upload and download
 * rates, each starting at -1. Two flags record whether the task limit and the rate pair have been
 * set. The value setters leave these flags alone, so callers mark them through setSetTaskLimit,
 * setSetRate or saveSetConfig.
 */
package com.priviren.xcloud.domain.router.xlremotedownload;

import com.priviren.xcloud.domain.Domain;

public class RouterXunLeiRemoteConfig  extends Domain {
    /**
     * 最多任务数
     */
    private int taskLimit = -1;
    /**
     * 最多任务数是否设置过
     */
    private boolean isSetTaskLimit = false;
    /**
     * 上传速度
     */
    private long uploadRate = -1;
    /**
     * 下载速度
     */
    private long downloadRate = -1;
    /**
     * 2个Rate是否设置过
     */
    private  boolean isSetRate = false;

    public int getTaskLimit() {
        return taskLimit;
    }

    public void setTaskLimit(int taskLimit) {
        this.taskLimit = taskLimit;
    }

    public boolean isSetTaskLimit() {
        return isSetTaskLimit;
    }

    public void setSetTaskLimit(boolean isSetTaskLimit) {
        this.isSetTaskLimit = isSetTaskLimit;
    }

    public long getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(long uploadRate) {
        this.uploadRate = uploadRate;
    }

    public long getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(long downloadRate) {
        this.downloadRate = downloadRate;
    }

    public boolean isSetRate() {
        return isSetRate;
    }

    public void setSetRate(boolean isSetRate) {
        this.isSetRate = isSetRate;
    }

    /**
     * Overwrites both flags together, so a false argument clears a flag set earlier:
     * saveSetConfig(true, false) after setSetRate(true) leaves isSetRate false.
     */
    public void saveSetConfig(boolean isSetTaskLimit ,boolean isSetRate){
        this.isSetTaskLimit = isSetTaskLimit;
        this.isSetRate = isSetRate;
    }

    @Override
    public String toString() {
        return "RouterXunLeiRemoteConfig{" +
                "taskLimit=" + taskLimit +
                ", isSetTaskLimit=" + isSetTaskLimit +
                ", uploadRate=" + uploadRate +
                ", isSetRate=" + isSetRate +
                ", downloadRate=" + downloadRate +
                '}';
    }
}
