/*
 * Response for a single-plugin query: it records the plugin id that was asked for and the
 * RouterPluginManagerPlugin that came back, alongside the status fields inherited from
 * RouterBaseResponse. The constants give the request and response key names; the request id key
 * and the response id key share the string AppId.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterPluginManagerInfo extends RouterBaseResponse {

    private static final long              serialVersionUID = 1L;

    /**
     * Id of the requested plugin; as an int field it reads 0 until setReqPluginId is called.
     */
    private int                            reqPluginId;
    /**
     * Stays null when no plugin has been set, for example before the response is filled.
     */
    private RouterPluginManagerPlugin routerPluginManagerPlugin;

    public static final String             KEY_REQUEST_PLUGIN_ID = "AppId";

    // 一些返回所用 key
    public static final String             KEY_RESPONSE_PLUGIN_ID               = "AppId";
    public static final String             KEY_RESPONSE_PLUGIN_VERSION          = "AppVersion";
    public static final String             KEY_RESPONSE_PLUGIN_NAME             = "AppName";
    public static final String             KEY_RESPONSE_PLUGIN_SIZE             = "AppSize";
    public static final String             KEY_RESPONSE_PLUGIN_ICON_PATH        = "IconPath";
    public static final String             KEY_RESPONSE_PLUGIN_DESC             = "AppDesc";
    public static final String             KEY_RESPONSE_PLUGIN_AUTHOR           = "AppAuthor";
    public static final String             KEY_RESPONSE_PLUGIN_INSTALL_TYPE     = "AppType";

    public RouterPluginManagerInfo() {
    }

    public int getReqPluginId() {
        return reqPluginId;
    }

    public void setReqPluginId(int reqPluginId) {
        this.reqPluginId = reqPluginId;
    }

    public RouterPluginManagerPlugin getRouterPluginManagerPlugin() {
        return routerPluginManagerPlugin;
    }

    public void setRouterPluginManagerPlugin(RouterPluginManagerPlugin routerPluginManagerPlugin) {
        this.routerPluginManagerPlugin = routerPluginManagerPlugin;
    }

    @Override
    public String toString() {
        // Prints the requested id and the inherited isSuccess, responseType and errorMsg, but not
        // the plugin object.
        return "RouterPluginManagerStatus [reqPluginId=" + reqPluginId + ", isSuccess="
                + isSuccess + ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
    }

}
