/*
 * Wraps the router's app (plugin) management. Router-side commands sent through ConnectionUtil
 * list installed plugins, query one plugin or its install progress, and install, update or
 * uninstall plugins by id. Plain HTTP GETs to a central server fetch the plugin catalogue, one
 * app's details and a platform version comparison. Each method builds a fresh result object,
 * parses the reply with org.json and reports the outcome through setSuccess and setResponseType;
 * for router replies, the success of the inherited parseBaseResponse decides whether the body is
 * parsed at all. Start, stop and run-status requests go through a common command channel using an
 * id/cmd/param envelope, and the single instance from getInstance holds only curRouterUUID as
 * shared state.
 */
package com.priviren.xcloud.services.impl;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginCmdBaseResponse;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerAllPluginList;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerInfo;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerInfoNew;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerInstalledList;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerPlugin;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerPluginNew;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerStatus;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerStatusList;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginPlatformResponse;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginPlatformVersion;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginRunStatus;
import com.priviren.xcloud.type.CompareResult;
import com.priviren.xcloud.type.router.RouterPluginResponseType;
import com.priviren.xcloud.type.router.RouterResponseType;
import com.priviren.xcloud.util.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method waits for its reply string before returning, and exceptions raised inside its
 * try blocks are caught, so network and parse problems show up only in the returned object's
 * flags.
 */
public class RouterAppManager extends RouterBaseService {
	
	/**
	 * Starts as an empty string, not null. setCurRouterUUID replaces it, and the request methods
	 * below take the router id as a parameter instead of reading this field.
	 */
	private String curRouterUUID = "";
	
	/**
	 * Protected, so only this package or subclasses can change the stored id; no check is made on
	 * the value, so null is stored as given.
	 */
	protected void setCurRouterUUID(String uuid) {
		this.curRouterUUID = uuid;
	}
	
	
	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private RouterAppManager() {
		
	}
	
	private static RouterAppManager instance = null;
	
	/**
	 * Lazy creation is guarded by the class lock, so two threads calling at once still receive the
	 * same object; after the first call, each call only returns the stored reference.
	 */
	public static synchronized RouterAppManager getInstance() {
		if (instance == null) {
			instance = new RouterAppManager();
		}
		return instance;
	}
	
	
	/**
	 * Sends XR_GET_APP_INSTALL_LIST with no body to the given router and turns each entry of the
	 * reply's List array into a plugin; it does the same work as getRouterInstalledPluginList. If
	 * the reply string is empty, the new result is returned untouched, so its success flag keeps
	 * the object's default.
	 */
	public RouterPluginManagerInstalledList getRouterInstalledPluginListNew(String routerUUID) {
		RouterPluginManagerInstalledList result = new RouterPluginManagerInstalledList();
		
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_GET_APP_INSTALL_LIST", null);
		if (!TextUtils.isEmpty(resultJson)) {
			// The common envelope is checked first. Only a successful base response has its body
			// parsed; otherwise the base response's type and error message are copied across.
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					// getJSONArray throws if List is absent, which lands in the catch below and
					// leaves the result without a list and without success set.
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					
					List<RouterPluginManagerPlugin> pluginList = new ArrayList<RouterPluginManagerPlugin>();
					
					// A missing key or wrong type in any one entry aborts the whole parse; since
					// the list is stored only after the loop, the caller never sees a partial
					// list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject pluginObj = jsonArray.getJSONObject(i);
						int pluginID = pluginObj.getInt("AppId");
						int pluginSize = pluginObj.getInt("AppSize");
						String pluginVersionName = pluginObj.getString("VersionName");
						String pluginVersionCode = pluginObj.getString("VersionCode");
						String pluginName = pluginObj.getString("AppName");
						String pluginIconPath = pluginObj.getString("IconPath");
						String pluginDesc = pluginObj.getString("AppDesc");
						String pluginAuthor = pluginObj.getString("AppAuthor");
						// The router reports the install time under the key InstallData, and it is
						// kept as the raw string.
						String pluginInstallTime = pluginObj.getString("InstallData");
						RouterPluginManagerPlugin.PluginInstallType pluginInstallType = RouterPluginManagerPlugin.PluginInstallType.getTypeByValue(pluginObj.getInt("AppType"));
						
						// Entries from this command are all given STATUS_SUCCESS_INSTALL; the
						// reply carries no install-state field to read.
						RouterPluginManagerPlugin routerPluginManagerPlugin = new RouterPluginManagerPlugin(pluginID, 
								pluginSize, pluginVersionName, pluginVersionCode, pluginName, pluginIconPath,
								pluginDesc, pluginAuthor, pluginInstallType, RouterPluginManagerPlugin.PluginInstallStatus.STATUS_SUCCESS_INSTALL);
						
						
						routerPluginManagerPlugin.setPluginInstallTime(pluginInstallTime);
						pluginList.add(routerPluginManagerPlugin);
					}
					
					result.setPluginList(pluginList);
					
					// Success is set only after every entry has parsed and the list has been
					// stored.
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
		}
		
