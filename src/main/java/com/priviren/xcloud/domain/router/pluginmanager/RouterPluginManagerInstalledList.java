/*
 * Holds the list of plugins reported as installed, in the same two element types as the full
 * plugin list, pluginList and pluginListNew, both null until set. Its keys differ from those of
 * the full list: they are capitalised, such as AppId and AppName, and include an install-time key
 * that the full list lacks.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

public class RouterPluginManagerInstalledList extends RouterBaseResponse {

    private static final long                  serialVersionUID                         = 1L;

    private List<RouterPluginManagerPlugin>    pluginList;
    private List<RouterPluginManagerPluginNew> pluginListNew;

    // 一些返回所用 key
    public static final String                 KEY_RESPONSE_PLUGIN_LIST                 = "List";
    public static final String                 KEY_RESPONSE_PLUGIN_ID                   = "AppId";
    public static final String                 KEY_RESPONSE_PLUGIN_SIZE                 = "AppSize";
    public static final String                 KEY_RESPONSE_PLUGIN_VERSION_NAME         = "VersionName";
    /**
     * Version name and version code come as two separate keys, matching the two String version
     * fields of RouterPluginManagerPlugin.
     */
    public static final String                 KEY_RESPONSE_PLUGIN_VERSION_CODE         = "VersionCode";
    public static final String                 KEY_RESPONSE_PLUGIN_NAME                 = "AppName";
    public static final String                 KEY_RESPONSE_PLUGIN_ICON_PATH            = "IconPath";
    public static final String                 KEY_RESPONSE_PLUGIN_DESC                 = "AppDesc";
    /**
     * Only key here without a counterpart among the full-list keys; RouterPluginManagerPlugin has
     * a String pluginInstallTime field for such a value.
     */
    public static final String                 KEY_RESPONSE_PLUGIN_INSTALL_TIME         = "InstallData";
    public static final String                 KEY_RESPONSE_PLUGIN_AUTHOR               = "AppAuthor";
    public static final String                 KEY_RESPONSE_PLUGIN_INSTALL_TYPE         = "AppType";

    public RouterPluginManagerInstalledList() {
    }

    public List<RouterPluginManagerPlugin> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<RouterPluginManagerPlugin> pluginList) {
        this.pluginList = pluginList;
    }

    public List<RouterPluginManagerPluginNew> getPluginListNew() {
        return pluginListNew;
    }

    public void setPluginListNew(List<RouterPluginManagerPluginNew> pluginListNew) {
        this.pluginListNew = pluginListNew;
    }
}
