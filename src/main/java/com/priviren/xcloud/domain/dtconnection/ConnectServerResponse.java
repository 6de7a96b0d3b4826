/*
 * Parses the reply to a server login into a login result and a list of remote devices. On success,
 * each entry of the "List" array becomes an online, non-LAN Device, which is kept only if the
 * global device filter, when one is set, accepts it. Afterwards the error code alone decides the
 * LoginResult: 0, -2, -3 and -1 map to fixed results, and any other code leaves FAILED_OTHER.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.type.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class ConnectServerResponse extends DTConnectionBaseResponse {
    private static final long serialVersionUID = 1L;
    /**登录结果*/
    LoginResult loginResult = LoginResult.FAILED_OTHER;
    /**设备列表*/
    List<Device> deviceList = new ArrayList<Device>();

    /**
     * Returns the stored list itself; parse adds devices directly to this instance.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }
    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }
    public LoginResult getLoginResult() {
        return loginResult;
    }
    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    @Override
    public String toString() {
        return "ConnectServerResponse [loginResult=" + loginResult
                + ", deviceList=" + deviceList + ", isSuccess=" + isSuccess
                + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage
                + ", id=" + id + ", createTime=" + createTime
                + ", lastUpdateTime=" + lastUpdateTime + "]";
    }

    public static ConnectServerResponse parse(String inJson){
        ConnectServerResponse connectServerResponse = new ConnectServerResponse();
        parseBaseResponse(inJson, connectServerResponse);
        // Starts as FAILED_OTHER, so error codes not matched below, such as -5, still produce a
        // failure result.
        LoginResult loginResult = LoginResult.FAILED_OTHER;
        if(connectServerResponse.isSuccess){
            try {
                org.json.JSONObject json = new org.json.JSONObject(inJson);

                if(json.has("List")){
                    // The cast expects "List" to be an array; anything else throws and is caught
                    // below, leaving the device list empty.
                    org.json.JSONArray listJson = (org.json.JSONArray)json.get("List");

                    // The filter is fetched once before the loop and applied to every parsed
                    // device.
                    DeviceFilter deviceFilter = Global.getInstance().getDeviceFilter();

                    int size = listJson.length();
                    for(int i=0;i<size;i++) {
                        // WorkName, IP, PubPort, OsType and Uuid are required. A missing one
                        // throws, which ends the loop and keeps only the devices added before it.
                        // Mac is optional, and optString yields an empty string when it is absent.
                        org.json.JSONObject deviceJson = (org.json.JSONObject) listJson.get(i);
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
                        // The Uuid becomes the device key.
                        device.setKey(deviceUUID);
                        device.setMac(deviceJson.optString("Mac"));
                        device.setLanDevice(false);
                        device.setStatus(Device.DeviceOnlineStatus.ONLINE);

                        // With no filter every device is kept; with a filter, only the devices it
                        // accepts are kept.
                        if(deviceFilter != null){
                            if(deviceFilter.accept(device)){
                                connectServerResponse.getDeviceList().add(device);
                            }
                        }else{
                            connectServerResponse.getDeviceList().add(device);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //检查返回码
        int errorCode = connectServerResponse.getErrorCode();
        // Error code 0 gives SUCCESS_NOT_CONNECTED even if the device list failed to parse,
        // because the result is derived from the code alone.
        if(errorCode == 0){
            loginResult = LoginResult.SUCCESS_NOT_CONNECTED;
        }else if(-2 == errorCode){
            loginResult = LoginResult.FAILED_USERNAME_PASSWORD_ERROR;
        }else if(-3 == errorCode){
            loginResult = LoginResult.FAILED_NO_DEVICE;
        }else if(-1 == errorCode){
            loginResult = LoginResult.FAILED_NET_ERROR;
        }

        connectServerResponse.setLoginResult(loginResult);

        return connectServerResponse;
    }
}
