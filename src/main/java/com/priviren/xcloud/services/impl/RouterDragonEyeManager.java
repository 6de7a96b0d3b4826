/*
 * Sends camera-plugin commands to the router as JSON and turns each reply into a typed response
 * object. Every public method builds a request holding the plugin id and a command name, sends its
 * text through ConnectionUtil.excuteCommonCmd, and reads the reply in three stages. An empty reply
 * becomes FAILED_CANT_CONNECT, and a reply that parseBaseResponse marks as failed passes on its
 * response type and error message. Only a successful reply has its Param object read into the
 * result. The instance is a lazily created singleton with no per-call state, but some calls feed
 * others: pairing yields the task id that getPairingStatus sends, and getProfileInfo stores on the
 * camera the profile that setProfileInfo reads back.
 */
package com.priviren.xcloud.services.impl;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeAddResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeCamera;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeCameraInfo;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeCancelPairingResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeCloseVideoResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeDateQueryResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeDeleteResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeGetCameraListResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeGetPairingStatusResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeGetRecordConfigResopnse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeManualRecordResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeManualStatusResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeOpenVideoResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeP2pRegisterResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyePairingResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyePlayInfo;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeProfileInfo;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeProfileInfoResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeSensorsInfo;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeSetCameraInfoResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeSetProfileInfoResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeSetRecordConfigResopnse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeStreamInfo;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeVideoSearchResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyestreamControlResponse;
import com.priviren.xcloud.type.router.RouterResponseType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouterDragonEyeManager extends RouterBaseService {

	/**
	 * Single shared instance, created on the first getInstance call. The class keeps no other
	 * mutable fields, so the command methods never affect each other through the object's state.
	 */
	private static RouterDragonEyeManager instance;
	/**
	 * Plugin id written into the "id" field of every request. It is always sent as the string "10"
	 * through String.valueOf, never as a JSON number.
	 */
	public static final int ROUTER_PLUGIN_DRAGON_EYE_ID = 10;

	/**
	 * Private so that getInstance is the only way to get a manager, which keeps the instance
	 * shared.
	 */
	private RouterDragonEyeManager() {

	}

	public synchronized static RouterDragonEyeManager getInstance() {
		// The method is synchronized on the class, so two threads calling it at the same moment
		// cannot both see null and build two instances.
		if (instance == null) {
			instance = new RouterDragonEyeManager();
		}
		return instance;
	}
	
	/**
	 * 获取所有的camera信息
	 * @return
	 */
	public RouterDragonEyeGetCameraListResponse getCameraList() {
		// Sends GetCameraList with only id and cmd, then fills the result from Param: the status
		// flag, the camera count, the limit, and one RouterDragonEyeCamera per entry of the cam
		// array, in reply order.
		RouterDragonEyeGetCameraListResponse result = new RouterDragonEyeGetCameraListResponse();

		// Starts as failed, so any path that never reaches the success line reports failure. That
		// includes an exception while parsing the reply.
		result.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
					"GetCameraList");
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Blocking call that returns the router's reply text. An empty or null string is treated
		// as not being able to reach the router at all.
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			// parseBaseResponse comes from RouterBaseService and decides the router-level outcome.
			// Param is only read when it reports success, and the reply text is then parsed a
			// second time below.
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // The cast requires Param to be a JSON object. If Param is missing, get
                    // throws, the catch below prints the exception, and the result keeps success
                    // false with no response type.
                    JSONObject param = (JSONObject) jsonObject.get("Param");
                    if (param.has("status")) {
                        // Android's org.json getString coerces numbers, so both "0" and 0 in the
                        // reply give "0" and set getSuccess true. Any other value, such as "1",
                        // sets it false. A missing status leaves the flag at its default.
                        String status = param.getString("status");
                        boolean isGetSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setGetSuccess(isGetSuccess_atom);
                    }
                    if (param.has("sum")) {
                        // Read through getString, so sum may arrive as a number or as a numeric
                        // string. A value such as "two" throws NumberFormatException, which ends
                        // the parsing and leaves success false.
                        int count_atom = Integer.parseInt(param.getString("sum"));
                        result.setCount(count_atom);
                    }
                    if (param.has("maxLimit")) {
                        int maxCount_atom = Integer.parseInt(param.getString("maxLimit"));
                        result.setMaxCount(maxCount_atom);
                    }
                    if (param.has("cam")) {
                        JSONArray cam = param.getJSONArray("cam");
                        List<RouterDragonEyeCamera> routerDragonEyeCameraList = new ArrayList<RouterDragonEyeCamera>();
                        // Every entry must carry all six keys. For example, if the second of three
                        // cameras has no model, getString throws, the list is never stored and
                        // success stays false, although status, count and maxCount set above
                        // remain on the result.
                        for (int i = 0; i < cam.length(); i++) {
                            JSONObject camera = cam.getJSONObject(i);
                            String name = camera.getString("name");
                            String ip = camera.getString("ip");
                            String mac = camera.getString("mac");
                            String vendor = camera.getString("vendor");
                            String model = camera.getString("model");
                            // getInt also accepts a numeric string, so "1" and 1 both give active
                            // 1.
                            int active = camera.getInt("active");

                            RouterDragonEyeCamera routerDragonEyeCamera = new RouterDragonEyeCamera(name, ip, mac, vendor, model, active);
                            routerDragonEyeCameraList.add(routerDragonEyeCamera);
                        }
                        result.setCameraList(routerDragonEyeCameraList);
                    }
                    // Success here only means that the reply arrived and parsed. Whether the
                    // router actually reported the cameras is the separate getSuccess flag taken
                    // from status.
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                }catch (Exception e) {
                    e.printStackTrace();
                }
			} else {
			    // The router answered but reported failure. Its response type and message are
			    // copied so callers can tell this case apart from a connection failure.
			    result.setSuccess(false);
			    result.setResponseType(routerBaseResponse.getResponseType());
                result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		} else {
			// No reply at all, so there is no base response to copy from and the fixed
			// FAILED_CANT_CONNECT type is used.
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}
        return result;
	}
	/**
	 * 打开视频
	 * @return
	 */
	public RouterDragonEyeOpenVideoResponse openVideo(RouterDragonEyeCamera camera, RouterDragonEyePlayInfo playinfo) {
		// Asks the router to stream one camera, named by its MAC sent as ipc_id, to the RTP
		// address and port in playinfo. The reply status is turned into an OpenVideoErrorType.
		RouterDragonEyeOpenVideoResponse result = new RouterDragonEyeOpenVideoResponse();

		result.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
				"OpenVideo");
			// playinfo and its type, stream type and playback type must be non-null here, because
			// each getValue call goes through them.
			requestJsonObject.put("req_type", playinfo.getType().getValue());
			requestJsonObject.put("ipc_id", camera.getMac());
			requestJsonObject.put("session_id", playinfo.getSessionId());
			requestJsonObject.put("rtp_ip", playinfo.getIp());
			requestJsonObject.put("rtp_port", playinfo.getRtpPort());
			// Stream type, playback type and start time go in a nested Param object. The request
			// type, ipc_id, session and RTP fields stay at the top level.
			JSONObject param = new JSONObject();
			param.put("stream_type", playinfo.getStreamType().getValue());
			param.put("playback_type", playinfo.getPlayBackType().getValue());
			// start_time is sent as a JSON number, so getTimeParams must hold a decimal integer
			// string. For example "1200" becomes 1200L, while "12:00" throws
			// NumberFormatException.
			param.put("start_time", Long.parseLong(playinfo.getTimeParams()));
			requestJsonObject.put("Param", param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    // As in every method here, the reply is parsed again from its text because
                    // parseBaseResponse only hands back the router-level outcome, not the Param
                    // object.
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        int errortype = param.getInt("status");
                        // getTypeByValue maps the integer status to an enum, and only OPENNORMAL
                        // counts as opened. Both the enum and the derived boolean are kept, so a
                        // caller can report the specific reason when opening fails.
                        RouterDragonEyeOpenVideoResponse.OpenVideoErrorType type_atom = RouterDragonEyeOpenVideoResponse.OpenVideoErrorType.getTypeByValue(errortype);
                        boolean isOpenVideoSuccess_atom = (type_atom == RouterDragonEyeOpenVideoResponse.OpenVideoErrorType.OPENNORMAL) ? true : false;
                        result.setErrorType(type_atom);
                        result.setOpenVideoSuccess(isOpenVideoSuccess_atom);
                    }
                    // Set even when the status names an error type. success only says that the
                    // reply was parsed; the outcome of the open is in openVideoSuccess and the
                    // error type.
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                }catch (Exception e) {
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
	 * 关闭视频
	 * @return
	 */
	public RouterDragonEyeCloseVideoResponse closeVideo(RouterDragonEyeCamera camera, RouterDragonEyePlayInfo playinfo) {
		// Stops a stream by request type and session id. Unlike openVideo it sends no camera
		// identifier, and the camera argument is not read.
		RouterDragonEyeCloseVideoResponse result = new RouterDragonEyeCloseVideoResponse();

		result.setSuccess(false);
		// Without a type or a session id there is nothing to name in the request. The method
		// returns before contacting the router, with success false and no response type.
		if(playinfo == null || playinfo.getType() == null || playinfo.getSessionId() == null) {
			return result;
		}
		
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
				"CloseVideo");
			// Uses the same req_type and session_id fields that openVideo sends, both taken from
			// the playinfo object.
			requestJsonObject.put("req_type", playinfo.getType().getValue());
			requestJsonObject.put("session_id", playinfo.getSessionId());
		} catch(Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        int errortype = param.getInt("status");
                        // The status maps to CloseVideoErrorType, and only CLOSENORMAL sets the
                        // close-succeeded flag. As with opening, the enum is kept alongside the
                        // boolean.
                        RouterDragonEyeCloseVideoResponse.CloseVideoErrorType type_atom = RouterDragonEyeCloseVideoResponse.CloseVideoErrorType.getTypeByValue(errortype);
                        boolean isCloseVideoSuccess_atom = (type_atom == RouterDragonEyeCloseVideoResponse.CloseVideoErrorType.CLOSENORMAL) ? true : false;
                        result.setCloseVideoSccess(isCloseVideoSuccess_atom);
                        result.setErrorType(type_atom);
                    }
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
	 * 增加摄像头
	 * @return
	 */
	public RouterDragonEyeAddResponse addCamera(RouterDragonEyeCamera camera) {
		// Registers a camera with the router by name, IP, MAC, vendor and model. The reply status
		// becomes an AddCameraErrorType, and addSuccess is true only for ADDNORMAL.
		RouterDragonEyeAddResponse result = new RouterDragonEyeAddResponse();

		result.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
				"AddCam");
			// camera must be non-null. A null field is simply left out of the request, because
			// JSONObject.put with a null value removes the key instead of writing null.
			requestJsonObject.put("name", camera.getName());
			requestJsonObject.put("ip", camera.getIp());
			requestJsonObject.put("mac", camera.getMac());
			requestJsonObject.put("vendor", camera.getVendor());
			requestJsonObject.put("model", camera.getModel());
		} catch(Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        int errortype = param.getInt("status");
                        RouterDragonEyeAddResponse.AddCameraErrorType type_atom = RouterDragonEyeAddResponse.AddCameraErrorType.getTypeByValue(errortype);
                        boolean isAddSuccess_atom = (type_atom == RouterDragonEyeAddResponse.AddCameraErrorType.ADDNORMAL) ? true : false;
                        result.setAddSuccess(isAddSuccess_atom);
                        result.setErrorType(type_atom);
                    }
                    // The add outcome lives in addSuccess and the error type. success only marks
                    // that the reply was parsed.
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                }catch (Exception e) {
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
	 * 删除摄像头
	 * @return
	 */
	public RouterDragonEyeDeleteResponse deleteCamera(RouterDragonEyeCamera camera) {
		// Removes a camera named by name, IP and MAC only; vendor and model are not sent. The
		// status maps to DeleteCameraErrorType, and deleteSuccess is true only for DELETENORMAL.
		RouterDragonEyeDeleteResponse result = new RouterDragonEyeDeleteResponse();

		result.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
				"DelCam");
			requestJsonObject.put("name", camera.getName());
			requestJsonObject.put("ip", camera.getIp());
			requestJsonObject.put("mac", camera.getMac());
		} catch(Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        int errortype = param.getInt("status");
                        RouterDragonEyeDeleteResponse.DeleteCameraErrorType type_atom = RouterDragonEyeDeleteResponse.DeleteCameraErrorType.getTypeByValue(errortype);
                        boolean isDeleteSuccess_atom = (type_atom == RouterDragonEyeDeleteResponse.DeleteCameraErrorType.DELETENORMAL) ? true : false;
                        result.setDeleteSuccess(isDeleteSuccess_atom);
                        result.setErrorType(type_atom);
                    }
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                }catch (Exception e) {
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
	 * 摄像头配对
	 * @return
	 */
	public RouterDragonEyePairingResponse   pairing() {
		// Starts a pairing task on the router. The reply carries a status and a taskId, and that
		// taskId is the value getPairingStatus takes to poll the task.
		RouterDragonEyePairingResponse result = new RouterDragonEyePairingResponse();

		result.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
				"Pairing");
		} catch(Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        // This flag only records the answer to the start request. The task's
                        // progress is read separately through getPairingStatus.
                        boolean isRequestPairingSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setRequestPairingSuccess(isRequestPairingSuccess_atom);
                    }
                    if (param.has("taskId")) {
                        // The taskId is kept as a string whatever its JSON type, since getString
                        // coerces. If it is absent, the result's taskId stays at its default and
                        // there is nothing to poll with.
                        String taskId_atom = param.getString("taskId");
                        result.setTaskId(taskId_atom);
                    }
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                }catch (Exception e) {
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
	 * 查询配对状态
	 * @return
	 */
	public RouterDragonEyeGetPairingStatusResponse getPairingStatus(String taskId) {
		// Polls the pairing task named by taskId, normally the value returned by pairing. The
		// integer status is converted with PairingStatus.getObject and stored as is; no boolean is
		// derived from it.
		RouterDragonEyeGetPairingStatusResponse result = new RouterDragonEyeGetPairingStatusResponse();

		result.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
				"QueryPairing");
			// A null taskId removes the key instead of sending null, so the request then carries
			// no taskId at all.
			requestJsonObject.put("taskId", taskId);
		} catch(Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        // getInt also accepts a numeric string, so "2" and 2 give the same pairing
                        // status.
                        int status = param.getInt("status");
                        result.setPairingStatus(RouterDragonEyeGetPairingStatusResponse.PairingStatus.getObject(status));
                    }
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                }catch (Exception  e) {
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
	 * 取消配对
	 * @return
	 */
	public RouterDragonEyeCancelPairingResponse cancelPairing(RouterDragonEyeCamera camera) {
		// Cancels pairing for one camera, named by name, IP and MAC. Only a status of "0" sets
		// cancelSuccess.
		RouterDragonEyeCancelPairingResponse result = new RouterDragonEyeCancelPairingResponse();

		result.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id",
					String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
			requestJsonObject.put("cmd",
				"CancelPairing");
			requestJsonObject.put("name", camera.getName());
			requestJsonObject.put("ip", camera.getIp());
			requestJsonObject.put("mac", camera.getMac());
		} catch(Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject
				.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        boolean isCancelSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setCancelSuccess(isCancelSuccess_atom);
                    }
                    result.setSuccess(true);
                    result.setResponseType(routerBaseResponse.getResponseType());
                }catch (Exception e) {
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
		// The camera that was asked about is attached on every path, including a connection
		// failure, so the caller can match the result to its camera.
		result.setRequestCamera(camera);
        return result;
	}
	
	/**
	 * 设置摄像头信息
	 */
	public RouterDragonEyeSetCameraInfoResponse setCameraInfo(RouterDragonEyeCamera camera, RouterDragonEyeCameraInfo routerDragonEyeCameraInfo) {
	    // Updates a camera's details. The current name, IP and MAC identify the camera, and Param
	    // holds only the new values that are non-empty.
	    RouterDragonEyeSetCameraInfoResponse result = new RouterDragonEyeSetCameraInfoResponse();
	    
        result.setSuccess(false);       
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "SetCamInfo");
            requestJsonObject.put("name", camera.getName());
            requestJsonObject.put("ip", camera.getIp());
            requestJsonObject.put("mac", camera.getMac());
            JSONObject param = new JSONObject();
            // Empty or null fields are left out. A change of name alone therefore sends a Param
            // with just new_name, and with all four fields empty Param is sent as an empty object.
            if(!TextUtils.isEmpty(routerDragonEyeCameraInfo.getNewName())) {
                param.put("new_name", routerDragonEyeCameraInfo.getNewName());                
            }
            if(!TextUtils.isEmpty(routerDragonEyeCameraInfo.getNewIp())) {
                param.put("new_ip", routerDragonEyeCameraInfo.getNewIp());    
            }
            if(!TextUtils.isEmpty(routerDragonEyeCameraInfo.getModel())) {
                param.put("model", routerDragonEyeCameraInfo.getModel());
            }
            if(!TextUtils.isEmpty(routerDragonEyeCameraInfo.getVendor())) {
                param.put("vendor", routerDragonEyeCameraInfo.getVendor());
            }
            requestJsonObject.put("Param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
            	try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        // Only a status of "0" marks the update as applied. The camera passed in
                        // is not changed here, whatever the outcome.
                        boolean isSetCameraInfoSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setCameraInfoSuccess(isSetCameraInfoSuccess_atom);
                    }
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
        // Attached on every path, as in cancelPairing, so the result can be matched to the camera
        // it describes.
        result.setRequestCamera(camera);
        return result;
	}
	
	/**
	 * 获取摄像头Profile信息
	 * @param camera
	 * @return
	 */
	public RouterDragonEyeProfileInfoResponse getProfileInfo(RouterDragonEyeCamera camera) {
	    // Reads a camera's stream profiles and sensor settings into a RouterDragonEyeProfileInfo.
	    // It stores this both on the result and on the camera object, and attaches the camera to
	    // the result.
	    RouterDragonEyeProfileInfoResponse result = new RouterDragonEyeProfileInfoResponse();
	    
	    result.setSuccess(false);        
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "GetProfileInfo");
            requestJsonObject.put("name", camera.getName());
            requestJsonObject.put("ip", camera.getIp());
            requestJsonObject.put("mac", camera.getMac());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    JSONObject param = (JSONObject) jsonObject.get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        boolean isGetSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setGetSuccess(isGetSuccess_atom);
                    }
                    // Created even when the reply holds none of the optional sections, so a parsed
                    // result always carries a profile object, possibly with only default values.
                    RouterDragonEyeProfileInfo routerDragonEyeProfileInfo = new RouterDragonEyeProfileInfo();
                    if (param.has("audio")) {
                        // Parsed from its string form, so 1 and "1" both give audio 1, while a
                        // non-numeric value fails the whole call.
                        int audio = Integer.parseInt(param.getString("audio"));            
                        routerDragonEyeProfileInfo.setAudio(audio);
                    }
                    if (param.has("profile_info")) {
                        JSONObject profileInfo = param.getJSONObject("profile_info");
                        if (profileInfo.has("cur_profile")) {
                            int curProfile = Integer.parseInt(profileInfo.getString("cur_profile"));            
                            routerDragonEyeProfileInfo.setCurProfile(curProfile);
                        }
                        // One RouterDragonEyeStreamInfo is built per profile_list entry, in the
                        // order of the list.
                        if (profileInfo.has("profile_list")) {
                            JSONArray profileList = profileInfo.getJSONArray("profile_list");
                            List<RouterDragonEyeStreamInfo> routerDragonEyeStreamInfoList = new ArrayList<RouterDragonEyeStreamInfo>();
                            for (int i = 0; i < profileList.length(); i++) {
                                JSONObject profileJson = profileList.getJSONObject(i);
                                RouterDragonEyeStreamInfo routerDragonEyeStreamInfo = new RouterDragonEyeStreamInfo();
                                int profile = profileJson.getInt("profile");
                                routerDragonEyeStreamInfo.setProfile(profile);
                                
                                //获取resolution
                                JSONObject resolution = profileInfo.getJSONObject("resolution");
                                String curResolution = resolution.getString("cur_resolution");
                                JSONArray supportResolutionArr = resolution.getJSONArray("support_resolution");
                                List<String> supportResolutionList = new ArrayList<String>();
                                for (int j = 0; j < supportResolutionArr.length(); j++) {
                                    // The elements are cast directly to String, so each supported
                                    // resolution must be a JSON string. A number in this array
                                    // throws ClassCastException, and the outer catch turns that
                                    // into a failed result.
                                    String sResolution = (String) supportResolutionArr.get(j);
                                    supportResolutionList.add(sResolution);
                                }
                                routerDragonEyeStreamInfo.setCurResolution(curResolution);
                                routerDragonEyeStreamInfo.setSupportResolution(supportResolutionList);
                                //获取format
                                JSONObject format = profileInfo.getJSONObject("format");
                                String curFormat = format.getString("cur_format");
                                JSONArray supportFormatArr = format.getJSONArray("support_format");
                                List<String> supportFormatList = new ArrayList<String>();
                                for (int j = 0; j < supportFormatArr.length(); j++) {
                                    String sFormat = (String) supportFormatArr.get(j);
                                    supportFormatList.add(sFormat);
                                }
                                routerDragonEyeStreamInfo.setCurFormat(curFormat);
                                routerDragonEyeStreamInfo.setSupportFormat(supportFormatList);
                                //获取frame
                                JSONObject frame = profileInfo.getJSONObject("frame");
                                int curFrame = frame.getInt("cur_frame");
                                JSONArray supportFrameArr = frame.getJSONArray("support_frame");
                                List<Integer> supportFrameList = new ArrayList<Integer>();
                                for (int j = 0; j < supportFrameArr.length(); j++) {
                                    // The cast requires each element to be parsed as an Integer. A
                                    // value such as 15.5 or "15" fails the cast and makes the
                                    // whole call fail.
                                    supportFrameList.add((Integer) supportFrameArr.get(j));
                                }
                                routerDragonEyeStreamInfo.setCurFrame(curFrame);
                                routerDragonEyeStreamInfo.setSupportFrame(supportFrameList);
                                //获取quality
                                JSONObject quality = profileInfo.getJSONObject("quality");
                                int curQuality = quality.getInt("cur_quality");
                                JSONArray supportQualityArr = quality.getJSONArray("support_quality");
                                List<Integer> supportQualityList = new ArrayList<Integer>();
                                for (int j = 0; j < supportQualityArr.length(); j++) {
                                    supportQualityList.add((Integer) supportQualityArr.get(j));
                                }
                                routerDragonEyeStreamInfo.setCurQuality(curQuality);
                                routerDragonEyeStreamInfo.setSupportQuatliy(supportQualityList);
                                
                                //添加到routerDragonEyeStreamInfoList
                                routerDragonEyeStreamInfoList.add(routerDragonEyeStreamInfo);
                            }
                            routerDragonEyeProfileInfo.setRouterDragonEyeStreamInfoList(routerDragonEyeStreamInfoList);
                        }
                    }
                    if(param.has("sensors_info")) {
                    	// Within sensors_info, support_auto_reg, auto_reg, brightness, contrast
                    	// and saturation are required, while each support_* range block is
                    	// optional. For example, a reply without support_contrast still succeeds
                    	// and leaves the minimum and maximum contrast at their defaults.
                    	JSONObject sensorsInfo = param.getJSONObject("sensors_info");
                    	RouterDragonEyeSensorsInfo routerDragonEyeSensorsInfo = new RouterDragonEyeSensorsInfo();
                    	int supportAutoReg= sensorsInfo.getInt("support_auto_reg");
                        int autoReg = sensorsInfo.getInt("auto_reg");
                        routerDragonEyeSensorsInfo.setSupportAutoReg(supportAutoReg);
                        routerDragonEyeSensorsInfo.setAutoReg(autoReg);
                        
                        int brightness = sensorsInfo.getInt("brightness");
                        routerDragonEyeSensorsInfo.setBrightness(brightness);
                        if(sensorsInfo.has("support_brightness")) {
                        	JSONObject supportBrightness = sensorsInfo.getJSONObject("support_brightness");
                        	int maxBrightness = supportBrightness.getInt("max");
                        	int minBrightness = supportBrightness.getInt("min");
                        	routerDragonEyeSensorsInfo.setSupportMaxBrightness(maxBrightness);
                        	routerDragonEyeSensorsInfo.setSupportMinBrightness(minBrightness);
                        }
                        
                        int contrast = sensorsInfo.getInt("contrast");
                        routerDragonEyeSensorsInfo.setContrast(contrast);
                        if(sensorsInfo.has("support_contrast")) {
                        	JSONObject supportContrast = sensorsInfo.getJSONObject("support_contrast");
	                    	int maxContrast = supportContrast.getInt("max");
	                    	int minContrast = supportContrast.getInt("min");
	                    	routerDragonEyeSensorsInfo.setSupportMaxContrast(maxContrast);
	                    	routerDragonEyeSensorsInfo.setSupportMinContrast(minContrast);
                        }
                        
                        int saturation = sensorsInfo.getInt("saturation");
                        routerDragonEyeSensorsInfo.setSaturation(saturation);
                        if(sensorsInfo.has("support_saturation")) {
                        	JSONObject supportSaturation = sensorsInfo.getJSONObject("support_saturation");
	                    	int maxSaturation = supportSaturation.getInt("max");
	                    	int minSaturation = supportSaturation.getInt("min");
	                    	routerDragonEyeSensorsInfo.setSupportMaxSaturation(maxSaturation);
	                    	routerDragonEyeSensorsInfo.setSupportMinSaturation(minSaturation);
                        }
                        
                        routerDragonEyeProfileInfo.setRouterDragonEyeSensorsInfo(routerDragonEyeSensorsInfo);
                    }
                    
                    result.setRouterDragonEyeProfileInfo(routerDragonEyeProfileInfo);
                    // Stored on the camera so that setProfileInfo, which reads
                    // camera.getRouterDragonEyeProfileInfo, can send back an edited profile. This
                    // line only runs when parsing succeeded, so a failed call leaves the camera's
                    // earlier profile in place.
                    camera.setRouterDragonEyeProfileInfo(routerDragonEyeProfileInfo);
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
        // Attached whether or not the call succeeded, matching the other per-camera methods.
        result.setRequestCamera(camera);
        return result;
	}
	/**
	 * 设置摄像头Profile信息
	 * @param camera
	 * @return
	 */
	public RouterDragonEyeSetProfileInfoResponse setProfileInfo(RouterDragonEyeCamera camera) {
	    // Writes back the profile held on the camera, usually one fetched by getProfileInfo and
	    // then edited. Only the current values are sent; the supported lists and ranges are never
	    // sent.
	    RouterDragonEyeSetProfileInfoResponse result = new RouterDragonEyeSetProfileInfoResponse();
	    
        result.setSuccess(false);       
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "SetProfileInfo");
            requestJsonObject.put("name", camera.getName());
            requestJsonObject.put("ip", camera.getIp());
            requestJsonObject.put("mac", camera.getMac());
            JSONObject param = new JSONObject();
            RouterDragonEyeProfileInfo routerDragonEyeProfileInfo = camera.getRouterDragonEyeProfileInfo();
            // With no profile on the camera the method returns here, inside the try and before any
            // request is sent. The result has success false and no request camera attached.
            if(routerDragonEyeProfileInfo == null) {
            	return result;
            }
            param.put("audio", routerDragonEyeProfileInfo.getAudio());
            JSONObject profileInfo = new JSONObject();
            // cur_profile is always sent. profile_list is only added when the stream list is
            // non-null, and an empty list still sends an empty array.
            profileInfo.put("cur_profile", routerDragonEyeProfileInfo.getCurProfile() );
            if(routerDragonEyeProfileInfo.getRouterDragonEyeStreamInfoList() != null) {
            	JSONArray profileList = new JSONArray();
            	for(RouterDragonEyeStreamInfo routerDragonEyeStreamInfo : routerDragonEyeProfileInfo.getRouterDragonEyeStreamInfoList()) {
            		JSONObject profile = new JSONObject();
            		profile.put("profile", routerDragonEyeStreamInfo.getProfile());
            		// The reply's nested resolution, format, frame and quality objects become
            		// plain keys holding only the current choice. For example, resolution holds
            		// the curResolution string.
            		profile.put("resolution", routerDragonEyeStreamInfo.getCurResolution());
            		profile.put("format", routerDragonEyeStreamInfo.getCurFormat());
            		profile.put("frame", routerDragonEyeStreamInfo.getCurFrame());
            		profile.put("quality", routerDragonEyeStreamInfo.getCurQuality());
            		profileList.put(profile);
            	}
            	profileInfo.put("profile_list", profileList);
            }
            param.put("profile_info", profileInfo);
            JSONObject sensorsInfo = new JSONObject();
            // sensors_info is left out entirely when the profile has no sensor info. When it is
            // sent, it holds the four adjustable values; support_auto_reg and the min and max
            // ranges read by getProfileInfo are not included.
            RouterDragonEyeSensorsInfo routerDragonEyeSensorsInfo = routerDragonEyeProfileInfo.getRouterDragonEyeSensorsInfo();
            if(routerDragonEyeSensorsInfo != null) {
            	sensorsInfo.put("auto_reg", routerDragonEyeSensorsInfo.getAutoReg());
            	sensorsInfo.put("brightness", routerDragonEyeSensorsInfo.getBrightness());
            	sensorsInfo.put("contrast", routerDragonEyeSensorsInfo.getContrast());
            	sensorsInfo.put("saturation", routerDragonEyeSensorsInfo.getSaturation());
			param.put("sensors_info", sensorsInfo);
            }
            requestJsonObject.put("Param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
            	try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    JSONObject param = (JSONObject) jsonObject.get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        // Only a status of "0" marks the profile as applied. The profile stored on
                        // the camera is left as it is either way.
                        boolean isSetProfileInfoSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setProfileInfoSuccess(isSetProfileInfoSuccess_atom);
                    }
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
        result.setRequestCamera(camera);
        return result;
	}
	/**
	 * 获取摄像头的远程记录的属性
	 * @param camera
	 * @return
	 */
	public RouterDragonEyeGetRecordConfigResopnse getRecordConfig(RouterDragonEyeCamera camera) {
	    // Queries the recording settings for the camera whose MAC is sent as ipc_id. Only the
	    // status is read from the reply, as the recordConfigSuccess flag; no setting values are
	    // copied into the result.
	    RouterDragonEyeGetRecordConfigResopnse result = new RouterDragonEyeGetRecordConfigResopnse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "GetRecordConfig");
            requestJsonObject.put("ipc_id", camera.getMac());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        // Compared as a string, so 0 and "0" both count as success.
                        boolean isGetRecordConfigSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setRecordConfigSuccess(isGetRecordConfigSuccess_atom);
                    }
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
	 * 设置摄像头的远程记录属性
	 * @param camera
	 * @return
	 */
	public RouterDragonEyeSetRecordConfigResopnse setRecordConfig(RouterDragonEyeCamera camera, RouterDragonEyePlayInfo playInfo) {
	    // Sends the recording settings held in playInfo's record config for the camera whose MAC
	    // is ipc_id. The status maps to RecordConfigErrorType, and recordConfigSuccess is true
	    // only for RECORDNORMAL.
	    RouterDragonEyeSetRecordConfigResopnse result = new RouterDragonEyeSetRecordConfigResopnse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "SetRecordConfig");
            requestJsonObject.put("ipc_id", camera.getMac());
            JSONObject param = new JSONObject();
            // getDragonEyeRecordConfig is called once per field, so it must return a non-null
            // config. Mode and overwrite are enums sent through getValue; the other fields are
            // sent as returned.
            param.put("enable", playInfo.getDragonEyeRecordConfig().getEnable());
            param.put("mode", playInfo.getDragonEyeRecordConfig().getRecordMode().getValue());
            param.put("quota", playInfo.getDragonEyeRecordConfig().getRecordQuota());
            param.put("keep_day", playInfo.getDragonEyeRecordConfig().getRecordKeepDay());
            param.put("overwrite", playInfo.getDragonEyeRecordConfig().getRecordOverWrite().getValue());
            param.put("pre_time", playInfo.getDragonEyeRecordConfig().getRecordPreTime());
            param.put("post_time", playInfo.getDragonEyeRecordConfig().getRecordPostTime());
            param.put("schedule", playInfo.getDragonEyeRecordConfig().getRecordSchedule());
            requestJsonObject.put("Param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
            	try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        int errortype = param.getInt("status");
                        RouterDragonEyeSetRecordConfigResopnse.RecordConfigErrorType type_atom = RouterDragonEyeSetRecordConfigResopnse.RecordConfigErrorType.getTypeByValue(errortype);
                        boolean isSetRecordConfigSuccess_atom = (type_atom == RouterDragonEyeSetRecordConfigResopnse.RecordConfigErrorType.RECORDNORMAL) ? true : false;
                        result.setRecordConfigSuccess(isSetRecordConfigSuccess_atom);
                        result.setErrorType(type_atom);
                    }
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
	 * 设置流操作的参数
	 * @param camera
	 * @return
	 */
	public RouterDragonEyestreamControlResponse setPlaybackControlParams(RouterDragonEyeCamera camera, RouterDragonEyePlayInfo playInfo) {
	    // Sends a StreamControl command for the stream named by playInfo's session id, the same
	    // session_id field that openVideo and closeVideo use. The camera argument is not read.
	    RouterDragonEyestreamControlResponse result = new RouterDragonEyestreamControlResponse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "StreamControl");
            requestJsonObject.put("session_id", playInfo.getSessionId());
            JSONObject param = new JSONObject();
            // control is the enum's wire value and time is sent as given. The reply status maps to
            // StreamControlErrorType, with STREAMNORMAL as the only success.
            param.put("control", playInfo.getStreamControlType().getValue());
            param.put("time", playInfo.getStreamControlTime());
            requestJsonObject.put("Param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
            	try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        int errortype = param.getInt("status");
                        RouterDragonEyestreamControlResponse.StreamControlErrorType type_atom = RouterDragonEyestreamControlResponse.StreamControlErrorType.getTypeByValue(errortype);
                        boolean isStreamControlSuccess_atom = (type_atom == RouterDragonEyestreamControlResponse.StreamControlErrorType.STREAMNORMAL) ? true : false;
                        result.setStreamControlSuccess(isStreamControlSuccess_atom);
                        result.setErrorType(type_atom);
                    }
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
	 * 通过月份查询此摄像头哪些日期存在录像文件
	 * @param camera
	 * @param date
	 * @return
	 */
	public RouterDragonEyeDateQueryResponse getVideoRecodingInfoFromMonth(RouterDragonEyeCamera camera, String date) {
	    // Asks which dates of a month hold recordings for the camera. The date argument is
	    // forwarded unchanged, and the reply's date field is stored as a raw string for the caller
	    // to read.
	    RouterDragonEyeDateQueryResponse result = new RouterDragonEyeDateQueryResponse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "DateQuery");
            // The camera's MAC address serves as ipc_id here, as in the other recording and video
            // commands in this class.
            requestJsonObject.put("ipc_id", camera.getMac());
            requestJsonObject.put("date", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        boolean isDateQuerySuccess_atom = ("0".equals(status)) ? true : false;
                        result.setDateQuerySuccess(isDateQuerySuccess_atom);
                    }
                    if (param.has("date")) {
                    	// Kept as the router's string, with no splitting or parsing. A missing
                    	// date leaves recordDate at its default.
                    	String recordDate_atom = param.getString("date");
                        result.setRecordDate(recordDate_atom);
                    }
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
	 * 查询是按照天为周期查询时使用
	 * @param camera
	 * @param playInfo
	 * @return
	 */
	public RouterDragonEyeVideoSearchResponse getVideoRecodingInfoFromDay(RouterDragonEyeCamera camera, RouterDragonEyePlayInfo playInfo) {
		// Lists recording files and events for one camera over the period set by playInfo's search
		// type and time string.
		RouterDragonEyeVideoSearchResponse result = new RouterDragonEyeVideoSearchResponse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "VideoSearch");
            requestJsonObject.put("ipc_id", camera.getMac());
            requestJsonObject.put("type", playInfo.getRouterDragonEyeVideoSearchType().getValue());
            // The time string is forwarded as text. Unlike openVideo's start_time, it is not
            // parsed into a number here.
            requestJsonObject.put("date", playInfo.getTimeParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    JSONObject param = (JSONObject) jsonObject.get("Param");
                    if (param.has("status")) {
                        String status = param.getString("status");
                        boolean isVideoSearchSuccess_atom = ("0".equals(status)) ? true : false;
                        result.setVideoSearchSuccess(isVideoSearchSuccess_atom);
                    }
                    // Both lists are created and stored even when the reply has no file or event
                    // key. After a parsed reply, callers get empty lists rather than null.
                    List<RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordFileInfo> fileInfoList_atom = new ArrayList<RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordFileInfo>();
                    if (param.has("file")) {
                        JSONArray recordArray = param.getJSONArray("file");
                        for (int i = 0; i < recordArray.length(); i++) {
                            JSONObject record = recordArray.getJSONObject(i);
                            RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordFileInfo info = new RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordFileInfo();
                            // Each entry uses short keys: t is read as the plan, and s and e as
                            // start and end times in longs. For example, t 1, s 100 and e 160 give
                            // plan 1, start 100 and end 160. A missing key in any entry aborts the
                            // whole parse.
                            int plan = record.getInt("t");
                            info.setFilePlan(plan);
                            long startTime = record.getLong("s");
                            info.setVideoRecordStartTime(startTime);
                            long endTime = record.getLong("e");
                            info.setVideoRecordEndTime(endTime);
                            
                            fileInfoList_atom.add(info);
                        }
                    }
                    // Cast to the raw ArrayList type to match the setter. The list was created as
                    // an ArrayList, so the cast cannot fail.
                    result.setFileInfoList((ArrayList) fileInfoList_atom);
                    List<RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordEventInfo> eventInfoList_atom = new ArrayList<RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordEventInfo>();
                    // Event entries use the same t, s and e keys as file entries but fill
                    // RouterDragonEyeRecordEventInfo, whose plan setter is setEventPlan.
                    if (param.has("event")) {
                        JSONArray recordArray = param.getJSONArray("event");
                        for (int i = 0; i < recordArray.length(); i++) {
                            JSONObject record = recordArray.getJSONObject(i);
                            RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordEventInfo info = new RouterDragonEyeVideoSearchResponse.RouterDragonEyeRecordEventInfo();
                            int plan = record.getInt("t");
                            info.setEventPlan(plan);
                            long startTime = record.getLong("s");
                            info.setVideoRecordStartTime(startTime);
                            long endTime = record.getLong("e");
                            info.setVideoRecordEndTime(endTime);
                            
                            eventInfoList_atom.add(info);
                        }
                    }
                    result.setEventInfoList((ArrayList) eventInfoList_atom);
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
	 * 设置手动录像
	 * @return
	 */
	public RouterDragonEyeManualRecordResponse setManualRecord(RouterDragonEyeCamera camera, RouterDragonEyeManualRecordResponse.DragonEyeManualRecordType  type) {
		// Sends a ManualRecord command of the given type for the camera whose MAC is ipc_id. The
		// reply status maps to ManualRecordErrorType, and manualRecordSuccess is true only for
		// MANUALNORMAL.
		RouterDragonEyeManualRecordResponse result = new RouterDragonEyeManualRecordResponse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "ManualRecord");
            requestJsonObject.put("ipc_id", camera.getMac());
            // type must be non-null, since its wire value is read here.
            requestJsonObject.put("type", type.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                        int errortype = param.getInt("status");
                        RouterDragonEyeManualRecordResponse.ManualRecordErrorType type_atom = RouterDragonEyeManualRecordResponse.ManualRecordErrorType.getTypeByValue(errortype);
                        boolean isManualRecordSuccess_atom = (type_atom == RouterDragonEyeManualRecordResponse.ManualRecordErrorType.MANUALNORMAL) ? true : false;
                        result.setErrorType(type_atom);
                        result.setManualRecordSuccess(isManualRecordSuccess_atom);
                    }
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
	 * 查询所有正在手动录像的摄像头
	 * @return
	 */
	public RouterDragonEyeManualStatusResponse getManualStatus() {
	    // Reads the ManualStatus reply. num becomes recordingCount, and each cam entry contributes
	    // its id string, in reply order.
	    RouterDragonEyeManualStatusResponse result = new RouterDragonEyeManualStatusResponse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "ManualStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if (param.has("status")) {
                    	  String status = param.getString("status");
                          boolean isManualStatusSuccess_atom = ("0".equals(status)) ? true : false;
                          result.setManualStatusSuccess(isManualStatusSuccess_atom);
                    }
                    if(param.has("num")) {
                    	// num is stored as reported and is not checked against the length of the
                    	// cam array, so the two values can differ.
                    	int recordingCount_atom = param.getInt("num");                    	
                    	result.setRecordingCount(recordingCount_atom);
                    }
                    if(param.has("cam")) {
                    	 JSONArray camArray = param.getJSONArray("cam");
                    	 List<String> cameraIdList_atom = new ArrayList<String>();
                    	 for(int i = 0; i < camArray.length(); i++) {
                    		 // Each cam element must be an object with an id key. For two entries
                    		 // with ids "a" and "b" the list becomes ["a","b"], while a bare
                    		 // string element throws and fails the call.
                    		 String id = camArray.getJSONObject(i).getString("id");
                    		 cameraIdList_atom.add(id);
                    	 }
                    	 result.setCameraIdList(cameraIdList_atom);
                    }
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
	 * DragonEye P2P注册
	 * @param playInfo
	 * @return
	 */
	public RouterDragonEyeP2pRegisterResponse dragonEyeP2pRegister(RouterDragonEyePlayInfo playInfo) {
		// Requests P2P registration of the given type and returns the UserName and Uuid from the
		// reply. Here success itself follows the reply status: it is true only when the status
		// maps to P2PREG_SUCCESS.
		RouterDragonEyeP2pRegisterResponse result = new RouterDragonEyeP2pRegisterResponse();
	    
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", String.valueOf(ROUTER_PLUGIN_DRAGON_EYE_ID));
            requestJsonObject.put("cmd", "ReqP2pRegist");
            // Only JSONException is caught around building the request. playInfo and its type must
            // be non-null.
            requestJsonObject.put("type", playInfo.getType().getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject param = (JSONObject) new JSONObject(resultJson).get("Param");
                    if(param.has("status")) {
                    	int status = param.getInt("status");
                    	RouterDragonEyeP2pRegisterResponse.P2pRegisterErrorType type_atom = RouterDragonEyeP2pRegisterResponse.P2pRegisterErrorType.getTypeByValue(status);
                    	// Any other mapped status sets both success and registerSuccess to false.
                    	// Without a status key, neither flag is touched here.
                    	if(type_atom == RouterDragonEyeP2pRegisterResponse.P2pRegisterErrorType.P2PREG_SUCCESS) {
                    		result.setSuccess(true);
                    		result.setRegisterSuccess(true);
                    	}else {
                    		result.setSuccess(false);
                    		result.setRegisterSuccess(false);
                    	}
                    } 
                    // UserName and Uuid are copied whenever the reply includes them, even when
                    // registration failed.
                    if(param.has("UserName")) {
                    	result.setUserName(param.getString("UserName"));
                    }
                    if(param.has("Uuid")) {
                    	result.setuUid(param.getString("Uuid"));
                    }
                    result.setResponseType(routerBaseResponse.getResponseType());
                } catch (Exception e) {
                    // Both flags are cleared on a parse error because success may already have
                    // been set true from the status before a later step threw.
                    e.printStackTrace();
                    result.setSuccess(false);
                    result.setRegisterSuccess(false);
                }
            } else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setRegisterSuccess(false);
            }
        } else {
        	
			result.setSuccess(false);
			result.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
        }
        return result;
	}
}
