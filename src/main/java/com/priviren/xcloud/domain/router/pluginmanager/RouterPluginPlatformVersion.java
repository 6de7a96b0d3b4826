/*
 * Request and response holder for plugin platform versions: platform holds a platform code, the
 * request list holds the items to send and the response list holds the parsed results. toString
 * builds a JSON-shaped string from the platform and the request list only, so the response list
 * never appears in it.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

public class RouterPluginPlatformVersion extends RouterBaseResponse {

    private static final long                     serialVersionUID = 1L;

    public static final String                    KEY_ROUTER_PLATFORM_REQUEST                          = "para";

    public static final String                    KEY_ROUTER_PLATFORM_RESPONSE                         = "platform";

    public static final String                    KEY_ROUTER_PLUGIN_PLATFORM_LIST_RESPONSE             = "list";

    /**
     * Fixed platform code for Android; with setPlatform(ANDROID_PLATFORM_CODE), toString begins
     * {"platform":"5","list":.
     */
    public static final int ANDROID_PLATFORM_CODE = 5;
    private int                                   platform;

    private List<RouterPluginPlatformRequest>     routerPluginPlatformRequestList;

    private List<RouterPluginPlatformResponse>    routerPluginPlatformResponseList;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public List<RouterPluginPlatformRequest> getRouterPluginPlatformRequestList() {
        return routerPluginPlatformRequestList;
    }

    public void setRouterPluginPlatformRequestList(
            List<RouterPluginPlatformRequest> routerPluginPlatformRequestList) {
        this.routerPluginPlatformRequestList = routerPluginPlatformRequestList;
    }

    public List<RouterPluginPlatformResponse> getRouterPluginPlatformResponseList() {
        return routerPluginPlatformResponseList;
    }

    public void setRouterPluginPlatformResponseList(
            List<RouterPluginPlatformResponse> routerPluginPlatformResponseList) {
        this.routerPluginPlatformResponseList = routerPluginPlatformResponseList;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The platform number is written inside quotes, so it appears as a JSON string rather than
        // a number.
        sb.append("{\"platform\":\"");
        sb.append(platform);
        sb.append("\",\"list\":");
        // Each element's own toString output is inserted unescaped, so the result is valid JSON
        // only when those elements render as JSON; an unset list gives
        // {"platform":"5","list":null}.
        sb.append(this.routerPluginPlatformRequestList);
        sb.append("}");
        return sb.toString();
    }

    

}
