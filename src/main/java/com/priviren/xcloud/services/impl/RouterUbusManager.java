/*
 * Builds ubus JSON-RPC requests for a router and turns the replies into typed response objects.
 * Each request is a JSON-RPC 2.0 "call" whose params array holds, in order, a session string, an
 * object path such as xapi.basic or xapi.system, a method name and an argument object. Overloads
 * that take an ip post the request to that router's /ubus endpoint through HttpUtil; the others
 * pass the same string to ConnectionUtil.excuteUbusCmd. Replies are read from the "result" array:
 * element 0 is a ubus status compared with 0 or UBUS_STATUS_OK, and element 1 is a payload, often
 * carrying its own "status". Login stores the returned session id in Global; the other calls
 * receive a session id from their caller.
 */
package com.priviren.xcloud.services.impl;

import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.UsbDevice;
import com.priviren.xcloud.domain.dtconnection.GetXunleiInfoResponse;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.basic.BlackDeviceResponse;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.domain.router.ubus.GetCountOfCurDevResponse;
import com.priviren.xcloud.domain.router.ubus.RouterAccelerationResponse;
import com.priviren.xcloud.domain.router.ubus.RouterFwDownLoadResponse;
import com.priviren.xcloud.domain.router.ubus.RouterFwUpGradeResponse;
import com.priviren.xcloud.domain.router.ubus.RouterGetUnknownDeviceResponse;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusAutoUpGradeResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusAutoUpGradestate;
import com.priviren.xcloud.domain.router.ubus.RouterUbusCopyRouterConfigResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetConnectedDeviceListResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetLanIpResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetMacAddressFilterResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetPastConnectedResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetWanRateResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetWiFiInfoResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusLoginResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusRebootResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetAdmitStrangeDevRespone;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetMacAddressFilterResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusStopDownLoadFwResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusUsbInfo;
import com.priviren.xcloud.domain.router.ubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.type.RouterUbusErrorType;
import com.priviren.xcloud.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared singleton: every method builds its own request and response
 * objects, so nothing from one call is carried into the next except the session id that login
 * writes into Global. Most methods report two separate flags, a ubus-level success taken from
 * result[0] and an operation-level flag taken from the payload's own "status".
 */
public class RouterUbusManager extends RouterBaseService{

	/**
	 * Lazily created single instance handed out by getInstance; it stays null until the first
	 * call.
	 */
	private static RouterUbusManager instance;
	
	/**
	 * Synchronized on the class so two threads calling at the same time cannot both see null and
	 * create two managers; later calls return the same object.
	 */
	public synchronized static RouterUbusManager getInstance(){
		if(instance == null){
			instance = new RouterUbusManager();
		}
		return instance;
	}
	
	public String getUrl(String ip){
		return "http://" + ip + "/ubus";
	}
	
