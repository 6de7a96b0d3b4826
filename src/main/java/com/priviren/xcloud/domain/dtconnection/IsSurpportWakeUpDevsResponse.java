/*
 * Parses a wake-up support reply for a list of devices. parse runs the base parsing and, on
 * success with a "SupportList" array, creates a Device only for entries whose "support" flag is
 * true. Each such Device carries just the uuid as its key and the wake-up flag. Unsupported
 * entries are dropped rather than recorded as false.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.Device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 判断设备列表中的设备，是否支持唤醒
 */
public class IsSurpportWakeUpDevsResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;

	private List<Device> deviceList;
	
	public IsSurpportWakeUpDevsResponse() {
		deviceList = new ArrayList<Device>();
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<Device> deviceList) {
		this.deviceList = deviceList;
	}

	@Override
	public String toString() {
		return "IsSurpportWakeUpDevsResponse [deviceList=" + deviceList
				+ ", isSuccess=" + isSuccess + ", errorCode=" + errorCode
				+ ", errorMessage=" + errorMessage + ", id=" + id
				+ ", createTime=" + createTime + ", lastUpdateTime="
				+ lastUpdateTime + "]";
	}
	
	public static IsSurpportWakeUpDevsResponse parse(String inJson) {
		IsSurpportWakeUpDevsResponse isSurpportWakeUpDevsResponse = new IsSurpportWakeUpDevsResponse();
		
		parseBaseResponse(inJson, isSurpportWakeUpDevsResponse);		
		
		Boolean isSuccess = isSurpportWakeUpDevsResponse.isSuccess;

		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				// Without "SupportList" the response returns with an empty list.
				if (jsonObject.has("SupportList")) {
					JSONArray listJson = (JSONArray) jsonObject.get("SupportList");
					int size = listJson.length();
					
					for (int i = 0; i < size; i++) {
						JSONObject deviceJson = (JSONObject) listJson.get(i);
						
						// Both support and uuid are required on every entry, even unsupported
						// ones; a missing key throws and stops parsing, keeping devices added so
						// far.
						boolean isSupport = deviceJson.getBoolean("support");
						String deviceUUID = deviceJson.getString("uuid");
						
						if (isSupport) {
							// The new Device gets only the key and the wake-up flag; name, IP,
							// type and the other fields are not set here.
							Device device = new Device();
							device.setKey(deviceUUID);
							device.setSupportWakeup(true);
							
							isSurpportWakeUpDevsResponse.getDeviceList().add(device);
						}
					}
					
					return isSurpportWakeUpDevsResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSurpportWakeUpDevsResponse;
	}
	
}
