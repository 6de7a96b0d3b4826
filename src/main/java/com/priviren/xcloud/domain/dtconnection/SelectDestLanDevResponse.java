/*
 * Parses the reply to selecting a destination device into a Device. parse lets parseBaseResponse
 * fill the shared status fields. On success it builds a Device from PcName, PCtype and PcUuid,
 * each of them optional. The device is attached only after all reads succeed; if one throws, the
 * trace is printed and getDevice returns null.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.Device;

import org.json.JSONObject;

public class SelectDestLanDevResponse extends DTConnectionBaseResponse {

	private static final long serialVersionUID = 1L;

	private Device device;

	

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	/**
	 * Includes the inherited status, id and time fields, so a logged response shows both the
	 * device and the outcome.
	 */
	@Override
	public String toString() {
		return "SelectDestLanDevResponse [device=" + device + ", isSuccess="
				+ isSuccess + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", id=" + id + ", createTime=" + createTime
				+ ", lastUpdateTime=" + lastUpdateTime + "]";
	}

	public static SelectDestLanDevResponse parse(String inJson) {
		SelectDestLanDevResponse selectDestLanDevResponse = new SelectDestLanDevResponse();
		
		parseBaseResponse(inJson, selectDestLanDevResponse);
		
		if(selectDestLanDevResponse.isSuccess){
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				Device device = new Device();
				if(jsonObject.has("PcName")){
					String deviceName = jsonObject.getString("PcName");
					device.setName(deviceName);
				}
				
				if(jsonObject.has("PCtype")){
					int deviceType = jsonObject.getInt("PCtype");
					device.setDeviceType(Device.DeviceType.getTypeByValue(deviceType));
				}
				if(jsonObject.has("PcUuid")){
					String deviceUUID = jsonObject.getString("PcUuid");
					device.setKey(deviceUUID);
				}
				// These two values are set regardless of the reply's content: the selected device
				// is always marked as not a LAN device and as online.
				device.setLanDevice(false);
				device.setStatus(Device.DeviceOnlineStatus.ONLINE);
				selectDestLanDevResponse.setDevice(device);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return  selectDestLanDevResponse;
	}

}