	/**
	 * Asks xapi.basic.get_version over HTTP and fills the distribution fields of the response. The
	 * call reads nothing from Global and takes no session argument.
	 */
	public RouterUbusGetVersionResponse getRouterVersion(String ip) {
		RouterUbusGetVersionResponse response = new RouterUbusGetVersionResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		// Params order matters to the receiver: session slot, object path, method, argument
		// object. Here the session slot is a fixed string rather than a caller-supplied session
		// id.
		try {
			jsonArray.put("00000000000000000000000000000000");
			jsonArray.put("xapi.basic");
			jsonArray.put("get_version");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			// Standard JSON-RPC 2.0 envelope with a constant id of 1; replies are not matched
			// against the id.
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The POST can throw IOException, handled at the outer catch, which clears both flags;
			// an empty or null body is handled by the else branch below.
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					// When the reply has no "result" key neither flag is touched, so the caller
					// sees whatever values a new RouterUbusGetVersionResponse starts with.
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						// result[0] is the ubus status; only 0 counts as success. Example: a reply
						// of {"result":[0,{"status":0,...}]} sets success true and, below,
						// getVersionSuccess true.
						int status=ja.getInt(0);
						if(status==0){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						// result[1] is taken as the payload object; its own "status" decides
						// whether the version data is valid, independently of result[0].
						JSONObject jsonPra=(JSONObject) ja.get(1);
						// If the payload lacks "status", getVersionSuccess is left unset and no
						// distribution fields are copied.
						if(jsonPra.has("status")){
							int errorValue=jsonPra.getInt("status");
							if(errorValue==0){
								response.setGetVersionSuccess(true);
								// Each distribution field is optional and copied only when
								// present, so a reply carrying only distrib_id leaves release,
								// platform and codename unset.
								if(jsonPra.has("distrib_id")){
									response.setDistrib_id(jsonPra.getString("distrib_id"));
								}
								if(jsonPra.has("distrib_release")){
									response.setDistrib_release(jsonPra.getString("distrib_release"));
								} 
								if(jsonPra.has("distrib_platform")){
									response.setDistrib_platform(jsonPra.getString("distrib_platform"));
								}
								if(jsonPra.has("distrib_codename")){
									response.setDistrib_condename(jsonPra.getString("distrib_codename"));
								}
							}else {
								response.setGetVersionSuccess(false);
							}
						}
					}
				} catch (JSONException e) {
					// A malformed reply or a wrong-typed field clears both flags; any fields
					// copied before the exception keep their values.
					response.setSuccess(false);
					response.setGetVersionSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setGetVersionSuccess(false);
			}
		} catch (IOException e) {
			e.printStackTrace();
			response.setSuccess(false);
			response.setGetVersionSuccess(false);
		}
		return response;
	}
	
	/**
	 * Same request and parsing as getRouterVersion, but sent through ConnectionUtil.excuteUbusCmd
	 * instead of an HTTP POST, so there is no IOException path.
	 */
	public RouterUbusGetVersionResponse getXcloudUbusRouterVersion() {
		RouterUbusGetVersionResponse response = new RouterUbusGetVersionResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			jsonArray.put("00000000000000000000000000000000");
			jsonArray.put("xapi.basic");
			jsonArray.put("get_version");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// excuteUbusCmd returns the raw reply text; an empty or null result is treated as a failed
		// call and clears both flags in the else branch.
		String resultJson= ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			try {
				JSONObject jsonObject=new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int status=ja.getInt(0);
					if(status==0){
						response.setSuccess(true);
					}else {
						response.setSuccess(false);
					}
					// Payload handling matches the HTTP variant: "status" 0 marks the version read
					// as successful and each distrib_* key is copied only if present.
					JSONObject jsonPra=(JSONObject) ja.get(1);
					if(jsonPra.has("status")){
						int errorValue=jsonPra.getInt("status");
						if(errorValue==0){
							response.setGetVersionSuccess(true);
							if(jsonPra.has("distrib_id")){
								response.setDistrib_id(jsonPra.getString("distrib_id"));
							}
							if(jsonPra.has("distrib_release")){
								response.setDistrib_release(jsonPra.getString("distrib_release"));
							} 
							if(jsonPra.has("distrib_platform")){
								response.setDistrib_platform(jsonPra.getString("distrib_platform"));
							}
							if(jsonPra.has("distrib_codename")){
								response.setDistrib_condename(jsonPra.getString("distrib_codename"));
							}
						}else {
							response.setGetVersionSuccess(false);
						}
					}
				}
			} catch (JSONException e) {
				response.setSuccess(false);
				response.setGetVersionSuccess(false);
				e.printStackTrace();
			}
		}else {
			response.setSuccess(false);
			response.setGetVersionSuccess(false);
		}
		
		return response;
	}

	/**
	 * Logs in through session.login over HTTP and publishes the resulting session id both in the
	 * response and in Global.
	 */
	public RouterUbusLoginResponse routerUBusLogin(String name,String passward,String ip){
		RouterUbusLoginResponse response=new RouterUbusLoginResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// The login argument object carries the caller's name and password verbatim plus a
			// fixed timeout of 5000; the session slot uses the same fixed string as the version
			// query.
			jsonArray.put("00000000000000000000000000000000");
			jsonArray.put("session");
			jsonArray.put("login");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("username", name);
			jsonObj.put("password", passward);
			jsonObj.put("timeout", 5000);
			jsonArray.put(jsonObj);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int status=ja.getInt(0);
						// Here result[0] alone sets both success and loginSuccess; the payload has
						// no status field of its own to check.
						if(status==0){
							response.setSuccess(true);
							response.setLoginSuccess(true);
						}else{
							response.setSuccess(false);
							response.setLoginSuccess(false);
						}
						JSONObject jsonPra=(JSONObject) ja.get(1);
						// The session id is stored in Global whenever the payload carries
						// "ubus_rpc_session", independently of result[0], and the same string is
						// returned in the response for the caller.
						if(jsonPra.has("ubus_rpc_session")){
							Global.getInstance().setRouterUbusSid(jsonPra.getString("ubus_rpc_session"));
							response.setSessionId(jsonPra.getString("ubus_rpc_session"));
						}
					}
				} catch (JSONException e) {
					// A parse failure clears both flags; a session id already written to Global
					// before the exception stays there.
					e.printStackTrace();
					response.setSuccess(false);
					response.setLoginSuccess(false);
				}
			}else {
				response.setSuccess(false);
				response.setLoginSuccess(false);
			}
		} catch (IOException e) {
			e.printStackTrace();
			response.setSuccess(false);
			response.setLoginSuccess(false);
		}
		return response;
	}
	
	public RouterUbusLoginResponse routerUBusLogin(String name,String passward){
		RouterUbusLoginResponse response=new RouterUbusLoginResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put("00000000000000000000000000000000");
			jsonArray.put("session");
			jsonArray.put("login");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("username", name);
			jsonObj.put("password", passward);
			jsonObj.put("timeout", 5000);
			jsonArray.put(jsonObj);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Calls xapi.basic.get_tp_config over HTTP with the caller's session id and reports the
	 * outcome as copySuccess plus a CopyRouterErrorType.
	 */
	public RouterUbusCopyRouterConfigResponse RouterUbusCopyRouterConfig(String sessionId,String ip){
		RouterUbusCopyRouterConfigResponse response=new RouterUbusCopyRouterConfigResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// The caller's session id goes into the first params slot; it is not read from Global
			// here.
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_tp_config");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int status=ja.getInt(0);
						if(status==0){
							response.setSuccess(true);
						} else {
							response.setSuccess(false);
						}
						JSONObject jsonPra=(JSONObject) ja.get(1);
						if(jsonPra.has("status")){
							int errorValue=jsonPra.getInt("status");
							// The payload status is mapped to an error type before the success
							// test, so the type is available to the caller even when the copy
							// failed.
							RouterUbusCopyRouterConfigResponse.CopyRouterErrorType type=RouterUbusCopyRouterConfigResponse.CopyRouterErrorType.getTypeByValue(errorValue);
							response.setErrorType(type);
							// Only status 0 counts as a successful copy; any other value sets
							// copySuccess false while success still reflects result[0].
							if(errorValue==0){
								response.setCopySuccess(true);
							}else {
								response.setCopySuccess(false);
							}
						}else {
							response.setCopySuccess(false);
						}
					}else {
						response.setSuccess(false);
						response.setCopySuccess(false);
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setCopySuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setCopySuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setCopySuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	public RouterUbusCopyRouterConfigResponse RouterUbusCopyRouterConfig(String sessionId){
		RouterUbusCopyRouterConfigResponse response=new RouterUbusCopyRouterConfigResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_tp_config");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Reads the available firmware details through xapi.basic.auto_upgrade_info over HTTP and
	 * fills the firmware fields of the response.
	 */
	public RouterUbusAutoUpGradeResponse getRouterAutoUpGradeInfo(String sessionId,String ip){
		RouterUbusAutoUpGradeResponse response =new RouterUbusAutoUpGradeResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_info");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						// result[0] drives success only; autoUpGradeSuccess comes from the payload
						// status below.
						int errorcode=ja.getInt(0);
						if(errorcode==0){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonPra=(JSONObject) ja.get(1);
						if(jsonPra.has("status")){
							int errorValue=jsonPra.getInt("status");
							// The payload status is mapped to an AutoUpGradeErrorType and stored
							// before the success test, so a failed query still reports which error
							// occurred.
							RouterUbusAutoUpGradeResponse.AutoUpGradeErrorType type=RouterUbusAutoUpGradeResponse.AutoUpGradeErrorType.getTypeByValue(errorValue);
							response.setErrorType(type);
							if(errorValue==0){
								response.setAutoUpGradeSuccess(true);
								// These keys are required: getString and getInt throw when one is
								// missing, which jumps to the catch and flips both flags false,
								// although setters that already ran keep their values. Example: a
								// reply lacking distrib_md5 still has codename, log, id, platform,
								// size and release set, but autoUpGradeSuccess ends false.
								response.setFwCondeName(jsonPra.getString("distrib_condename"));
								response.setFwLog(jsonPra.getString("distrib_log"));
								response.setFwId(jsonPra.getString("distrib_id"));
								response.setFwPlatform(jsonPra.getString("distrib_platform"));
								response.setFwSize(jsonPra.getInt("distrib_size"));
								// distrib_release is the only optional firmware field and is
								// skipped when absent.
								if(jsonPra.has("distrib_release")){
									response.setFwRelease(jsonPra.getString("distrib_release"));
								}
								response.setFwMD5(jsonPra.getString("distrib_md5"));
								// The "upgrade" value is stored as an int exactly as received;
								// this method does not interpret it.
								response.setFwCanUpgrade(jsonPra.getInt("upgrade"));
							}else {
								response.setAutoUpGradeSuccess(false);
							}
						}else {
							response.setAutoUpGradeSuccess(false);
						}
						
					}	
				} catch (Exception e) {
					response.setSuccess(false);
					response.setAutoUpGradeSuccess(false);
				}
			}else {
				response.setSuccess(false);
				response.setAutoUpGradeSuccess(false);
			}
		} catch (IOException e) {
			// On a network error only success is cleared; autoUpGradeSuccess keeps its initial
			// value.
			response.setSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Same auto_upgrade_info query and parsing as the HTTP overload, sent through ConnectionUtil;
	 * an empty reply clears both flags.
	 */
	public RouterUbusAutoUpGradeResponse getRouterAutoUpGradeInfo(String sessionId){
		RouterUbusAutoUpGradeResponse response =new RouterUbusAutoUpGradeResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_info");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson= ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			try {
				JSONObject jsonObject=new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int errorcode=ja.getInt(0);
					if(errorcode==0){
						response.setSuccess(true);
					}else {
						response.setSuccess(false);
					}
					// Payload handling matches the HTTP variant: status 0 reads the required
					// firmware fields, and a missing one triggers the broad catch below.
					JSONObject jsonPra=(JSONObject) ja.get(1);
					if(jsonPra.has("status")){
						int errorValue=jsonPra.getInt("status");
						RouterUbusAutoUpGradeResponse.AutoUpGradeErrorType type=RouterUbusAutoUpGradeResponse.AutoUpGradeErrorType.getTypeByValue(errorValue);
						response.setErrorType(type);
						if(errorValue==0){
							response.setAutoUpGradeSuccess(true);
							response.setFwCondeName(jsonPra.getString("distrib_condename"));
							response.setFwLog(jsonPra.getString("distrib_log"));
							response.setFwId(jsonPra.getString("distrib_id"));
							response.setFwPlatform(jsonPra.getString("distrib_platform"));
							response.setFwSize(jsonPra.getInt("distrib_size"));
							if(jsonPra.has("distrib_release")){
								response.setFwRelease(jsonPra.getString("distrib_release"));
							}
							response.setFwMD5(jsonPra.getString("distrib_md5"));
							response.setFwCanUpgrade(jsonPra.getInt("upgrade"));
						}else {
							response.setAutoUpGradeSuccess(false);
						}
					}else {
						response.setAutoUpGradeSuccess(false);
					}
					
				}	
			} catch (Exception e) {
				response.setSuccess(false);
				response.setAutoUpGradeSuccess(false);
			}
		}else {
			response.setSuccess(false);
			response.setAutoUpGradeSuccess(false);
		}
		return response;
	}
	
	/**
	 * Starts the firmware download through xapi.basic.auto_upgrade_download over HTTP and reports
	 * fwDownLoadSuccess plus an AutoDownLoadErrorType.
	 */
	public RouterFwDownLoadResponse routerFwAutoDownLoad(String sessionId,String ip){
		RouterFwDownLoadResponse response =new RouterFwDownLoadResponse() ;
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_download");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						// result[0] reports whether the ubus call itself went through; whether the
						// download started is decided by the payload status.
						int errorcode=ja.getInt(0);
						if(errorcode==0){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonPra=(JSONObject) ja.get(1);
						if(jsonPra.has("status")){
							int errorValue=jsonPra.getInt("status");
							// Error type is stored for every payload status, including 0, so
							// callers can always read it when a status was present.
							RouterFwDownLoadResponse.AutoDownLoadErrorType type=RouterFwDownLoadResponse.AutoDownLoadErrorType.getTypeByValue(errorValue);
							response.setErrorType(type);
							// Only status 0 means the download request was accepted; any other
							// value leaves the error type as the explanation.
							if(errorValue==0){
								response.setFwDownLoadSuccess(true);
							}else {
								response.setFwDownLoadSuccess(false);
							}
						}else {
							response.setFwDownLoadSuccess(false);
						}
					}	
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setFwDownLoadSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setFwDownLoadSuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setFwDownLoadSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Same auto_upgrade_download request and parsing as the HTTP overload, sent through
	 * ConnectionUtil; an empty reply clears both flags.
	 */
	public RouterFwDownLoadResponse routerFwAutoDownLoad(String sessionId){
		RouterFwDownLoadResponse response =new RouterFwDownLoadResponse() ;
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_download");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson= ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			try {
				JSONObject jsonObject=new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int errorcode=ja.getInt(0);
					if(errorcode==0){
						response.setSuccess(true);
					}else {
						response.setSuccess(false);
					}
					// Payload parsing mirrors the HTTP variant: status mapped to
					// AutoDownLoadErrorType, and only 0 sets fwDownLoadSuccess.
					JSONObject jsonPra=(JSONObject) ja.get(1);
					if(jsonPra.has("status")){
						int errorValue=jsonPra.getInt("status");
						RouterFwDownLoadResponse.AutoDownLoadErrorType type=RouterFwDownLoadResponse.AutoDownLoadErrorType.getTypeByValue(errorValue);
						response.setErrorType(type);
						if(errorValue==0){
							response.setFwDownLoadSuccess(true);
						}else {
							response.setFwDownLoadSuccess(false);
						}
					}else {
						response.setFwDownLoadSuccess(false);
					}
				}	
			} catch (JSONException e) {
				response.setSuccess(false);
				response.setFwDownLoadSuccess(false);
				e.printStackTrace();
			}
		}else {
			response.setSuccess(false);
			response.setFwDownLoadSuccess(false);
		}
		return response;
	}
	
	/**
	 * Triggers xapi.basic.auto_upgrade_action over HTTP and reports the result as dLAndUGSuccess
	 * with an UpGradeErrorType.
	 */
	public RouterFwUpGradeResponse routerFwDownLoadAndUpGrade(String sessionId,String ip){
		RouterFwUpGradeResponse response =new RouterFwUpGradeResponse() ;
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_action");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						// result[0] is the ubus status; the payload status below decides
						// dLAndUGSuccess.
						int errorcode=ja.getInt(0);
						if(errorcode==0){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonPra=(JSONObject) ja.get(1);
						if(jsonPra.has("status")){
							int errorValue=jsonPra.getInt("status");
							// The payload status is mapped to UpGradeErrorType before the test so
							// the caller gets the reason on failure as well as success.
							RouterFwUpGradeResponse.UpGradeErrorType type=RouterFwUpGradeResponse.UpGradeErrorType.getTypeByValue(errorValue);
							response.setErrorType(type);
							if(errorValue==0){
								response.setDLAndUGSuccess(true);
							}else {
								response.setDLAndUGSuccess(false);
							}
						}else {
							response.setDLAndUGSuccess(false);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setDLAndUGSuccess(false);
					e.printStackTrace();
				}	
			}else {
				response.setSuccess(false);
				response.setDLAndUGSuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setDLAndUGSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Same auto_upgrade_action request and payload parsing as the HTTP overload, sent through
	 * ConnectionUtil.
	 */
	public RouterFwUpGradeResponse routerFwDownLoadAndUpGrade(String sessionId){
		RouterFwUpGradeResponse response =new RouterFwUpGradeResponse() ;
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_action");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On an empty reply this variant sets no flags, so the response keeps its initial values.
		String resultJson= ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			try {
				JSONObject jsonObject=new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int errorcode=ja.getInt(0);
					if(errorcode==0){
						response.setSuccess(true);
					}else {
						response.setSuccess(false);
					}
					JSONObject jsonPra=(JSONObject) ja.get(1);
					if(jsonPra.has("status")){
						int errorValue=jsonPra.getInt("status");
						RouterFwUpGradeResponse.UpGradeErrorType type=RouterFwUpGradeResponse.UpGradeErrorType.getTypeByValue(errorValue);
						response.setErrorType(type);
						if(errorValue==0){
							response.setDLAndUGSuccess(true);
						}else {
							response.setDLAndUGSuccess(false);
						}
					}else {
						response.setDLAndUGSuccess(false);
					}
				}
			} catch (JSONException e) {
				response.setSuccess(false);
				response.setDLAndUGSuccess(false);
				e.printStackTrace();
			}	
		}
		return response;
	}
	
	/**
	 * Asks the router to stop the firmware download through xapi.basic.auto_upgrade_stop over HTTP
	 * and reports stopDownLoadSuccess plus a StopDownLoadErrorType.
	 */
	public RouterUbusStopDownLoadFwResponse stopRouterFwDownLoad(String sessionId,String ip){
		RouterUbusStopDownLoadFwResponse response=new RouterUbusStopDownLoadFwResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_stop");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						if(errorcode==0){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonPra=(JSONObject) ja.get(1);
						if(jsonPra.has("status")){
							int errorValue=jsonPra.getInt("status");
							// The status is converted to a StopDownLoadErrorType and stored first;
							// status 0 alone marks the stop as successful.
							RouterUbusStopDownLoadFwResponse.StopDownLoadErrorType type=RouterUbusStopDownLoadFwResponse.StopDownLoadErrorType.getTypeByValue(errorValue);
							response.setErrorType(type);
							if(errorValue==0){
								response.setStopDownLoadSuccess(true);
							}else {
								response.setStopDownLoadSuccess(false);
							}
						}else {
							response.setStopDownLoadSuccess(false);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setStopDownLoadSuccess(false);
					e.printStackTrace();
				}
			}else{
				response.setSuccess(false);
				response.setStopDownLoadSuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setStopDownLoadSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Same auto_upgrade_stop request and parsing as the HTTP overload, routed through
	 * ConnectionUtil; an empty reply clears both flags.
	 */
	public RouterUbusStopDownLoadFwResponse stopRouterFwDownLoad(String sessionId){
		RouterUbusStopDownLoadFwResponse response=new RouterUbusStopDownLoadFwResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_stop");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson= ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			try {
				JSONObject jsonObject=new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int errorcode=ja.getInt(0);
					if(errorcode==0){
						response.setSuccess(true);
					}else {
						response.setSuccess(false);
					}
					// Payload parsing mirrors the HTTP variant: status mapped to
					// StopDownLoadErrorType, and only 0 sets stopDownLoadSuccess.
					JSONObject jsonPra=(JSONObject) ja.get(1);
					if(jsonPra.has("status")){
						int errorValue=jsonPra.getInt("status");
						RouterUbusStopDownLoadFwResponse.StopDownLoadErrorType type=RouterUbusStopDownLoadFwResponse.StopDownLoadErrorType.getTypeByValue(errorValue);
						response.setErrorType(type);
						if(errorValue==0){
							response.setStopDownLoadSuccess(true);
						}else {
							response.setStopDownLoadSuccess(false);
						}
					}else {
						response.setStopDownLoadSuccess(false);
					}
				}
			} catch (JSONException e) {
				response.setSuccess(false);
				response.setStopDownLoadSuccess(false);
				e.printStackTrace();
			}
		}else{
			response.setSuccess(false);
			response.setStopDownLoadSuccess(false);
		}
		
		return response;
	}
	
	/**
	 * Polls download progress through xapi.basic.auto_upgrade_stat over HTTP and returns the
	 * progress text with an AutoUpGradestateErrorType.
	 */
	public RouterUbusAutoUpGradestate getRouterFwAutoUpgrageState(String sessionId,String ip){
		RouterUbusAutoUpGradestate response=new RouterUbusAutoUpGradestate();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_stat");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						if(errorcode==0){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonPra=(JSONObject) ja.get(1);
						if(jsonPra.has("status")){
							int errorValue=jsonPra.getInt("status");
							// The payload status is mapped to an error type and stored before the
							// progress is read, so it survives even if the progress read below
							// throws.
							RouterUbusAutoUpGradestate.AutoUpGradestateErrorType type=RouterUbusAutoUpGradestate.AutoUpGradestateErrorType.getTypeByValue(errorValue);
							response.setErrorType(type);
							// download_progress is required and read before the status test: if it
							// is missing, getString throws and the catch clears both flags even
							// for status 0.
							response.setDownloadProgress(jsonPra.getString("download_progress"));
							// Two status values count as a successful state read. Example: status
							// 1 stores getTypeByValue(1) as the error type and still sets
							// getDownLoadStateSuccess true; status 2 sets it false.
							if(errorValue==0||errorValue==1){
								response.setGetDownLoadStateSuccess(true);
							}else {
								response.setGetDownLoadStateSuccess(false);
							}
						}else {
							response.setGetDownLoadStateSuccess(false);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setGetDownLoadStateSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setGetDownLoadStateSuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setGetDownLoadStateSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Same auto_upgrade_stat request and parsing as the HTTP overload, sent through
	 * ConnectionUtil; an empty reply clears both flags.
	 */
	public RouterUbusAutoUpGradestate getRouterFwAutoUpgrageState(String sessionId){
		RouterUbusAutoUpGradestate response=new RouterUbusAutoUpGradestate();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("auto_upgrade_stat");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson= ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			try {
				JSONObject jsonObject=new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int errorcode=ja.getInt(0);
					if(errorcode==0){
						response.setSuccess(true);
					}else {
						response.setSuccess(false);
					}
					// Progress is copied for every status value, and statuses 0 and 1 both mark
					// the state read as successful.
					JSONObject jsonPra=(JSONObject) ja.get(1);
					if(jsonPra.has("status")){
						int errorValue=jsonPra.getInt("status");
						RouterUbusAutoUpGradestate.AutoUpGradestateErrorType type=RouterUbusAutoUpGradestate.AutoUpGradestateErrorType.getTypeByValue(errorValue);
						response.setErrorType(type);
						response.setDownloadProgress(jsonPra.getString("download_progress"));
						if(errorValue==0||errorValue==1){
							response.setGetDownLoadStateSuccess(true);
						}else {
							response.setGetDownLoadStateSuccess(false);
						}
					}else {
						response.setGetDownLoadStateSuccess(false);
					}
				}
			} catch (JSONException e) {
				response.setSuccess(false);
				response.setGetDownLoadStateSuccess(false);
				e.printStackTrace();
			}
		}else {
			response.setSuccess(false);
			response.setGetDownLoadStateSuccess(false);
		}
		return response;
	}
	
	/**
	 * Sends xapi.system.reset_start over HTTP and discards the reply, so the caller learns nothing
	 * about the outcome; a network error is only printed.
	 */
	public void routerUbusReset(String sessionId,String ip){
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.system");
			jsonArray.put("reset_start");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The returned body is ignored: no status check is made on this request.
			HttpUtil.post(getUrl(ip),requestJsonObject.toString());
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	public void routerUbusReset(String sessionId){
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.system");
			jsonArray.put("reset_start");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends xapi.system.reboot over HTTP and discards the reply; a network error is only printed
	 * and the method returns normally.
	 */
	public void routerUbusReboot(String sessionId,String ip){
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.system");
			jsonArray.put("reboot");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			HttpUtil.post(getUrl(ip),requestJsonObject.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sends xapi.system.reboot through ConnectionUtil and sets rebootSuccess only when the
	 * inherited parseBaseResponse judges the reply successful.
	 */
	public RouterUbusRebootResponse routerXcloudUbusReboot(String sessionId){
		RouterUbusRebootResponse response=new RouterUbusRebootResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.system");
			jsonArray.put("reboot");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Starting from an empty string means an exception from excuteUbusCmd, which is caught and
		// printed, falls through to the empty-reply case.
		String resultJson="";
		try {
			resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(resultJson)) {
			// parseBaseResponse, inherited from RouterBaseService, decides success for the whole
			// reply; no payload field is read here.
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			// Only the success case writes a flag; any failure leaves rebootSuccess at the
			// response's initial value.
			if(routerBaseResponse.isSuccess()){
				response.setRebootSuccess(true);
			}
		}
		return response;
	}
	
	/**
	 * Reads the wifi configuration through xapi.basic.get_wifi_info over HTTP, passing the
	 * caller's type as the only argument, and returns one RouterUbusWiFiInfo per entry.
	 */
	public RouterUbusGetWiFiInfoResponse routerUbusGetWifiInfo(String sessionId,String ip,int type){
		RouterUbusGetWiFiInfoResponse response=new RouterUbusGetWiFiInfoResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_wifi_info");
			// JSONObject.put returns the object itself, so the argument {"type": type} is built
			// and appended in one expression.
			jsonArray.put(new JSONObject().put("type", type));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						// result[0] is mapped to a RouterUbusErrorType and stored; only
						// UBUS_STATUS_OK counts as success.
						RouterUbusErrorType errorType = RouterUbusErrorType.getRouterUbusErrorTypeByValue(ja.getInt(0));
						response.setErrorType(errorType);
						// On a non-OK status both flags are cleared but parsing still continues
						// with result[1].
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setGetWifiInfoSuccess(false);
						}
						List<RouterUbusWiFiInfo> wifiList=new ArrayList<RouterUbusWiFiInfo>();
						// In this HTTP variant result[1] is itself the array of wifi entries, not
						// an object wrapping one.
						JSONArray wifiArray=ja.getJSONArray(1);
						// Each entry must carry all eight keys: a missing one throws
						// JSONException, which clears both flags and drops the partially built
						// list. The list keeps the order of the reply array.
						for (int i = 0; i < wifiArray.length(); i++) {
							JSONObject wifiObject = wifiArray.getJSONObject(i);
							String wifiSsid= wifiObject.getString("ssid");
							int wifiType=wifiObject.getInt("type");
							String wifiEnable=wifiObject.getString("enable");
							String wifiEncryPtion=wifiObject.getString("encryption");//加密方式
							String wifiKey=wifiObject.getString("key");//密码
							String wifiChannel=wifiObject.getString("channel");//频道
							String wifiTxpower=wifiObject.getString("txpower");//功率
							String wifiHideSsid=wifiObject.getString("hidessid");//是否隐藏ssid
							// The constructor receives the values in the order ssid, type, enable,
							// encryption, key, channel, txpower, hidessid, matching the fields
							// read above.
							RouterUbusWiFiInfo wifi=new RouterUbusWiFiInfo(wifiSsid, wifiType, wifiEnable, wifiEncryPtion, wifiKey, wifiChannel, wifiTxpower, wifiHideSsid);
							wifiList.add(wifi);
						}
						response.setWifiList(wifiList);
						response.setGetWifiInfoSuccess(true);
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setGetWifiInfoSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setGetWifiInfoSuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setGetWifiInfoSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * ConnectionUtil variant of the wifi query: the reply first has to pass parseBaseResponse, and
	 * the entries are read from result[1].data rather than directly from result[1].
	 */
	public RouterUbusGetWiFiInfoResponse routerXcloudUbusGetWifiInfo(String sessionId,int type){
		RouterUbusGetWiFiInfoResponse response=new RouterUbusGetWiFiInfoResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_wifi_info");
			jsonArray.put(new JSONObject().put("type", type));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			// The inherited parseBaseResponse gates all further parsing; a failed base check
			// clears both flags without looking at the payload.
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						RouterUbusErrorType errorType = RouterUbusErrorType.getRouterUbusErrorTypeByValue(ja.getInt(0));
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setGetWifiInfoSuccess(false);
						}
						List<RouterUbusWiFiInfo> wifiList=new ArrayList<RouterUbusWiFiInfo>();
						// Here result[1] is an object whose "data" key holds the entry array.
						JSONObject wifiObj=ja.getJSONObject(1);
						// Without "data" neither the list nor getWifiInfoSuccess is set, so the
						// flag keeps whatever the status test above left.
						if(wifiObj.has("data")){
							JSONArray wifiArray=wifiObj.getJSONArray("data");
							// Entries are parsed exactly as in the HTTP variant, all eight keys
							// required and reply order kept.
							for (int i = 0; i < wifiArray.length(); i++) {
								JSONObject wifiObject = wifiArray.getJSONObject(i);
								String wifiSsid= wifiObject.getString("ssid");
								int wifiType=wifiObject.getInt("type");
								String wifiEnable=wifiObject.getString("enable");
								String wifiEncryPtion=wifiObject.getString("encryption");//加密方式
								String wifiKey=wifiObject.getString("key");//密码
								String wifiChannel=wifiObject.getString("channel");//频道
								String wifiTxpower=wifiObject.getString("txpower");//功率
								String wifiHideSsid=wifiObject.getString("hidessid");//是否隐藏ssid
								RouterUbusWiFiInfo wifi=new RouterUbusWiFiInfo(wifiSsid, wifiType, wifiEnable, wifiEncryPtion, wifiKey, wifiChannel, wifiTxpower, wifiHideSsid);
								wifiList.add(wifi);
							}
							response.setWifiList(wifiList);
							response.setGetWifiInfoSuccess(true);
						}
						
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setGetWifiInfoSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setGetWifiInfoSuccess(false);
			}
			
		}
		// An empty reply sets no flags in this variant; the response keeps its initial values.
		return response;
	}
	
	/**
	 * Writes a wifi configuration through xapi.basic.set_wifi over HTTP and reports setSuccess
	 * plus a mapped StatusErrorType.
	 */
	public RouterUbusSetWiFiInfoResponse routerUbusSetWifiInfo(String sessionId,String ip,RouterUbusWiFiInfo wifi){
		RouterUbusSetWiFiInfoResponse response=new RouterUbusSetWiFiInfoResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("set_wifi");
			// The argument object copies every field of the caller's RouterUbusWiFiInfo under the
			// same keys that the get calls read, so a value fetched by routerUbusGetWifiInfo can
			// be sent back unchanged.
			JSONObject param=new JSONObject();
			param.put("type", wifi.getWifiType());
			param.put("enable", wifi.getWifiEnable());
			param.put("ssid", wifi.getWifiSsid());
			param.put("encryption", wifi.getWifiEncryPtion());//加密方式
			param.put("key", wifi.getWifiKey());//密码
			param.put("channel", wifi.getWifiChannel());//频道
			param.put("txpower", wifi.getWifiTxpower());//功率
			param.put("hidessid", wifi.getWifiHideSsid());//是否隐藏ssid
			jsonArray.put(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						// result[0] is mapped to RouterUbusErrorType and stored on the response; a
						// non-OK value clears both flags but the payload is still examined.
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setSetSuccess(false);
						}
						JSONObject json=ja.getJSONObject(1);
						// With no payload "status" no status type is stored and setSuccess keeps
						// its earlier value.
						if(json.has("status")){
							int statusType=json.getInt("status");
							// Payload statuses 18 and 19 are folded into 17 before lookup, so all
							// three produce the same StatusErrorType. Example: status 19 becomes
							// 17 and getStatusErrorTypeByValue(17) is stored.
							if(statusType==18||statusType==19){
								statusType=17;
							}
							RouterUbusSetWiFiInfoResponse.StatusErrorType curType=RouterUbusSetWiFiInfoResponse.StatusErrorType.getStatusErrorTypeByValue(statusType);
							response.setStatusType(curType);
							// Only SET_WIFI_OK marks the write as successful; every other mapped
							// status sets setSuccess false.
							if(curType==RouterUbusSetWiFiInfoResponse.StatusErrorType.SET_WIFI_OK){
								response.setSetSuccess(true);
							}else {
								response.setSetSuccess(false);
							}
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setSetSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setSetSuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setSetSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * ConnectionUtil variant of set_wifi: the same argument object, gated by parseBaseResponse,
	 * with the same 18/19-to-17 folding of the payload status.
	 */
	public RouterUbusSetWiFiInfoResponse routerXcloudUbusSetWifiInfo(String sessionId,RouterUbusWiFiInfo wifi){
		RouterUbusSetWiFiInfoResponse response=new RouterUbusSetWiFiInfoResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("set_wifi");
			JSONObject param=new JSONObject();
			param.put("type", wifi.getWifiType());
			param.put("enable", wifi.getWifiEnable());
			param.put("ssid", wifi.getWifiSsid());
			param.put("encryption", wifi.getWifiEncryPtion());//加密方式
			param.put("key", wifi.getWifiKey());//密码
			param.put("channel", wifi.getWifiChannel());//频道
			param.put("txpower", wifi.getWifiTxpower());//功率
			param.put("hidessid", wifi.getWifiHideSsid());//是否隐藏ssid
			jsonArray.put(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			// A reply that fails the inherited base check clears both flags without reading the
			// payload.
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setSetSuccess(false);
						}
						JSONObject json=ja.getJSONObject(1);
						if(json.has("status")){
							int statusType=json.getInt("status");
							// Statuses 18 and 19 are treated as 17 here too, so the two set_wifi
							// variants report identical status types for the same reply.
							if(statusType==18||statusType==19){
								statusType=17;
							}
							RouterUbusSetWiFiInfoResponse.StatusErrorType curType=RouterUbusSetWiFiInfoResponse.StatusErrorType.getStatusErrorTypeByValue(statusType);
							response.setStatusType(curType);
							if(curType==RouterUbusSetWiFiInfoResponse.StatusErrorType.SET_WIFI_OK){
								response.setSetSuccess(true);
							}else {
								response.setSetSuccess(false);
							}
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setSetSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setSetSuccess(false);
			}
		}else {
			response.setSuccess(false);
			response.setSetSuccess(false);
		}
		return response;
	}
	
	/**
	 * Changes the MAC filter through xapi.basic.set_macfilter over HTTP; macpolicy, macaddr and
	 * mod are passed as strings exactly as given.
	 */
	public RouterUbusSetMacAddressFilterResponse routerUbusSetMacAddressFilter(String sessionId,String ip,String macaddr ,String macpolicy,String mod){
		RouterUbusSetMacAddressFilterResponse response=new RouterUbusSetMacAddressFilterResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("set_macfilter");
			JSONObject param=new JSONObject();
			param.put("macpolicy", macpolicy);
			param.put("macaddr", macaddr);
			param.put("mod", mod);
			jsonArray.put(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String resultJson=HttpUtil.post(getUrl(ip),requestJsonObject.toString());
			if(!TextUtils.isEmpty(resultJson)){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						// result[0] is mapped to RouterUbusErrorType; a non-OK value clears both
						// flags before the payload is read.
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setSetMacAddressSuccess(false);
						}
						JSONObject json=ja.getJSONObject(1);
						if(json.has("status")){
							int statusType=json.getInt("status");
							// The payload status is mapped to a SetMacFilterStatusErrorType and
							// stored; setMacAddressSuccess only records that a status came back,
							// so the stored status error is what tells the caller the real
							// outcome.
							RouterUbusSetMacAddressFilterResponse.SetMacFilterStatusErrorType curType=RouterUbusSetMacAddressFilterResponse.SetMacFilterStatusErrorType.getSetMacFilterStatusErrorTypeByValue(statusType);
							response.setStatusError(curType);
							response.setSetMacAddressSuccess(true);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setSetMacAddressSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setSetMacAddressSuccess(false);
			}
		} catch (IOException e) {
			response.setSuccess(false);
			response.setSetMacAddressSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * ConnectionUtil variant of set_macfilter with the same arguments and parsing; no
	 * parseBaseResponse check is applied before the payload is read.
	 */
	public RouterUbusSetMacAddressFilterResponse routerXcloudUbusSetMacAddressFilter(String sessionId,String macaddr ,String macpolicy,String mod){
		RouterUbusSetMacAddressFilterResponse response=new RouterUbusSetMacAddressFilterResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("set_macfilter");
			JSONObject param=new JSONObject();
			param.put("macpolicy", macpolicy);
			param.put("macaddr", macaddr);
			param.put("mod", mod);
			jsonArray.put(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			try {
				JSONObject jsonObject=new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int errorcode=ja.getInt(0);
					RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
					response.setErrorType(errorType);
					if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
						response.setSuccess(true);
					}else {
						response.setSuccess(false);
						response.setSetMacAddressSuccess(false);
					}
					// As in the HTTP variant, any payload status sets setMacAddressSuccess true
					// and the mapped status error carries the actual result.
					JSONObject json=ja.getJSONObject(1);
					if(json.has("status")){
						int statusType=json.getInt("status");
						RouterUbusSetMacAddressFilterResponse.SetMacFilterStatusErrorType curType=RouterUbusSetMacAddressFilterResponse.SetMacFilterStatusErrorType.getSetMacFilterStatusErrorTypeByValue(statusType);
						response.setStatusError(curType);
						response.setSetMacAddressSuccess(true);
					}
				}
			} catch (JSONException e) {
				response.setSuccess(false);
				response.setSetMacAddressSuccess(false);
				e.printStackTrace();
			}	
		}else {
			response.setSuccess(false);
			response.setSetMacAddressSuccess(false);
		}
		return response;
	}
	
	/**
	 * Reads the MAC filter list through xapi.basic.get_macfilter_info via ConnectionUtil and
	 * returns it sorted as BlackDeviceResponse objects.
	 */
	public RouterUbusGetMacAddressFilterResponse routerXcloudUbusGetMacAddressListFilter(String sessionId){
		RouterUbusGetMacAddressFilterResponse response=new RouterUbusGetMacAddressFilterResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_macfilter_info");
			JSONObject param=new JSONObject();
			jsonArray.put(param);
		} catch (Exception e1) {
			e1.printStackTrace();
			// A failure while building the request returns the empty response at once instead of
			// sending a partial request.
			return response;
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return response;
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			// The inherited parseBaseResponse gates parsing; a failed base check clears both
			// flags.
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setGetMacAddrFilterSuccess(false);
						}
						List<BlackDeviceResponse> deviceList=new ArrayList<BlackDeviceResponse>();
						JSONObject info=ja.getJSONObject(1);
						// result[1].info holds the entries; each needs "name", "mac" and "number",
						// and a missing key throws and clears both flags.
						if(info.has("info")){
							JSONArray jaInfo=info.getJSONArray("info");
							for (int i = 0; i < jaInfo.length(); i++) {
								BlackDeviceResponse device=new BlackDeviceResponse();
								JSONObject Obj=jaInfo.getJSONObject(i);
								device.setDeviceName(Obj.getString("name"));
								device.setDeviceMac(Obj.getString("mac"));
								device.setNumber(Obj.getInt("number"));
								deviceList.add(device);
							}
							// Sorting relies on the natural order defined by BlackDeviceResponse,
							// so the returned list order may differ from the reply order.
							Collections.sort(deviceList);
							response.setGetMacAddrFilterSuccess(true);
							response.setDisableDeviceList(deviceList);
						}else {
							response.setSuccess(false);
							response.setGetMacAddrFilterSuccess(false);
						}
					}
					
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setGetMacAddrFilterSuccess(false);
				}
			}else {
				response.setSuccess(false);
				response.setGetMacAddrFilterSuccess(false);
			}
		}else {
			response.setSuccess(false);
			response.setGetMacAddrFilterSuccess(false);
		}
		return response;
	}
	
	
	/**
	 * Lists the devices currently connected, through xapi.basic.get_device_info via
	 * ConnectionUtil, as sorted RouterConnectDeviceNew objects.
	 */
	public RouterUbusGetConnectedDeviceListResponse RouterXcloudUbusGetConnectedDeviceList(String sessionId){
		RouterUbusGetConnectedDeviceListResponse response =new RouterUbusGetConnectedDeviceListResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_device_info");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						// result[0] is mapped and stored; a non-OK value clears both flags but the
						// entry list is still parsed.
						RouterUbusErrorType errorType = RouterUbusErrorType.getRouterUbusErrorTypeByValue(ja.getInt(0));
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setGetDeviceListSuccess(false);
						}
						List<RouterConnectDeviceNew> deviceList=new ArrayList<RouterConnectDeviceNew>();
						JSONObject info=ja.getJSONObject(1);
						if(info.has("info")){
							JSONArray jaInfo=info.getJSONArray("info");
							for (int i = 0; i < jaInfo.length(); i++) {
								RouterConnectDeviceNew device=new RouterConnectDeviceNew();
								JSONObject Obj=jaInfo.getJSONObject(i);
								// connect_type selects the band: "lan" gives TYPE_WIRED, "rai0"
								// gives TYPE_5G, and any other value, including an unknown
								// interface name, falls back to TYPE_24G.
								String connect_type=Obj.getString("connect_type");
								RouterConnectDeviceNew.FrequencyType frequency;
								if(connect_type.equals("lan")){
									frequency=RouterConnectDeviceNew.FrequencyType.TYPE_WIRED;
								}else {
									if(connect_type.equals("rai0")){
										frequency=RouterConnectDeviceNew.FrequencyType.TYPE_5G;
									}else {
										frequency=RouterConnectDeviceNew.FrequencyType.TYPE_24G;
									}
								}
								device.setFrequency(frequency);//频率
								String deviceName=Obj.getString("device_name");
								device.setDeviceName(deviceName);
								// Every numeric field is required and read as a long, so a missing
								// or non-numeric downstream, max_speed, min_speed, time or
								// upstream aborts the whole list via the catch.
								long totalDownloadFlow=Obj.getLong("downstream");//下载服务总流量
								device.setTotalDownloadFlow(totalDownloadFlow);
								String deviceIp=Obj.getString("ip");
								device.setIp(deviceIp);
								String deviceMac=Obj.getString("mac");
								device.setMac(deviceMac);
								long deviceMaxDownloadSpeed=Obj.getLong("max_speed");
								device.setDeviceMaxDownloadSpeed(deviceMaxDownloadSpeed);//最大下载速度
								long deviceMinDownloadSpeed=Obj.getLong("min_speed");
								device.setDeviceMinDownloadSpeed(deviceMinDownloadSpeed);//最小下载速度
								// newmac is stored as the raw int received; this method does not
								// interpret it.
								int isNewMac=Obj.getInt("newmac");
								device.setIsNewMac(isNewMac);
								long connectedTime=Obj.getLong("time");
								device.setConnectedTime(connectedTime);
								long totalUploadFlow=Obj.getLong("upstream");
								device.setTotalUploadFlow(totalUploadFlow);//上传服务总流量
								deviceList.add(device);
							}
							// Sorted by RouterConnectDeviceNew's natural order before being
							// stored, and getDeviceListSuccess is set true only after every entry
							// parsed.
							Collections.sort(deviceList);
							response.setGetDeviceListSuccess(true);
							response.setConnectedDeviceList(deviceList);
						}else {
							response.setSuccess(false);
							response.setGetDeviceListSuccess(false);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setGetDeviceListSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setGetDeviceListSuccess(false);
			}
		}
		return response;
	}

	/**
	 * Lists previously connected devices through xapi.basic.get_past_info via ConnectionUtil,
	 * reading name, mac, time and type for each entry.
	 */
	public RouterUbusGetPastConnectedResponse RouterXcloudUbusGetPastConnectedDeviceList(String sessionId){
		RouterUbusGetPastConnectedResponse response =new RouterUbusGetPastConnectedResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_past_info");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						RouterUbusErrorType errorType = RouterUbusErrorType.getRouterUbusErrorTypeByValue(ja.getInt(0));
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setGetPastListSuccess(false);
						}
						// Entries come from result[1].data; this list is not sorted, so it keeps
						// the reply order.
						List<RouterConnectDeviceNew> deviceList=new ArrayList<RouterConnectDeviceNew>();
						JSONObject info=ja.getJSONObject(1);
						if(info.has("data")){
							JSONArray jaInfo=info.getJSONArray("data");
							for (int i = 0; i < jaInfo.length(); i++) {
								RouterConnectDeviceNew device=new RouterConnectDeviceNew();
								JSONObject Obj=jaInfo.getJSONObject(i);
								String deviceName=Obj.getString("name");
								device.setDeviceName(deviceName);
								String deviceMac=Obj.getString("mac");
								device.setMac(deviceMac);
								long connectedTime=Obj.getLong("time");
								device.setConnectedTime(connectedTime);
								// The past-device type uses the same band mapping as the connected
								// list: "lan" wired, "rai0" 5G, anything else 2.4G.
								String connect_type=Obj.getString("type");
								RouterConnectDeviceNew.FrequencyType frequency;
								if(connect_type.equals("lan")){
									frequency=RouterConnectDeviceNew.FrequencyType.TYPE_WIRED;
								}else {
									if(connect_type.equals("rai0")){
										frequency=RouterConnectDeviceNew.FrequencyType.TYPE_5G;
									}else {
										frequency=RouterConnectDeviceNew.FrequencyType.TYPE_24G;
									}
								}
								device.setFrequency(frequency);
								deviceList.add(device);
							}
							
							// The list is attached only when the payload status is 0; with any
							// other status it is discarded, and when "status" is absent no list
							// and no success flag are set.
							if(info.has("status")){
								int status=info.getInt("status");
								if(status==0){
									response.setGetPastListSuccess(true);
									response.setPastConnectedDeviceList(deviceList);
								}else {
									response.setGetPastListSuccess(false);
								}
							}
						}else {
							response.setSuccess(false);
							response.setGetPastListSuccess(false);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					response.setGetPastListSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
				response.setGetPastListSuccess(false);
			}
		}
		return response;
	}

	/**
	 * Reads the WAN rates through xapi.basic.get_wan_rate via ConnectionUtil and returns the down
	 * and up rates as longs.
	 */
	public RouterUbusGetWanRateResponse RouterXcloudUbusGetWanRate(String sessionId){
		RouterUbusGetWanRateResponse response =new RouterUbusGetWanRateResponse();
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_wan_rate");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
							response.setGetRouterRateSuccess(false);
						}
						JSONObject jsonInfo=ja.getJSONObject(1);
						// Rates are copied only when the payload status is 0; both are required
						// there, and a missing one throws into the catch, clearing both flags.
						if(jsonInfo.has("status")){
							int status=jsonInfo.getInt("status");
							if(status==0){
								response.setGetRouterRateSuccess(true);
								response.setRouterDownLoadRate(jsonInfo.getLong("down_rate"));
								response.setRouterUpLoadRate(jsonInfo.getLong("up_rate"));
							}else {
								response.setGetRouterRateSuccess(false);
							}
						}
					}
				} catch (JSONException e) {
					response.setGetRouterRateSuccess(false);
					response.setSuccess(false);
					e.printStackTrace();
				}
				
			}else {
				response.setGetRouterRateSuccess(false);
				response.setSuccess(false);
			}
		}
		return response;
	}
	/**
	 * Fetches the number of current devices through xapi.basic.get_count_of_current_device via
	 * ConnectionUtil; request-building failures return the empty response immediately.
	 */
	public GetCountOfCurDevResponse GetCountOfCurrentDevice(String sessionId){
		GetCountOfCurDevResponse response=new GetCountOfCurDevResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_count_of_current_device");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
			return response;
		}
		
		// This envelope carries no "id" field, unlike the other requests in this class.
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return response;
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						// "count" is required in result[1]; if it is missing, getInt throws and
						// the catch sets success false.
						int count=ja.getJSONObject(1).getInt("count");
						response.setCountOfDev(count);
						response.setSuccess(true);
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
			}
		}
		return response;
	}
	/**
	 * Reports storage device states through xapi.basic.get_state_of_storage_device via
	 * ConnectionUtil. Being synchronized on the shared manager, concurrent calls to this method
	 * run one after another.
	 */
	public synchronized RouterTFCardResponse GetTFCardStatus(String sessionId,long BeginTimestamp){
		RouterTFCardResponse response=new RouterTFCardResponse();
		JSONObject jobj_timestamp=new JSONObject();
		try {
			// The caller's timestamp is sent as "storage_time"; build failures return the empty
			// response without printing.
			jobj_timestamp.put("storage_time", BeginTimestamp);
		} catch (Exception e1) {
			return response;
		}
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_state_of_storage_device");
			jsonArray.put(jobj_timestamp);
		}catch (Exception e1) {
			return response;
		}
		JSONObject requestJsonObject=new JSONObject();
		try {
			requestJsonObject.put("id", "1");
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			return response;
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonInfo=ja.getJSONObject(1);
						// Entries come from result[1].all_state; each needs the uppercase keys
						// UUID, NAME, STATE, USED_STATE, TIME, S_CHANGE_TIME, FREE and SIZE, and a
						// missing key fails the whole call.
						if(jsonInfo.has("all_state")){
							JSONArray array1=jsonInfo.getJSONArray("all_state");
							List<RouterTFCardResponse.TFResponseStruct> lst_TFResponse=new ArrayList<RouterTFCardResponse.TFResponseStruct>();
							for(int i=0;i<array1.length();i++){
								RouterTFCardResponse.TFResponseStruct item =new RouterTFCardResponse.TFResponseStruct();
								JSONObject obj = (JSONObject) array1.get(i);
								item.setUuid(obj.getString("UUID"));
								item.setName(obj.getString("NAME"));
								item.setStatus(obj.getInt("STATE"));
								item.setCurrentStatus(obj.getInt("USED_STATE"));
								item.setTimestamp(obj.getLong("TIME"));
								item.setCurrentTimestamp(obj.getLong("S_CHANGE_TIME"));
								item.setFree(obj.getLong("FREE"));
								item.setSize(obj.getLong("SIZE"));
								// ONLINE is the starting state, so it stays when STATE is 1 and
								// USED_STATE matches none of the listed codes.
								item.setStorageDeviceStatus(RouterTFCardResponse.StorageDeviceStatus.ONLINE);
								// STATE 1 keeps the device online unless USED_STATE refines it: 0
								// gives BROKEN, 3 READONLY, 4 PARTITION_FULL, 5
								// PARTITION_FULL_AND_BROKEN. Example: STATE 1 with USED_STATE 2
								// stays ONLINE, while STATE 0 gives BROKEN whatever USED_STATE
								// holds.
								if(item.getStatus()==1){
									item.setStorageDeviceStatus(RouterTFCardResponse.StorageDeviceStatus.ONLINE);
									if(item.getCurrentStatus()==0){
										item.setStorageDeviceStatus(RouterTFCardResponse.StorageDeviceStatus.BROKEN);
									}else if(item.getCurrentStatus()==3){
										item.setStorageDeviceStatus(RouterTFCardResponse.StorageDeviceStatus.READONLY);
									}else if(item.getCurrentStatus()==4){
										item.setStorageDeviceStatus(RouterTFCardResponse.StorageDeviceStatus.PARTITION_FULL);
									}else if(item.getCurrentStatus()==5){
										item.setStorageDeviceStatus(RouterTFCardResponse.StorageDeviceStatus.PARTITION_FULL_AND_BROKEN);
									}
								}else{
									item.setStorageDeviceStatus(RouterTFCardResponse.StorageDeviceStatus.BROKEN);
								}
								lst_TFResponse.add(item);
							}
							// The list is stored only when "all_state" exists; without it no list
							// is set and success keeps its result[0] value.
							response.setM_res(lst_TFResponse);
							response.setSuccess(true);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
			}
		}
		return response;
	}
	/**
	 * Reads USB partitions through xapi.basic.get_usb_info via ConnectionUtil and flattens them
	 * into one UsbDevice list.
	 */
	public RouterUbusUsbInfo GetUsbStatus(String sessionId){
		RouterUbusUsbInfo response=new RouterUbusUsbInfo();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_usb_info");
			jsonArray.put( new JSONObject());
		}catch (Exception e1) {
			e1.printStackTrace();
			return response;
		}
		JSONObject requestJsonObject=new JSONObject();
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", "1");
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return response;
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonInfo=ja.getJSONObject(1);
						// The payload "status" is required here, and only 0 lets the USB data be
						// read; any other value sets success false.
						int status=jsonInfo.getInt("status");
						if(status==0){
							response.setSuccess(true);
							// A status of 0 without a "usb" array is still reported as a failure.
							if(jsonInfo.has("usb")){
								JSONArray array=jsonInfo.getJSONArray("usb");
								List<UsbDevice> lst_UsbResponse=new ArrayList<UsbDevice>();
								for(int i=0;i<array.length();i++){
									JSONObject jsonUsb=array.getJSONObject(i);
									// Partitions of every USB entry are appended to one flat list.
									// Example: two entries with 2 and 1 partitions yield 3
									// UsbDevice items, in reply order.
									if(jsonUsb.has("partition")){
										JSONArray usbArray=jsonUsb.getJSONArray("partition");
										for(int j=0;j<usbArray.length();j++){
											UsbDevice item =new UsbDevice();
											JSONObject obj = (JSONObject) usbArray.get(j);
											// The label is read from the key "lable" exactly as
											// written; the other six partition fields are read as
											// strings and all are required.
											item.setLabel(obj.getString("lable"));
											item.setMount_dir(obj.getString("mount_dir"));
											item.setMount_rw_flag(obj.getString("mount_rw_flag"));
											item.setPartition_total_size(obj.getString("partition_total_size"));
											item.setPartition_used_size(obj.getString("partition_used_size"));
											item.setPartname_need_transfer(obj.getString("partname_need_transfer"));
											item.setXcloud_used_partition(obj.getString("xcloud_used_partition"));
											lst_UsbResponse.add(item);
										}
									}else {
										response.setSuccess(false);
									}
									
								}
								response.setUsbDevicelist(lst_UsbResponse);
								response.setSuccess(true);
							}else {
								response.setSuccess(false);
							}
						}else {
							response.setSuccess(false);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Lists strange devices through xapi.basic.get_info_of_strange_device via ConnectionUtil,
	 * sending the caller's timestamp as "time".
	 */
	public RouterGetUnknownDeviceResponse GetUnknownDevice(String sessionId,long timestamp){
		RouterGetUnknownDeviceResponse response=new RouterGetUnknownDeviceResponse();
		JSONObject jobj_timestamp=new JSONObject();
		try {
			jobj_timestamp.put("time", timestamp);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return response;
		}
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_info_of_strange_device");
			jsonArray.put(jobj_timestamp);
		}catch (Exception e1) {
			e1.printStackTrace();
			return response;
		}
		JSONObject requestJsonObject=new JSONObject();
		try {
			requestJsonObject.put("id", "1");
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return response;
		}
		
		requestJsonObject.toString();
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						JSONObject jsonInfo=ja.getJSONObject(1);
						// result[1].info is required: getJSONArray throws when it is absent, and
						// the catch sets success false.
						JSONArray array1=jsonInfo.getJSONArray("info");
						List<RouterGetUnknownDeviceResponse.UnknownDevice> lst_UnknownDeviceResponse=new ArrayList<RouterGetUnknownDeviceResponse.UnknownDevice>();
						for(int i=0;i<array1.length();i++){
							// UnknownDevice is an inner class, so Java needs an enclosing
							// instance; each item gets a separate new
							// RouterGetUnknownDeviceResponse as its owner rather than the response
							// being returned.
							RouterGetUnknownDeviceResponse.UnknownDevice item =new RouterGetUnknownDeviceResponse().new UnknownDevice();
							JSONObject obj = (JSONObject) array1.get(i);
							// All eight uppercase keys are required and copied as strings,
							// including TIME and TYPE.
							item.setM_strID(obj.getString("ID"));
							item.setM_strMAC(obj.getString("MAC"));
							item.setM_strIP(obj.getString("IP"));
							item.setM_strNEWEST(obj.getString("NEWEST"));
							item.setM_strSTRANGE(obj.getString("STRANGE"));
							item.setM_strTIME(obj.getString("TIME"));
							item.setM_strTYPE(obj.getString("TYPE"));
							item.setM_strNAME(obj.getString("NAME"));
							lst_UnknownDeviceResponse.add(item);
						}
						response.setM_res(lst_UnknownDeviceResponse);
						response.setSuccess(true);
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
			}
		}
		return response;
	}

	/**
	 * Reads LAN settings through xapi.basic.get_lan_ip via ConnectionUtil; each returned field is
	 * optional.
	 */
	public RouterUbusGetLanIpResponse getRouterXcloudUbusLanIp(String sessionId){
		RouterUbusGetLanIpResponse response=new RouterUbusGetLanIpResponse();
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_lan_ip");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
						// ipaddr, netmask, macaddr and EncryptMacaddr are each copied only when
						// present, so a reply with only ipaddr leaves the other three unset.
						JSONObject jsonInfo=ja.getJSONObject(1);
						if(jsonInfo.has("ipaddr")){
							String ipaddr=jsonInfo.getString("ipaddr");
							response.setIpaddr(ipaddr);
						}
						if(jsonInfo.has("netmask")){
							String netmask=jsonInfo.getString("netmask");
							response.setNetmask(netmask);
						}
						if(jsonInfo.has("macaddr")){
							String macaddr=jsonInfo.getString("macaddr");
							response.setMacaddr(macaddr);
						}
						if(jsonInfo.has("EncryptMacaddr")){
							String EncryptMacaddr=jsonInfo.getString("EncryptMacaddr");
							response.setEncptyMac(EncryptMacaddr);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);	
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);	
			}
		}
		return response;
	}
	/**
	 * Admits a device through xapi.basic.admit_strange_device via ConnectionUtil. It returns null
	 * when the request cannot be built, the reply is empty, or the envelope fails, so callers must
	 * check for null before reading any flag.
	 */
	public RouterUbusSetAdmitStrangeDevRespone setRouterXcloudUbusAdmitStrangeDev(String sessionId,String mac){
		RouterUbusSetAdmitStrangeDevRespone response=null;
		JSONObject parmJsonObj=new JSONObject();
		try {
			// The mac argument is sent as the single string value of "mac_list", unchanged.
			parmJsonObj.put("mac_list", mac);
		} catch (JSONException e1) {
			return response;
		}
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("admit_strange_device");
			jsonArray.put(parmJsonObj);
		} catch (Exception e1) {
			return response;
		}
		String resultJson;
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
			resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
			if(TextUtils.isEmpty(resultJson)){
				return response;
			}
			// The response object exists only from this point on, which is why every earlier exit
			// returns null.
			response=new RouterUbusSetAdmitStrangeDevRespone();
			RouterBaseResponse routerBaseResponse=parseBaseResponse(resultJson);
			// A failed base check returns a non-null response with success false and changed left
			// unset.
			if(!routerBaseResponse.isSuccess()){
				response.setSuccess(false);
				return response;
			}
		} catch (JSONException e) {
			return response;
		}
		try {
			JSONObject jsonObject=new JSONObject(resultJson);
			if (jsonObject.has("result")) {
				JSONArray ja = jsonObject.getJSONArray("result");
				int errorcode=ja.getInt(0);
				RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
				if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
					response.setSuccess(true);
				}else {
					response.setSuccess(false);
				}
				JSONObject jsonInfo=ja.getJSONObject(1);
				if(jsonInfo.has("status")){
					// changed is true only for payload status 0 and is left unset when the payload
					// lacks "status".
					response.setChanged(jsonInfo.getInt("status")==0);
				}
			}
		} catch (JSONException e) {
			response.setSuccess(false);
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Sends xapi.basic.one_key_speedup via ConnectionUtil with the caller's ipaddr as argument;
	 * only result[0] is checked and the payload in result[1] is ignored.
	 */
	public RouterAccelerationResponse SetAcceleration(String sessionId,String ipaddr){
		RouterAccelerationResponse response=new RouterAccelerationResponse();
		JSONObject jobj_ipaddr=new JSONObject();
		try {
			jobj_ipaddr.put("ipaddr", ipaddr);
		} catch (Exception e1) {
			e1.printStackTrace();
			// Build failures return the new response without sending anything.
			return response;
		}
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("one_key_speedup");
			jsonArray.put(jobj_ipaddr);
		}catch (Exception e1) {
			e1.printStackTrace();
			return response;
		}
		JSONObject requestJsonObject=new JSONObject();
		try {
			requestJsonObject.put("id", "1");
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return response;
		}
		String resultJson=ConnectionUtil.excuteUbusCmd(requestJsonObject.toString());
		if(!TextUtils.isEmpty(resultJson)){
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if(routerBaseResponse.isSuccess()){
				try {
					JSONObject jsonObject=new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode=ja.getInt(0);
						RouterUbusErrorType errorType=RouterUbusErrorType.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if(errorType==RouterUbusErrorType.UBUS_STATUS_OK){
							response.setSuccess(true);
						}else {
							response.setSuccess(false);
						}
					}
				} catch (JSONException e) {
					response.setSuccess(false);
					e.printStackTrace();
				}
			}else {
				response.setSuccess(false);
			}
		}
		return response;
	}
	/**
	 * Builds an xapi.basic.get_xunlei_info request with the same fixed session slot as the version
	 * query and hands the string to ConnectionUtil, whose returned object replaces the freshly
	 * created response, so the caller gets exactly what ConnectionUtil returns.
	 */
	public GetXunleiInfoResponse getXunleiActivityKey(){
		JSONObject requestJsonObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonArray.put("00000000000000000000000000000000");
			jsonArray.put("xapi.basic");
			jsonArray.put("get_xunlei_info");
			jsonArray.put(new JSONObject());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetXunleiInfoResponse response=new GetXunleiInfoResponse();
		response=ConnectionUtil.GetXunleiInfo(requestJsonObject.toString());
		return response;
	}
	
}
