/*
 * Carries a router's Wi-Fi settings as a response object: encryption type, SSID, whether the SSID
 * is hidden, and the password. The KEY_RESPONSE constants give public key names for these four
 * values. EncryptionType pairs each numeric code with a constant and a display name, and falls
 * back to WPA2_PSK for codes it does not know.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterWifiInfo extends RouterBaseResponse {

	
	private static final long serialVersionUID = 1L;
	
	public static final String KEY_RESPONSE_ENCRYPTION_TYPE = "EncryptionType";
	public static final String KEY_RESPONSE_SSID_HIDDEN = "SSIDHidden";
	public static final String KEY_RESPONSE_SSID = "SSID";
	public static final String KEY_RESPONSE_PASSWORD = "Password";
	
	/**
	 * Starts as WPA2_PSK, so an instance whose type is never set reports that type rather than
	 * null.
	 */
	private EncryptionType encryptionType = EncryptionType.WPA2_PSK;	//默认为WPA2/PSK
	private String ssid;
	private boolean ssidHidden;
	private String password;
	
	
	

	public EncryptionType getEncryptionType() {
		return encryptionType;
	}
	public void setEncryptionType(EncryptionType encryptionType) {
		this.encryptionType = encryptionType;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public boolean isSsidHidden() {
		return ssidHidden;
	}
	public void setSsidHidden(boolean ssidHidden) {
		this.ssidHidden = ssidHidden;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
	@Override
	public String toString() {
		// Prints every field, including password and the isSuccess, responseType and errorMsg
		// fields that come from RouterBaseResponse.
		return "RouterWifiInfo [encryptionType=" + encryptionType + ", ssid="
				+ ssid + ", ssidHidden=" + ssidHidden + ", password="
				+ password + ", isSuccess=" + isSuccess + ", responseType="
				+ responseType + ", errorMsg=" + errorMsg + "]";
	}
	public enum EncryptionType{
		/**
		 * OTHER has an empty display name, so getNameValue returns "" for it.
		 */
		OTHER(0,""),
		WEP(1,"WEP"),
		WPA2_PSK(2,"WPA2/PSK");
		
		private int value;
		private String nameValue;
		
		private EncryptionType(int value,String nameValue){
			this.value = value;
			this.nameValue = nameValue;
		}
		
		public int getValue() {
			return value;
		}
		
		
		public String getNameValue() {
			return nameValue;
		}
		/**
		 * An unknown code falls back to WPA2_PSK instead of null: 1 gives WEP, while 7 gives
		 * WPA2_PSK.
		 */
		public static RouterWifiInfo.EncryptionType getTypeByValue(int value){
			for (EncryptionType type : values()) {
				if (type.value == value){
					return type;
				}
			}
			return EncryptionType.WPA2_PSK;
		}
	}
}
