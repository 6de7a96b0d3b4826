/*
 * Sends commands to a router plugin, identified by pluginId, and turns the JSON replies into
 * result objects. Each public method builds a request of the form {"id": pluginId as a string,
 * "cmd": command name, "param": {...}} and passes its text to ConnectionUtil.excuteCommonCmd. The
 * reply is handled in one of three ways. An empty reply gives FAILED_CANT_CONNECT. A reply that
 * parseBaseResponse marks as failed passes on its response type and error message. A successful
 * reply has its "param" object read for the command's own fields plus errorCode. Query commands
 * return RouterXunLeiRemoteInfo, while the set and unbind commands return
 * RouterPluginCmdBaseResponse.
 */
package com.priviren.xcloud.services.impl;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginCmdBaseResponse;
import com.priviren.xcloud.domain.router.xlremotedownload.RouterXunLeiRemoteConfig;
import com.priviren.xcloud.domain.router.xlremotedownload.RouterXunLeiRemoteInfo;
import com.priviren.xcloud.type.router.RouterPluginResponseType;
import com.priviren.xcloud.type.router.RouterResponseType;

import org.json.JSONObject;

/**
 * 
 * @Description: 管理迅雷远程下载插件
 * 
 * 
 */
public class RouterXunLeiRemoteDownloadManager extends RouterBaseService {

	/**
	 * Single shared instance, created on the first getInstance call and returned by every later
	 * call.
	 */
	private static RouterXunLeiRemoteDownloadManager instance = null;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private RouterXunLeiRemoteDownloadManager() {

	}

	public static RouterXunLeiRemoteDownloadManager getInstance() {
		if (null == instance) {
			instance = new RouterXunLeiRemoteDownloadManager();
		}
		return instance;
	}

	/**
	 * 获取激活码
	 */
	public RouterXunLeiRemoteInfo getActCode(int pluginId) {
		RouterXunLeiRemoteInfo result = new RouterXunLeiRemoteInfo();
		// Starts as failure, so any path that does not reach the end of the parsing block,
		// including a caught parse exception, returns success false.
		result.setSuccess(false);

		// 组合报文
		JSONObject requestJsonObject = new JSONObject();
		try {
			// The id is sent as a string, e.g. pluginId 3 goes out as "3", not as a number.
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd",
					"GetActCode");
			// GetActCode takes no arguments, but an empty "param" object is still sent so the
			// request always carries all three keys.
			JSONObject paramsJson = new JSONObject();
			requestJsonObject.put("param", paramsJson);
		} catch (Exception e) {
			// A failure here is only printed; the request is still sent with whatever keys were
			// added before it.
			e.printStackTrace();
		}

		// 发送交互
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

		// TextUtils.isEmpty is true for both null and "", so a missing reply and an empty one both
		// fall to the FAILED_CANT_CONNECT branch.
		if (!TextUtils.isEmpty(resultJson)) {

			// Only the common envelope is judged here; the command-specific fields are read
			// afterwards from the same reply text.
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);

			if (routerBaseResponse.isSuccess()) {
				try {
					// The reply text is parsed a second time into a JSONObject to reach "param".
					JSONObject jsonObject = new JSONObject(resultJson);
					// If "param" is absent or not an object, the exception is caught below and the
					// result stays unsuccessful with no response type set.
					JSONObject param = (JSONObject) jsonObject.get("param");
					String actCode = param.getString("actCode");
					result.setActCode(actCode);

					// errorCode is the plugin's own status inside "param", kept apart from the
					// router-level response type, so success true can still come with a plugin
					// error code.
					int errorCode = param.getInt("errorCode");
					RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType
							.getResponseTypeByValue(errorCode);
					result.setErrorCode(errorCode);
					result.setRouterPluginResponseType(routerPluginResponseType);

					// Success is set only after every field has been read, so a reply lacking
					// errorCode leaves actCode filled but success still false.
					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The router rejected or failed the command; its response type and message are
				// copied unchanged.
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		} else {
			result.setSuccess(false);
			// No reply at all is reported as a connection failure rather than a router error.
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}
		return result;
	}

