/*
 * Parses a user payment reply into one UserPayInfo per "List" element, each tagged with the
 * caller's user name. Parsing happens only when the base parse reports success; otherwise the list
 * stays empty.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.UserPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户付费信息
 */
public class GetPayInfoResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;

	private List<UserPayInfo> userPayInfoList;

	public GetPayInfoResponse() {
		userPayInfoList = new ArrayList<UserPayInfo>();
	}

	public List<UserPayInfo> getUserPayInfoList() {
		return userPayInfoList;
	}

	public void setUserPayInfoList(List<UserPayInfo> userPayInfoList) {
		this.userPayInfoList = userPayInfoList;
	}

	
	public static GetPayInfoResponse parse(String inJson, String userName) {
		GetPayInfoResponse getPayInfoResponse = new GetPayInfoResponse();
		parseBaseResponse(inJson, getPayInfoResponse);

		Boolean isSuccess = getPayInfoResponse.isSuccess;

		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				if (jsonObject.has("List")) {
					JSONArray infojson = jsonObject.getJSONArray("List");
					// Each element needs OSType, VIPScore, VIPLeftHour and VIPLevel; a missing key
					// throws and ends parsing with earlier entries kept.
					for(int i = 0; i < infojson.length(); i++){
						JSONObject userPayInfoJson = infojson.getJSONObject(i);
						
						int osType = userPayInfoJson.getInt("OSType");
						int vipScore = userPayInfoJson.getInt("VIPScore");
						int vipLeavingHour = userPayInfoJson.getInt("VIPLeftHour");
						int vipLevel = userPayInfoJson.getInt("VIPLevel");
						
						UserPayInfo userPayInfo = new UserPayInfo(userName);
						// OSType is mapped through Device.DeviceType, so each entry records which
						// device type it applies to.
						userPayInfo.setDeviceType(Device.DeviceType.getTypeByValue(osType));
						userPayInfo.setVipScore(vipScore);
						userPayInfo.setVipLevel(vipLevel);
						// Hours become milliseconds. The cast to long comes first because 1000
						// hours is 3,600,000,000 ms, beyond the int range; 2 hours gives
						// 7,200,000.
						userPayInfo.setLeavingTime((long)vipLeavingHour * 60 * 60 * 1000);
							
						
						getPayInfoResponse.getUserPayInfoList().add(userPayInfo);
					}

					return getPayInfoResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getPayInfoResponse;
	}	
}
