/*
 * Carries the plugin's remote download state on top of the shared plugin command response: an
 * actCode string, a bind status, a task limit and upload and download speed rates. bindStatus
 * starts at -1, while the numeric limits start at 0. The nested BindStatusType enum turns the raw
 * int into a named status.
 */
package com.priviren.xcloud.domain.router.xlremotedownload;

import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginCmdBaseResponse;

public class RouterXunLeiRemoteInfo extends RouterPluginCmdBaseResponse {

    private static final long serialVersionUID = 1L;

    private String actCode;
    /**
     * 绑定状态:0-未绑定 1-已绑定 -1表示未知
     */
    private int bindStatus = -1;
    /**
     * 最多任务数
     */
    private int taskLimit = 0;
    /**
     * 上传速度
     */
    private long uploadSpeedRate = 0;
    /**
     * 下载速度
     */
    private long downloadSpeedRate = 0;

    public String getActCode() {
        return actCode;
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getTaskLimit() {
        return taskLimit;
    }

    public void setTaskLimit(int taskLimit) {
        this.taskLimit = taskLimit;
    }

    public long getUploadSpeedRate() {
        return uploadSpeedRate;
    }

    public void setUploadSpeedRate(long uploadSpeedRate) {
        this.uploadSpeedRate = uploadSpeedRate;
    }

    public long getDownloadSpeedRate() {
        return downloadSpeedRate;
    }

    public void setDownloadSpeedRate(long downloadSpeedRate) {
        this.downloadSpeedRate = downloadSpeedRate;
    }

    @Override
    public String toString() {
        // Appends the parent response's toString after the closing brace, so the output lists this
        // class's fields first and then the base fields.
        return "RouterXunLeiRemoteInfo{" +
                "actCode='" + actCode + '\'' +
                ", bindStatus=" + bindStatus +
                ", taskLimit=" + taskLimit +
                ", uploadSpeedRate=" + uploadSpeedRate +
                ", downloadSpeedRate=" + downloadSpeedRate +
                '}' + super.toString();
    }


    /**
     * 绑定状态
     * 0-未绑定
     * 1-已绑定
     * -1未知
     */
    public static enum BindStatusType{
        BIND(1),
        UNBIND(0),
        UNKOWN(-1);

        int value;
        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        private BindStatusType(int value){
            this.value = value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose value matches.
         * With the declared values, 2 matches nothing and falls through to UNKOWN, and -1 reaches
         * UNKOWN through its own entry, so the result is never null.
         */
        public static BindStatusType getBindStatusTypeByValue(int value){
            BindStatusType[] values = BindStatusType.values();
            for (BindStatusType bindStatusType :values){
                if(bindStatusType.getValue() == value){
                    return bindStatusType;
                }
            }
            return BindStatusType.UNKOWN;
        }
    }
}