	/**
	 * 获取下载插件绑定状态
	 */
	public RouterXunLeiRemoteInfo getBindStatus(int pluginId) {
		// Same request and reply handling as getActCode; only the command name and the field read
		// differ.
		RouterXunLeiRemoteInfo result = new RouterXunLeiRemoteInfo();
		result.setSuccess(false);

		// 组合报文
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd",
					"GetBindStatus");
			JSONObject paramsJson = new JSONObject();
			requestJsonObject.put("param", paramsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送交互
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

		// 回复的结果分析
		if (!TextUtils.isEmpty(resultJson)) {

			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);

			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONObject param = (JSONObject) jsonObject.get("param");
					// bindStatus is stored as the raw integer from the plugin, with no
					// interpretation here.
					int bindStatus = param.getInt("bindStatus");
					result.setBindStatus(bindStatus);

					int errorCode = param.getInt("errorCode");
					RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType
							.getResponseTypeByValue(errorCode);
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
	 * 获取下载插件最大并行任务数
	 */
	public RouterXunLeiRemoteInfo getTaskLimit(int pluginId) {
		RouterXunLeiRemoteInfo result = new RouterXunLeiRemoteInfo();
		result.setSuccess(false);

		// 组合报文
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd",
					"GetTaskLimit");
			JSONObject paramsJson = new JSONObject();
			requestJsonObject.put("param", paramsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送交互
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

		// 回复的结果分析
		if (!TextUtils.isEmpty(resultJson)) {

			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);

			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONObject param = (JSONObject) jsonObject.get("param");
					// The plugin's limit on parallel tasks, stored as returned.
					int taskLimit = param.getInt("taskLimit");
					result.setTaskLimit(taskLimit);

					int errorCode = param.getInt("errorCode");
					RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType
							.getResponseTypeByValue(errorCode);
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
	 * 获取速率限制
	 */
	public RouterXunLeiRemoteInfo getSpeedLimit(int pluginId) {
		RouterXunLeiRemoteInfo result = new RouterXunLeiRemoteInfo();
		result.setSuccess(false);
		// 组合报文
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd",
					"GetSpeedLimit");
			JSONObject paramsJson = new JSONObject();
			requestJsonObject.put("param", paramsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送交互
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {

			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);

			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONObject param = (JSONObject) jsonObject.get("param");
					// Both rates are read before either is stored, so a reply lacking downRate
					// sets neither rate.
					long upRate = param.getLong("upRate");
					long downRate = param.getLong("downRate");
					result.setUploadSpeedRate(upRate);
					result.setDownloadSpeedRate(downRate);

					int errorCode = param.getInt("errorCode");
					RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType
							.getResponseTypeByValue(errorCode);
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
	 * 配置设置，包括：设置最大连续任务数及设置上下的速率限制
	 */
	public RouterPluginCmdBaseResponse setConfig(int pluginId, RouterXunLeiRemoteConfig routerXunLeiRemoteConfig) {
		// Same envelope and reply handling as the query methods, but the result holds only the
		// status fields.
		RouterPluginCmdBaseResponse result = new RouterPluginCmdBaseResponse();
		result.setSuccess(false);

		// 组合报文
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd",
					"SetConfig");
			JSONObject paramsJson = new JSONObject();
			// The empty param object is attached first and filled afterwards; this works because
			// the request keeps a reference to the same JSONObject.
			requestJsonObject.put("param", paramsJson);

			// Only the parts flagged in the config are sent: with isSetTaskLimit true and
			// isSetRate false, param is {"taskLimit": n}; with both false, param stays empty.
			if (routerXunLeiRemoteConfig.isSetTaskLimit()) {
				paramsJson.put("taskLimit",
						(routerXunLeiRemoteConfig.getTaskLimit()));
			}
			if (routerXunLeiRemoteConfig.isSetRate()) {
				// Upload and download rates are sent together under the single isSetRate flag,
				// never one without the other.
				paramsJson.put("upRate",
						(routerXunLeiRemoteConfig.getUploadRate()));
				paramsJson.put("downRate",
						(routerXunLeiRemoteConfig.getDownloadRate()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送交互
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

		// 回复的结果分析
		if (!TextUtils.isEmpty(resultJson)) {

			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);

			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONObject param = (JSONObject) jsonObject.get("param");
					// Only errorCode is read from this reply's param.
					int errorCode = param.getInt("errorCode");
					RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType
							.getResponseTypeByValue(errorCode);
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
	 * 解除绑定
	 */
	public RouterPluginCmdBaseResponse setUnbind(int pluginId) {
		RouterPluginCmdBaseResponse result = new RouterPluginCmdBaseResponse();
		result.setSuccess(false);

		// 组合报文
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd",
					"SetUnbind");
			JSONObject paramsJson = new JSONObject();
			// SetUnbind sends an empty param, like the query commands.
			requestJsonObject.put("param", paramsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送交互
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

		// 回复的结果分析
		if (!TextUtils.isEmpty(resultJson)) {

			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);

			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONObject param = (JSONObject) jsonObject.get("param");
					// Success true means the router accepted the command, while errorCode carries
					// the plugin's own outcome.
					int errorCode = param.getInt("errorCode");
					RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType
							.getResponseTypeByValue(errorCode);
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
			// Empty reply, treated as no connection to the router.
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}
		return result;
	}
}
