/*
 * Parses a reply listing the devices found for a device id and BDUSS into Device objects, plus a
 * result type mapped from the header error code. On success, each List element's WorkName, IP,
 * PubPort, OsType and Uuid fill a Device marked as non-LAN and online. The filter from Global
 * decides which devices are kept, and all are kept when it is null. Exceptions are printed and the
 * partly filled response is returned.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.interfaces.DeviceFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDeviceByDeviceIdAndBdussResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the header code matches none of the constants, for example 1. With no header, the
	 * default code -1 maps to TYPE_NET_ERROR.
	 */
	private GetDeviceByDeviceIdAndBdussResultType getDeviceByDeviceIdAndBdussResultType;
	private List<Device> deviceList = new ArrayList<Device>();
	public void setDeviceList(List<Device> deviceList) {
		this.deviceList = deviceList;
	}

	public GetDeviceByDeviceIdAndBdussResultType getGetDeviceByDeviceIdAndBdussResultType() {
		return getDeviceByDeviceIdAndBdussResultType;
	}

	public void setGetDeviceByDeviceIdAndBdussResultType(
			GetDeviceByDeviceIdAndBdussResultType getDeviceByDeviceIdAndBdussResultType) {
		this.getDeviceByDeviceIdAndBdussResultType = getDeviceByDeviceIdAndBdussResultType;
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}

	@Override
	public String toString() {
		return "GetDeviceByDeviceIdAndBdussResponse [getDeviceByDeviceIdAndBdussResultType="
				+ getDeviceByDeviceIdAndBdussResultType + ", deviceList="
				+ deviceList + ", isSuccess=" + isSuccess + ", errorCode="
				+ errorCode + ", errorMessage=" + errorMessage + "]";
	}

	public static GetDeviceByDeviceIdAndBdussResponse parse(String inJson){
		GetDeviceByDeviceIdAndBdussResponse response = new GetDeviceByDeviceIdAndBdussResponse();
		parseBaseResponse(inJson, response);
		// Mapped before the success check, so failed replies still expose their cause.
		response.getDeviceByDeviceIdAndBdussResultType = GetDeviceByDeviceIdAndBdussResultType.getObject(response.errorCode);
		boolean isSuccess = response.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				// Read once before the loop, so every device in one reply is judged by the same
				// filter.
				DeviceFilter deviceFilter = Global.getInstance().getDeviceFilter();
				if(jsonObject.has("List")){
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					for (int i = 0; i < size; i++) {
						JSONObject deviceJson = (JSONObject) listJson.get(i);
						String deviceName = deviceJson.getString("WorkName");
						String deviceIP = deviceJson.getString("IP");
						int devicePort = deviceJson.getInt("PubPort");
						int deviceType = deviceJson.getInt("OsType");
						String deviceUUID = deviceJson.getString("Uuid");
						Device device = new Device();
						device.setName(deviceName);
						device.setIp(deviceIP);
						device.setPort(devicePort);
						device.setDeviceType(Device.DeviceType.getTypeByValue(deviceType));
						device.setKey(deviceUUID);
						// The LAN flag and status are fixed here rather than read from the reply:
						// every device parsed here is non-LAN and ONLINE.
						device.setLanDevice(false);
						device.setStatus(Device.DeviceOnlineStatus.ONLINE);
						if (deviceFilter != null) {
							if (deviceFilter.accept(device)) {
								response.getDeviceList().add(device);
							}
						} else {
							response.getDeviceList().add(device);
						}
					}
					return response;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	public static enum GetDeviceByDeviceIdAndBdussResultType{
		/**参数错误**/
		TYPE_PARAMS_ERROR(-5), 
		/**内存错误**/
		TYPE_MEMORY_ERROR(-4),  
		/**传入的deviceId不存在**/
		TYPE_DEVICE_ID_NOT_EXITS(-3),  
		/**deviceId+BDUSS鉴权失败**/
		TYPE_DEVICE_ID_AND_BDUSS_AUTH_FAILED(-2),
		/**网络错误**/
		TYPE_NET_ERROR(-1),
		/**鉴权通过**/
		TYPE_SUCCESS(0) ;
		private int value;
		private GetDeviceByDeviceIdAndBdussResultType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * Scans the constants one by one. Every code from -5 to 0 has a constant; any other, such
		 * as 3, returns null.
		 */
		public static GetDeviceByDeviceIdAndBdussResultType getObject(int value) {
			for (GetDeviceByDeviceIdAndBdussResultType type : GetDeviceByDeviceIdAndBdussResultType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}
}
