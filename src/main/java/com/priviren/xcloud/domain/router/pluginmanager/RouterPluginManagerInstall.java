/*
 * Response for an install request that keeps the array of requested plugin ids next to the
 * inherited status fields; its request key, AppId, is the same string RouterPluginManagerInfo
 * uses.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.Arrays;

public class RouterPluginManagerInstall extends RouterBaseResponse {

    private static final long  serialVersionUID  = 1L;

    private int[]              reqPluginIDs;

    public static final String KEY_REQUEST_PLUGIN_IDS = "AppId";

    public RouterPluginManagerInstall() {
    }

    public int[] getReqPluginIDs() {
        return reqPluginIDs;
    }

    public void setReqPluginIDs(int[] reqPluginIDs) {
        this.reqPluginIDs = reqPluginIDs;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the ids as [1, 2], or null when no array was set.
        return "RouterPluginManagerInstall [reqPluginIDs=" + Arrays.toString(reqPluginIDs) + ", isSuccess=" + isSuccess
                + ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
    }

}
