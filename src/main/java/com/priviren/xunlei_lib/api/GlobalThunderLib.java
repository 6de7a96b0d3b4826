/*
 * Keeps the access and refresh tokens and their expiry values in one process-wide instance, next
 * to a static flag that turns logging output on or off.
 */
package com.priviren.xunlei_lib.api;

public class GlobalThunderLib {
    /**
     * Created by getInstance on its first call, and later calls return the same object, so token
     * values set in one place are read back from anywhere else.
     */
    private static GlobalThunderLib instance;
    /**
     * Expiry values are kept as strings exactly as set; nothing here parses or compares them
     * against the clock.
     */
    private String access_expires;
    private String access_token;
    private String refresh_expires;
    private String refresh_token;
    /**
     * Static, so it can be read or set without getting the instance; it starts as true.
     */
    private static boolean isPrintLog = true;

    public static GlobalThunderLib getInstance() {
        if (instance == null) {
            instance = new GlobalThunderLib();
        }
        return instance;
    }

    public static boolean isPrintLog() {
        return isPrintLog;
    }

    public static void setPrintLog(boolean isPrintLog) {
        GlobalThunderLib.isPrintLog = isPrintLog;
    }

    public String getAccess_token() {
        return this.access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_expires() {
        return this.access_expires;
    }

    public void setAccess_expires(String access_expires) {
        this.access_expires = access_expires;
    }

    public String getRefresh_token() {
        return this.refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getRefresh_expires() {
        return this.refresh_expires;
    }

    public void setRefresh_expires(String refresh_expires) {
        this.refresh_expires = refresh_expires;
    }
}
