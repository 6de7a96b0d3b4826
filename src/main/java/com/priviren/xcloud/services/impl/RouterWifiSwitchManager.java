/*
 * Reads and sets the time window in which the router's Wi-Fi is switched on, through a plugin
 * command interface. Each method builds a JSON request of the form {"id": plugin id as a string,
 * "cmd": name, "param": {...}}, sends it synchronously with ConnectionUtil.excuteCommonCmd, and
 * parses the reply into a result object. The result starts as unsuccessful and becomes successful
 * only when the base response succeeds and the plugin fields parse. An empty reply is reported as
 * FAILED_CANT_CONNECT.
 */
package com.priviren.xcloud.services.impl;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginCmdBaseResponse;
import com.priviren.xcloud.domain.router.wifiswitch.RouterWifiSwitchTimeInfo;
import com.priviren.xcloud.type.router.RouterPluginResponseType;
import com.priviren.xcloud.type.router.RouterResponseType;

import org.json.JSONObject;

/**
 * Lazily created singleton; getInstance is not synchronized, so first use from two threads at once
 * can build two instances.
 */
public class RouterWifiSwitchManager extends RouterBaseService {
	private static RouterWifiSwitchManager instance = null;
	
	private RouterWifiSwitchManager() {
	}
	
	public static RouterWifiSwitchManager getInstance() {
		if (instance == null) {
			instance = new RouterWifiSwitchManager();
		}
		return instance;
	}
	

    /**
     * 设置Wifi开启时间
     * @param pluginId
     * @param startTime
     * @param endTime
     * @return
     */
    public RouterPluginCmdBaseResponse setWiFiOnTime(int pluginId, String startTime, String endTime) {
        // Failure is the default, so any exception below leaves success false without further
        // handling.
        RouterPluginCmdBaseResponse result = new RouterPluginCmdBaseResponse();
        result.setSuccess(false);
        JSONObject requestJsonObject = new JSONObject();
        try {
            // The plugin id is sent as a string, e.g. pluginId 7 becomes "id":"7".
            requestJsonObject.put("id", String.valueOf(pluginId));
            requestJsonObject.put("cmd", "SetWifiOnTime");
            JSONObject paramsJson = new JSONObject();
            // The nested param object is attached before its fields are filled; this works because
            // org.json stores the object reference, not a copy.
            requestJsonObject.put("param", paramsJson);
            paramsJson.put("startTm", startTime);
            paramsJson.put("endTm", endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blocking network call, so callers must run it off the UI thread.
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

        if (!TextUtils.isEmpty(resultJson)) {
            // The base response, parsed by the inherited helper, decides the outcome first; the
            // plugin-level errorCode is read only when that succeeds.
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    JSONObject param = (JSONObject) jsonObject.get("param");
                    // The router's plugin errorCode is kept both raw and mapped to a
                    // RouterPluginResponseType, so success here means only that the reply was
                    // understood. The plugin itself may still report an error.
                    int errorCode = param.getInt("errorCode");
                    RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType.getResponseTypeByValue(errorCode);
                    result.setErrorCode(errorCode);
                    result.setRouterPluginResponseType(routerPluginResponseType);
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result.setSuccess(false);
                result.setResponseType(routerBaseResponse.getResponseType());
                result.setErrorMsg(routerBaseResponse.getErrorMsg());
            }
        } else {
            result.setSuccess(false);
            result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
        }
        return result;
    }
    
    /**
     * 获取路由器wifi开启时间
     * @param pluginId
     * @return
     */
    public RouterWifiSwitchTimeInfo getWifiOnTime(int pluginId) {
        RouterWifiSwitchTimeInfo result = new RouterWifiSwitchTimeInfo();
        result.setSuccess(false);
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(pluginId));
            requestJsonObject.put("cmd", "GetWifiOnTime");
            JSONObject paramsJson = new JSONObject();
            requestJsonObject.put("param", paramsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    JSONObject param = (JSONObject) jsonObject.get("param");
                    // If startTm or endTm is read but a later field is missing, the times may
                    // already be set on a result whose success is still false.
                    String startTm = param.getString("startTm");
                    String endTm = param.getString("endTm");
                    result.setStartTime(startTm);
                    result.setEndTime(endTm);
                    int errorCode = param.getInt("errorCode");
                    RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType.getResponseTypeByValue(errorCode);
                    result.setErrorCode(errorCode);
                    result.setRouterPluginResponseType(routerPluginResponseType);
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result.setSuccess(false);
                result.setResponseType(routerBaseResponse.getResponseType());
                result.setErrorMsg(routerBaseResponse.getErrorMsg());
            }
        } else {
            result.setSuccess(false);
            result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
        }
        return result;
    }

}
