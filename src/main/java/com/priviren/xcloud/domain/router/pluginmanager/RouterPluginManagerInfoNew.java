/*
 * Response wrapper for one RouterPluginManagerPluginNew, reached through the accessors below or
 * the field directly, with status fields from RouterBaseResponse.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterPluginManagerInfoNew extends RouterBaseResponse {

    /**
     * Public and null until assigned.
     */
    public RouterPluginManagerPluginNew routerPluginManagerPluginNew;

    public RouterPluginManagerInfoNew() {
    }

    public RouterPluginManagerPluginNew getRouterPluginManagerPluginNew() {
        return routerPluginManagerPluginNew;
    }

    public void setRouterPluginManagerPluginNew(RouterPluginManagerPluginNew routerPluginManagerPluginNew) {
        this.routerPluginManagerPluginNew = routerPluginManagerPluginNew;
    }
}
