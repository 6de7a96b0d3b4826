/*
 * Parses a router download-service status reply into an activation code and two readiness flags.
 * Unlike the sibling parsers, success is decided from the payload. The second element of the
 * "result" array supplies errorcode, active_key, bind_ok and disk_ok.
 */
package com.priviren.xcloud.domain.dtconnection;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取远端路由器的迅雷信息
 */
public class GetXunleiInfoResponse extends DTConnectionBaseResponse  {
	private String activity_code;
	private boolean disk_ok;
	private boolean bind_ok;

	public String getActivity_code() {
		return activity_code;
	}
	public void setActivity_code(String activity_code) {
		this.activity_code = activity_code;
	}
	public boolean isDisk_ok() {
		return disk_ok;
	}
	public void setDisk_ok(boolean disk_ok) {
		this.disk_ok = disk_ok;
	}
	public boolean isBind_ok() {
		return bind_ok;
	}
	public void setBind_ok(boolean bind_ok) {
		this.bind_ok = bind_ok;
	}
	
    public static GetXunleiInfoResponse parse(String inJson) {
    	GetXunleiInfoResponse connectServerResponse = new GetXunleiInfoResponse();
		
		parseBaseResponse(inJson, connectServerResponse);	
		
		// TextUtils.isEmpty treats null and "" alike, so neither reaches the JSON parser.
		Boolean isEmpty = TextUtils.isEmpty(inJson);
		
		try {
			if (!isEmpty) {
				JSONObject jsonObject = new JSONObject(inJson);
				// Without "result" the success flag stays as the base parse left it, and the
				// fields keep their defaults: a null code and false flags.
				if (jsonObject.has("result")) {
					JSONArray jsonResult = jsonObject.getJSONArray("result");
					
					// Index 1 is read, so the array needs at least two elements; with fewer, a
					// JSONException is thrown, caught and printed.
					int errorcode = jsonResult.getJSONObject(1).getInt("errorcode");
					// errorcode 0 overrides success to true; any other value sets it to false.
					if(errorcode == 0){
						connectServerResponse.setSuccess(true);
					}else{
						connectServerResponse.setSuccess(false);
					}
					
					String tmp = jsonResult.getJSONObject(1).getString("active_key");
					connectServerResponse.setActivity_code(tmp);
					tmp = jsonResult.getJSONObject(1).getString("bind_ok");
					// Only the exact string "1" counts as true; "0" or any other text gives false.
					if(tmp.equals("1")){
						connectServerResponse.setBind_ok(true);
					}else{
						connectServerResponse.setBind_ok(false);
					}
					tmp = jsonResult.getJSONObject(1).getString("disk_ok");
					if(tmp.equals("1")){
						connectServerResponse.setDisk_ok(true);
					}else{
						connectServerResponse.setDisk_ok(false);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return connectServerResponse;
	}
	
}
