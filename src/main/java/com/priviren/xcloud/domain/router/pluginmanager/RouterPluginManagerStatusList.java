/*
 * Response for a batch plugin-status query. The list holds one RouterPluginManagerStatus per
 * plugin, and the string constants name the key used for the request's plugin ids and the keys for
 * each response entry's id, status, total size and downloaded size.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

public class RouterPluginManagerStatusList extends RouterBaseResponse {

    private static final long serialVersionUID = 1L;

    public static final String   KEY_RESPONSE_PLUGIN_ID                    = "ID";

    public static final String   KEY_RESPONSE_PLUGIN_INSTALL_STATUS        = "Status";

    /**
     * Same key text "AppId" that the uninstall and update requests use for their id arrays.
     */
    public static final String   KEY_REQUEST_PLUGIN_IDS                    = "AppId";
    
    public static final String   KEY_RESPONSE_PLUGIN_LIST                    = "List";
    
    public static final String   KEY_RESPONSE_PLUGIN_INSTALL_TOTAL_SIZE        = "TotalSize";
    
    public static final String   KEY_RESPONSE_PLUGIN_INSTALL_DOWNLOADED_SIZE        = "DownLoadSize";

    /**
     * Null until set; the getter hands back the stored list itself, so changes made through it
     * change this response.
     */
    private List<RouterPluginManagerStatus>  routerPluginManagerStatusList;

    public List<RouterPluginManagerStatus> getRouterPluginManagerStatusList() {
        return routerPluginManagerStatusList;
    }

    public void setRouterPluginManagerStatusList(
            List<RouterPluginManagerStatus> routerPluginManagerStatusList) {
        this.routerPluginManagerStatusList = routerPluginManagerStatusList;
    }

    

}
