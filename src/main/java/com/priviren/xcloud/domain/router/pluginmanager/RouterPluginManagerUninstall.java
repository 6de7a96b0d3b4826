/*
 * Carries the plugin ids for an uninstall request together with the inherited success flag,
 * response type and error message, and renders all four in toString.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.Arrays;

public class RouterPluginManagerUninstall extends RouterBaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as given; Arrays.toString prints "null" in toString when no ids were set.
     */
    private int[]             reqPluginIDs;

    public static final String   KEY_REQUEST_PLUGIN_IDS                    = "AppId";
    public int[] getReqPluginIDs() {
        return reqPluginIDs;
    }

    public void setReqPluginIDs(int[] reqPluginIDs) {
        this.reqPluginIDs = reqPluginIDs;
    }

    @Override
    public String toString() {
        return "RouterPluginManagerInstall [reqPluginIDs=" + Arrays.toString(reqPluginIDs)
                + ", isSuccess=" + isSuccess + ", responseType=" + responseType + ", errorMsg="
                + errorMsg + "]";
    }

}
