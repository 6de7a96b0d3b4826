/*
 * Parses a local-network device scan into Device objects. parse runs the base parsing and, on
 * success with a "List" array, builds one Device per element and marks it as an online LAN device.
 * It keeps each device only if the app-wide DeviceFilter accepts it.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.interfaces.DeviceFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取局域网设备请求返回结果
 */
public class HuntLanDeviceReponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;

	
	private List<Device> deviceList;
	
	public HuntLanDeviceReponse() {
		deviceList = new ArrayList<Device>();
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}
	
	public static HuntLanDeviceReponse parse(String inJson) {
		HuntLanDeviceReponse huntLanDeviceResult = new HuntLanDeviceReponse();
		
		parseBaseResponse(inJson, huntLanDeviceResult);		
		
		Boolean isSuccess = huntLanDeviceResult.isSuccess;

		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				if (jsonObject.has("List")) {
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					// The filter is fetched from the Global singleton once per parse; when it is
					// null every device is kept.
					DeviceFilter deviceFilter = Global.getInstance().getDeviceFilter();
					
					int size = listJson.length();
					
					for (int i = 0; i < size; i++) {
						JSONObject deviceJson = (JSONObject) listJson.get(i);
						
						// ACNetWorkName, ULInnerIP, USInnerPort, PCtype, ACUUID and ACMac are
						// required; a missing key throws and ends the loop, keeping devices added
						// so far.
						String deviceName = deviceJson.getString("ACNetWorkName");
						String deviceIP = deviceJson.getString("ULInnerIP");
						int devicePort = deviceJson.getInt("USInnerPort");
						int deviceType = deviceJson.getInt("PCtype");
						String deviceUUID = deviceJson.getString("ACUUID");
						String deviceMac = deviceJson.getString("ACMac");
						// PCVersion is optional and defaults to 0 when absent.
						int version = 0 ;
						if(deviceJson.has("PCVersion"))
							version = deviceJson.getInt("PCVersion");
						
						Device device = new Device();
						device.setName(deviceName);
						device.setIp(deviceIP);
						device.setPort(devicePort);
						device.setDeviceType(Device.DeviceType.getTypeByValue(deviceType));
						// The UUID becomes the device key, the same field
						// IsSurpportWakeUpDevsResponse sets from "uuid".
						device.setKey(deviceUUID);
						device.setLanDevice(true);
						// Every device found by the scan is marked LAN and ONLINE without further
						// checks, before the filter sees it.
						device.setStatus(Device.DeviceOnlineStatus.ONLINE);
						device.setXcloudVerion(version);
						device.setMac(deviceMac);
						
						if (deviceFilter != null) {
							if (deviceFilter.accept(device)) {
								huntLanDeviceResult.getDeviceList().add(device);
							}
						} else {
							huntLanDeviceResult.getDeviceList().add(device);
						}
					}
					
					return huntLanDeviceResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return huntLanDeviceResult;
	}
}
