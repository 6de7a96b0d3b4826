/*
 * Carries the outcome of a router plugin command, a numeric error code and a plugin response type,
 * on top of the fields inherited from RouterBaseResponse.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.router.RouterPluginResponseType;

public class RouterPluginCmdBaseResponse extends RouterBaseResponse {

    private static final long      serialVersionUID = 1L;
    private int                    errorCode;
    private RouterPluginResponseType routerPluginResponseType;

    public RouterPluginCmdBaseResponse() {
        super();
        // A fresh instance reads as a failure, with code -1 and FAILED, until a caller sets both
        // values, so an unfilled response is never taken as success.
        this.errorCode = -1;
        this.routerPluginResponseType = RouterPluginResponseType.FAILED;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public RouterPluginResponseType getRouterPluginResponseType() {
        return routerPluginResponseType;
    }

    public void setRouterPluginResponseType(RouterPluginResponseType routerPluginResponseType) {
        this.routerPluginResponseType = routerPluginResponseType;
    }

    @Override
    public String toString() {
        // Own fields come first in braces, then the parent's text is appended unchanged.
        return "RouterPluginCmdBaseResponse{" +
                "errorCode=" + errorCode +
                ", routerPluginResponseType=" + routerPluginResponseType +
                "}" + super.toString();
    }
}
