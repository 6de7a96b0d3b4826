/*
 * Parses the list of remotely wakeable devices into Device objects. parse runs the base parsing
 * and, only on success and only if "List" is present, builds one Device per element. Each Device
 * gets its name, public IP, type and MAC from that element. No filter is applied, unlike the LAN
 * scan reply.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.Device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取可唤醒的设备列表
 */
public class GetWakeupAvaibleDevsResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;

	private List<Device> deviceList;
	
	public GetWakeupAvaibleDevsResponse() {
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
		return "GetWakeupAvaibleDevsResponse [deviceList=" + deviceList
				+ ", isSuccess=" + isSuccess + ", errorCode=" + errorCode
				+ ", errorMessage=" + errorMessage + ", id=" + id
				+ ", createTime=" + createTime + ", lastUpdateTime="
				+ lastUpdateTime + "]";
	}
	
	public static GetWakeupAvaibleDevsResponse parse(String inJson) {
		GetWakeupAvaibleDevsResponse getWakeupAvaibleDevsResponse = new GetWakeupAvaibleDevsResponse();
		
		parseBaseResponse(inJson, getWakeupAvaibleDevsResponse);		
		
		Boolean isSuccess = getWakeupAvaibleDevsResponse.isSuccess;

		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				// Without "List" the response returns with an empty device list.
				if (jsonObject.has("List")) {
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					
					for (int i = 0; i < size; i++) {
						JSONObject deviceJson = (JSONObject) listJson.get(i);
						
						// DestName, DestPubIp, DevType and DestMac are all required; a missing key
						// throws and stops parsing, keeping devices already added.
						String deviceName = deviceJson.getString("DestName");
						String deviceIP = deviceJson.getString("DestPubIp");
						int deviceType = deviceJson.getInt("DevType");
						String deviceMac = deviceJson.getString("DestMac");
						
						Device device = new Device();
						device.setName(deviceName);
						device.setIp(deviceIP);
						// DevType is mapped through Device.DeviceType.getTypeByValue, the same
						// lookup the LAN scan uses for PCtype.
						device.setDeviceType(Device.DeviceType.getTypeByValue(deviceType));
						device.setMac(deviceMac);
						// Each entry carries a public IP and is flagged as not a LAN device,
						// unlike the entries built by HuntLanDeviceReponse.
						device.setLanDevice(false);
						
						getWakeupAvaibleDevsResponse.getDeviceList().add(device);
					}
					
					return getWakeupAvaibleDevsResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getWakeupAvaibleDevsResponse;
	}
	
}
