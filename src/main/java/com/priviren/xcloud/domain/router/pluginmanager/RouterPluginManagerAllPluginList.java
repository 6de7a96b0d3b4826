/*
 * Holds the full list of plugins in a router response, in two shapes: pluginList of
 * RouterPluginManagerPlugin and pluginListNew of RouterPluginManagerPluginNew. The class fills
 * neither list itself; its public KEY_RESPONSE_ constants name the keys for the plugin fields, and
 * the setters take lists built elsewhere. Both lists start null, so a reader must check whichever
 * one it uses before iterating.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

public class RouterPluginManagerAllPluginList extends RouterBaseResponse {

    private static final long                    serialVersionUID                   = 1L;

    /**
     * Stays null unless setPluginList is called; the setter stores the list reference it is given.
     */
    private List<RouterPluginManagerPlugin>      pluginList;
    /**
     * Second list, also null until set, kept apart from pluginList so the two element types never
     * mix.
     */
    private List<RouterPluginManagerPluginNew>   pluginListNew;

    // 一些返回所用 key
    public static final String                   KEY_RESPONSE_PLUGIN_LIST           = "List";
    /**
     * Each plain key is paired with a _NEW key for the second shape; the pairs for size and author
     * hold the same string, so either constant names the same key.
     */
    public static final String                   KEY_RESPONSE_PLUGIN_LIST_NEW       = "app_list";
    public static final String                   KEY_RESPONSE_PLUGIN_ID             = "id";
    public static final String                   KEY_RESPONSE_PLUGIN_ID_NEW         = "app_id";
    public static final String                   KEY_RESPONSE_PLUGIN_SIZE           = "size";
    public static final String                   KEY_RESPONSE_PLUGIN_SIZE_NEW       = "size";
    public static final String                   KEY_RESPONSE_PLUGIN_VERSION_NAME   = "versionName";
    public static final String                   KEY_RESPONSE_PLUGIN_VERSION_CODE   = "versionCode";
    public static final String                   KEY_RESPONSE_PLUGIN_VERSION_CODE_NEW      = "version";
    public static final String                   KEY_RESPONSE_PLUGIN_NAME           = "name";
    public static final String                   KEY_RESPONSE_PLUGIN_NAME_NEW       = "app_name";
    public static final String                   KEY_RESPONSE_PLUGIN_ICON_PATH      = "icon";
    public static final String                   KEY_RESPONSE_PLUGIN_ICON_PATH_NEW  = "icon_url";
    public static final String                   KEY_RESPONSE_PLUGIN_DESC           = "desc";
    public static final String                   KEY_RESPONSE_PLUGIN_DESC_NEW       = "recommendation";
    public static final String                   KEY_RESPONSE_PLUGIN_AUTHOR         = "author";
    public static final String                   KEY_RESPONSE_PLUGIN_AUTHOR_NEW     = "author";
    
    /**
     * Keys from here on have no _NEW counterpart, unlike those above, where the list key and id
     * key differ between the two shapes, as List against app_list and id against app_id.
     */
    public static final String                   KEY_RESPONSE_PLUGIN_INSTALL_TYPE   = "type";
    public static final String                   KEY_RESPONSE_PLUGIN_CHANGE_LOG   = "changelog";
    public static final String                   KEY_RESPONSE_PLUGIN_ONLINE_STATUS  = "online";
    public static final String                   KEY_RESPONSE_PLUGIN_MD5            = "md5";
    public static final String                   KEY_RESPONSE_PLUGIN_INTRODUCTION   = "introduction";
    public static final String                   KEY_RESPONSE_PLUGIN_UPLOAD_TIME    = "upload_datetime";
    public static final String                   KEY_RESPONSE_PLUGIN_LIST_SEQ_ID    = "seq_id";
    public static final String                   KEY_RESPONSE_PLUGIN_IS_OFFICIAL    = "official";
    public static final String                   KEY_RESPONSE_PLUGIN_DOWNLOAD_COUNT = "download_count";
    public static final String                   KEY_RESPONSE_PLUGIN_IS_TOP_APP     = "top";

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