		return result;
	}
	
	
	
	/**
	 * Same command, parsing and result handling as getRouterInstalledPluginListNew, so a change to
	 * the reply format has to be made in both.
	 */
	public RouterPluginManagerInstalledList getRouterInstalledPluginList(String routerUUID) {
		RouterPluginManagerInstalledList result = new RouterPluginManagerInstalledList();
		
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_GET_APP_INSTALL_LIST", null);
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					
					List<RouterPluginManagerPlugin> pluginList = new ArrayList<RouterPluginManagerPlugin>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject pluginObj = jsonArray.getJSONObject(i);
						int pluginID = pluginObj.getInt("AppId");
						int pluginSize = pluginObj.getInt("AppSize");
						String pluginVersionName = pluginObj.getString("VersionName");
						String pluginVersionCode = pluginObj.getString("VersionCode");
						String pluginName = pluginObj.getString("AppName");
						String pluginIconPath = pluginObj.getString("IconPath");
						String pluginDesc = pluginObj.getString("AppDesc");
						String pluginAuthor = pluginObj.getString("AppAuthor");
						String pluginInstallTime = pluginObj.getString("InstallData");
						RouterPluginManagerPlugin.PluginInstallType pluginInstallType = RouterPluginManagerPlugin.PluginInstallType.getTypeByValue(pluginObj.getInt("AppType"));

						
						RouterPluginManagerPlugin routerPluginManagerPlugin = new RouterPluginManagerPlugin(pluginID, 
								pluginSize, pluginVersionName, pluginVersionCode, pluginName, pluginIconPath,
								pluginDesc, pluginAuthor, pluginInstallType, RouterPluginManagerPlugin.PluginInstallStatus.STATUS_SUCCESS_INSTALL);
						
						
						routerPluginManagerPlugin.setPluginInstallTime(pluginInstallTime);
						pluginList.add(routerPluginManagerPlugin);

					}
					
					result.setPluginList(pluginList);
					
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
		}
		
		return result;
	}
	
	
	/**
	 * Asks the router to install the given plugin ids with XR_REQ_APP_INSTALL. The ids go in one
	 * AppId array, so {3, 8} is sent as {"AppId":[3,8]}. A null array makes Arrays.asList throw;
	 * that is caught, and the command then carries an empty object.
	 */
	public RouterBaseResponse installRouterPlugin(String routerUUID, Integer[] pluginIDs) {
		RouterBaseResponse result = new RouterBaseResponse();
		// Kept as the answer when the router sends back an empty string, so no reply reads as
		// failure.
		result.setSuccess(false);
		
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("AppId", new JSONArray(Arrays.asList(pluginIDs)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, 
				"XR_REQ_APP_INSTALL", requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			// The parsed envelope replaces the preset result, so success, response type and
			// message all come from the router's reply.
			result = routerBaseResponse;
		}
		
		return result;
	}
	
	/**
	 * Same request shape and result handling as installRouterPlugin, using the XR_REQ_APP_UPDATE
	 * command.
	 */
	public RouterBaseResponse updateRouterPlugin(String routerUUID, Integer[] pluginIDs) {
		RouterBaseResponse result = new RouterBaseResponse();
		result.setSuccess(false);
		
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("AppId", new JSONArray(Arrays.asList(pluginIDs)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, 
				"XR_REQ_APP_UPDATE", requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		
		return result;
	}

	
	/**
	 * Same as installRouterPlugin but sends XR_REQ_APP_UNINSTALL; the result holds only the base
	 * envelope, with no per-plugin detail.
	 */
	public RouterBaseResponse uninstallRouterPlugin(String routerUUID, Integer[] pluginIDs) {
		RouterBaseResponse result = new RouterBaseResponse();
		result.setSuccess(false);
		
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("AppId", new JSONArray(Arrays.asList(pluginIDs)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, 
				"XR_REQ_APP_UNINSTALL", requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		
		return result;
	}
	
	
	/**
	 * Fetches one installed plugin with XR_GET_APP_INFO. Here AppId is a single number, not an
	 * array, and the reply holds the plugin fields at its top level rather than inside a List.
	 */
	public RouterPluginManagerInfo getRouterPluginInfo(String routerUUID, int pluginId) {
		RouterPluginManagerInfo result = new RouterPluginManagerInfo();
		result.setSuccess(false);
		
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("AppId", pluginId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_GET_APP_INFO",
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			
			if (routerBaseResponse.isSuccess()) {
				try {
					// The field keys match the entries of the installed list, so the plugin is
					// built the same way and is also marked STATUS_SUCCESS_INSTALL.
					JSONObject jsonObject = new JSONObject(resultJson);
					int pluginID = jsonObject.getInt("AppId");
					int pluginSize = jsonObject.getInt("AppSize");
					String pluginVersionName = jsonObject.getString("VersionName");
					String pluginVersionCode = jsonObject.getString("VersionCode");
					String pluginName = jsonObject.getString("AppName");
					String pluginIconPath = jsonObject.getString("IconPath");
					String pluginDesc = jsonObject.getString("AppDesc");
					String pluginAuthor = jsonObject.getString("AppAuthor");
					String pluginInstallTime = jsonObject.getString("InstallData");
					RouterPluginManagerPlugin.PluginInstallType pluginInstallType = RouterPluginManagerPlugin.PluginInstallType.getTypeByValue(jsonObject.getInt("AppType"));
					
					RouterPluginManagerPlugin routerPluginManagerPlugin = new RouterPluginManagerPlugin(pluginID, 
							pluginSize, pluginVersionName, pluginVersionCode, pluginName, pluginIconPath, pluginDesc, 
							pluginAuthor, pluginInstallType, RouterPluginManagerPlugin.PluginInstallStatus.STATUS_SUCCESS_INSTALL);
					

					routerPluginManagerPlugin.setPluginInstallTime(pluginInstallTime);
					
					result.setRouterPluginManagerPlugin(routerPluginManagerPlugin);
					
					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					// A parse failure keeps the success false set at the start, but no response
					// type is assigned, so it stays whatever the new object holds.
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		
		return result;
	}
	
	
	/**
	 * Polls install progress for several ids with XR_GET_APP_STATUS, sending the ids as one AppId
	 * array as installRouterPlugin does. Each List entry yields an id plus a status carrying
	 * downloaded and total size; for example, DownLoadSize 512 and TotalSize 2048 mean a quarter
	 * is done.
	 */
	public RouterPluginManagerStatusList getRouterPluginInstallStatus(String routerUUID, Integer[] pluginIDs) {
		RouterPluginManagerStatusList result = new RouterPluginManagerStatusList();
		result.setSuccess(false);
		
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("AppId", new JSONArray(Arrays.asList(pluginIDs)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_GET_APP_STATUS", 
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					
					List<RouterPluginManagerStatus> pluginStatusList = new ArrayList<RouterPluginManagerStatus>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject pluginObj = jsonArray.getJSONObject(i);
						// The reply uses the key ID here, not AppId as in the other commands.
						int pluginID = pluginObj.getInt("ID");
						int pluginDownloadedSize = pluginObj.getInt("DownLoadSize");
						int pluginTotalSize = pluginObj.getInt("TotalSize");
						// Status is numeric and mapped through PluginInstallStatus.getTypeByValue;
						// the two sizes below are set on the object that call returns.
						RouterPluginManagerPlugin.PluginInstallStatus pluginInstallStatus = RouterPluginManagerPlugin.PluginInstallStatus.getTypeByValue(pluginObj.getInt("Status"));
						
						
						pluginInstallStatus.setDownloadedSize(pluginDownloadedSize);
						pluginInstallStatus.setTotalSize(pluginTotalSize);
						
						RouterPluginManagerStatus routerPluginManagerStatus = new RouterPluginManagerStatus();
						routerPluginManagerStatus.setPluinId(pluginID);
						routerPluginManagerStatus.setPluginInstallStatus(pluginInstallStatus);

						pluginStatusList.add(routerPluginManagerStatus);
					}
					
					result.setRouterPluginManagerStatusList(pluginStatusList);
					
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
		}
		
		return result;
	}
	
	
	/**
	 * Reads the plugin catalogue for a router model from the central server with a plain GET,
	 * appending routerModel to the query string as given. Entries use lower-case keys. Since no
	 * router is asked, each plugin's install status is STATUS_UNKNOW, while its online flag comes
	 * from the online field.
	 */
	public RouterPluginManagerAllPluginList getRouterAllPluginFromCenterServer(String routerModel) {
		RouterPluginManagerAllPluginList result = new RouterPluginManagerAllPluginList();
		result.setSuccess(false);

		try {
			String serverUrl = "http://r.vendor.example/router/index.php?m=Index&a=pluginsformobile&support="
					+ routerModel;
			// Any exception thrown by the GET itself is caught by the outer handler and reported
			// as FAILED_CANT_CONNECT.
			String resultJson = HttpUtil.httpGet(serverUrl, null);
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					List<RouterPluginManagerPlugin> pluginList = new ArrayList<RouterPluginManagerPlugin>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject pluginJson = jsonArray.getJSONObject(i);
						int pluginID = pluginJson.getInt("id");
						int pluginSize = pluginJson.getInt("size");
						String pluginVersionCode = pluginJson.getString("versionCode");
						String pluginVersionName = pluginJson.getString("versionName");
						String pluginName = pluginJson.getString("name");
						String pluginIconPath = pluginJson.getString("icon");
						String pluginDesc = pluginJson.getString("desc");
						String pluginAuthor = pluginJson.getString("author");
						RouterPluginManagerPlugin.PluginInstallType pluginInstallType = RouterPluginManagerPlugin.PluginInstallType.getTypeByValue(pluginJson
								.getInt("type"));
						RouterPluginManagerPlugin.PluginOnlineStatus pluginOnlineStatus = RouterPluginManagerPlugin.PluginOnlineStatus.getTypeByValue(pluginJson
								.getInt("online"));

						RouterPluginManagerPlugin routerPluginManagerPlugin = new RouterPluginManagerPlugin(pluginID,
								pluginSize, pluginVersionName, pluginVersionCode, pluginName, pluginIconPath,
								pluginDesc, pluginAuthor, pluginInstallType, RouterPluginManagerPlugin.PluginInstallStatus.STATUS_UNKNOW);
						routerPluginManagerPlugin.setPluginOnlineStatus(pluginOnlineStatus);
						pluginList.add(routerPluginManagerPlugin);
					}
					result.setPluginList(pluginList);
					result.setSuccess(true);
					result.setResponseType(RouterResponseType.SUCCESS);
				} catch (Exception e) {
					// A malformed body is only printed: success stays false and no response type
					// is set, unlike an empty reply, which is marked FAILED_CANT_CONNECT.
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}

		return result;
	}
	
	
	/**
	 * Reads the newer app list for a router model. The body must contain errorcode equal to 0. A
	 * missing errorcode, a non-zero code, an empty body, a parse error or an exception from the
	 * GET all end as FAILED_CANT_CONNECT with success false, so callers cannot tell a server-side
	 * rejection from a lost connection.
	 */
	public RouterPluginManagerAllPluginList getRouterPluginAllAppList(String routerModel) {
		RouterPluginManagerAllPluginList result = new RouterPluginManagerAllPluginList();
		result.setSuccess(false);
		
		try {
			String serverUrl = "http://r.vendor.example/router/index.php?m=Index&a=getAppList&showall=1&support="
					+ routerModel;
			String resultJson = HttpUtil.httpGet(serverUrl, null);
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					
					if (jsonObject.has("errorcode")) {
						int errorCode = jsonObject.getInt("errorcode");
						if (errorCode == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("app_list");
							List<RouterPluginManagerPluginNew> pluginList = new ArrayList<RouterPluginManagerPluginNew>();
							
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject pluginJson = jsonArray.getJSONObject(i);
								// Both seq_id and app_id are kept; app_id is the value that
								// getRouterPluginAppInfo sends as its app_id query parameter.
								int seqId = pluginJson.getInt("seq_id");
								int appId = pluginJson.getInt("app_id");
								String pluginVersionCode = pluginJson.getString("version");
								String pluginName = pluginJson.getString("app_name");
								String pluginIconPath = pluginJson.getString("icon_url");
								String pluginDesc = pluginJson.getString("recommendation");
								int downloadCount = pluginJson.getInt("download_count");
								boolean isTop = pluginJson.getBoolean("top");
								
								// The list reply carries only summary fields, so size, md5, upload
								// time, author, introduction, changelog and the official flag are
								// passed as 0, null and false here; getRouterPluginAppInfo fills
								// them in for a single app.
								RouterPluginManagerPluginNew     routerPluginManagerPluginNew = new RouterPluginManagerPluginNew(appId, seqId, downloadCount, 
										pluginVersionCode, pluginName, pluginIconPath, 
										pluginDesc, isTop, 0, null, 
										null, null, null, null, false);
								
								pluginList.add(routerPluginManagerPluginNew);
							}
							
							result.setPluginListNew(pluginList);
							result.setSuccess(true);
							result.setResponseType(RouterResponseType.SUCCESS);
						} else {
							result.setSuccess(false);
							result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
						}
					} else {
						result.setSuccess(false);
						result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
					}
					
				} catch (Exception e) {
					result.setSuccess(false);
					result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
			}
			
		} catch (Exception e) {
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}
		
		return result;
	}
	
	
	/**
	 * Fetches the full detail record for one app id from the central server, using the same
	 * errorcode rule and failure mapping as getRouterPluginAllAppList. Only the first element of
	 * app_list is read.
	 */
	public RouterPluginManagerInfoNew getRouterPluginAppInfo(int pluginId) {
		RouterPluginManagerInfoNew result = new RouterPluginManagerInfoNew();
		result.setSuccess(false);
		
		try {
			String serverUrl = "http://r.vendor.example/router/index.php?m=Index&a=getAppInfo&app_id=" + pluginId;
			String resultJson = HttpUtil.httpGet(serverUrl, null);
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					
					if (jsonObject.has("errorcode")) {
						int errorCode = jsonObject.getInt("errorcode");
						if (errorCode == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("app_list");
							// With an empty app_list, getJSONObject(0) throws and the catch
							// reports FAILED_CANT_CONNECT, so a missing app looks like a
							// connection failure.
							JSONObject pluginJson = jsonArray.getJSONObject(0);
							
							if (pluginJson != null) {
								int seqId = pluginJson.getInt("seq_id");
								int appId = pluginJson.getInt("app_id");
								String pluginVersionCode = pluginJson.getString("version");
								String pluginName = pluginJson.getString("app_name");
								String pluginIconPath = pluginJson.getString("icon_url");
								String pluginDesc = pluginJson.getString("recommendation");
								int downloadCount = pluginJson.getInt("download_count");
								boolean isTop = pluginJson.getBoolean("top");
								
								// These detail fields appear only in this reply. Each one is read
								// with a required getter, so a record lacking any of them fails
								// the whole call.
								boolean isOfficial = pluginJson.getBoolean("official");
								int pluginSize = pluginJson.getInt("size");
								String pluginMD5 = pluginJson.getString("md5");
								String upLoadTime = pluginJson.getString("upload_datetime");
								String pluginAuthor = pluginJson.getString("author");
								String pluginIntroduction = pluginJson.getString("introduction");
								String pluginChangeLog = pluginJson.getString("changelog");
								
								RouterPluginManagerPluginNew routerPluginManagerPluginNew = new RouterPluginManagerPluginNew(appId, 
										seqId, downloadCount, pluginVersionCode, 
										pluginName, pluginIconPath, pluginDesc, isTop, 
										pluginSize, pluginMD5, upLoadTime, pluginAuthor, 
										pluginIntroduction, pluginChangeLog, isOfficial);
								
								result.setRouterPluginManagerPluginNew(routerPluginManagerPluginNew);
							}
							
							result.setSuccess(true);
							result.setResponseType(RouterResponseType.SUCCESS);
						} else {
							result.setSuccess(false);
							result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
						}
					} else {
						result.setSuccess(false);
						result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
					}
				} catch (Exception e) {
					result.setSuccess(false);
					result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}
		
		return result;
	}
	
	
	/**
	 * Asks the version-check server how the router's platform and plugin versions compare. A null
	 * argument, or one without a request list, is returned as is, so a null input yields null and
	 * no request is made. Otherwise the argument's toString output is sent as the para query
	 * parameter, and the reply's platform number and per-plugin results are stored in a separate
	 * object.
	 */
	public RouterPluginPlatformVersion getPlatformVersionCompareResultFromServer(RouterPluginPlatformVersion routerPluginPlatformVersion) {
		RouterPluginPlatformVersion result = routerPluginPlatformVersion;
		if (routerPluginPlatformVersion == null || routerPluginPlatformVersion.getRouterPluginPlatformRequestList() == null) {
			return result;
		}
		
		// From here on, the caller's object is not modified; every result field goes into this new
		// instance.
		result = new RouterPluginPlatformVersion();
		result.setSuccess(false);

		try {
			String serverUrl = "http://r.vendor.example/vercheck/get.php";
			Map<String, String> params = new HashMap<String, String>();
			params.put("para", routerPluginPlatformVersion.toString());
			String resultJson = HttpUtil.httpGet(serverUrl, params);
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					int platform = jsonObject.getInt("platform");
					
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					List<RouterPluginPlatformResponse> responseArrayList = new ArrayList<RouterPluginPlatformResponse>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject pluginJson = jsonArray.getJSONObject(i);
						int pluginID = pluginJson.getInt("plugin_id");
						int compareResult = pluginJson.getInt("result");
						
						RouterPluginPlatformResponse routerPluginPlatformResponse = new RouterPluginPlatformResponse();
						routerPluginPlatformResponse.setPluginId(pluginID);
						// Result codes map as -2 to LESS_THAN, -1 to MORE_THAN and 0 to EQUALS;
						// any other value, such as 1, becomes NONE rather than failing the parse.
						switch (compareResult) {
						case -2:
							routerPluginPlatformResponse.setCompareResult(CompareResult.LESS_THAN);
							break;
							
						case -1:
							routerPluginPlatformResponse.setCompareResult(CompareResult.MORE_THAN);
							break;
							
						case 0:
							routerPluginPlatformResponse.setCompareResult(CompareResult.EQUALS);
							break;

						default:
							routerPluginPlatformResponse.setCompareResult(CompareResult.NONE);
							break;
						}
						
						responseArrayList.add(routerPluginPlatformResponse);
					}
					result.setPlatform(platform);
					result.setRouterPluginPlatformResponseList(responseArrayList);
					result.setSuccess(true);
					result.setResponseType(RouterResponseType.SUCCESS);
				} catch (Exception e) {
					// Parse failures keep success false, with the response type left unset.
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}

		return result;
	}
	
	
	/**
	 * Starts a plugin through the common command channel, which takes no router id. For id 7 the
	 * request is {"id":"7","cmd":"Start","param":{}}: the id is sent as a string and param is an
	 * empty object.
	 */
	public RouterPluginCmdBaseResponse startPlugin(int pluginId) {
		RouterPluginCmdBaseResponse result = new RouterPluginCmdBaseResponse();
		result.setSuccess(false);

		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd", "Start");
			JSONObject paramsJson = new JSONObject();
			requestJsonObject.put("param", paramsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
		
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			// Success here only means the envelope came back successful; whether the plugin
			// actually started is carried in errorCode and in the RouterPluginResponseType mapped
			// from it.
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					// The cast throws ClassCastException if param is not an object. That is caught
					// like any other parse error, leaving success false.
					JSONObject param = (JSONObject) jsonObject.get("param");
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
			// Unlike the XR_ commands above, an empty reply here is explicitly marked
			// FAILED_CANT_CONNECT.
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}

		return result;
	}
	
	
	/**
	 * Same envelope and reply handling as startPlugin, with cmd set to Stop.
	 */
	public RouterPluginCmdBaseResponse stopPlugin(int pluginId) {
		RouterPluginCmdBaseResponse result = new RouterPluginCmdBaseResponse();
		result.setSuccess(false);

		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd", "Stop");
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
	 * Same envelope as startPlugin, with cmd set to GetRunStatus; the reply's param must hold both
	 * runStatus and errorCode, or the parse fails.
	 */
	public RouterPluginRunStatus getPluginRunStatus(int pluginId) {
		RouterPluginRunStatus result = new RouterPluginRunStatus();
		result.setSuccess(false);

		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", String.valueOf(pluginId));
			requestJsonObject.put("cmd", "GetRunStatus");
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
					// runStatus is stored as the raw integer; no mapping to a named state is done
					// here.
					int runStatus = param.getInt("runStatus");
					int errorCode = param.getInt("errorCode");
					RouterPluginResponseType routerPluginResponseType = RouterPluginResponseType.getResponseTypeByValue(errorCode);
					
					result.setErrorCode(errorCode);
					result.setRouterPluginResponseType(routerPluginResponseType);
					
					result.setRunStatus(runStatus);
					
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
