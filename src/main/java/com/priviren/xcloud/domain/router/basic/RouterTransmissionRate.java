/*
 * Holds one upload rate and one download rate for either the LAN or the WAN side, plus the
 * inherited response status fields. Both rates start at 0, and the side defaults to LAN.
 * TransmissionConnectType converts integer codes 1 and 2 to constants. KEY_REQUEST_TYPE is named
 * as a request key, while the two rate keys are named as response keys.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterTransmissionRate extends RouterBaseResponse {
	
	public static final String KEY_REQUEST_TYPE = "Type";
	public static final String KEY_RESPONSE_UPLOAD_RATE = "UploadRate";
	public static final String KEY_RESPONSE_DOWNLOAD_RATE = "DownloadRate";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as int with no unit fixed here; values are kept exactly as set, including negative
	 * ones.
	 */
	private int uploadRate = 0;
	private int downloadRate = 0;
	private TransmissionConnectType transmissionConnectType = TransmissionConnectType.LAN;
	
	/*传输类别*/
	public enum TransmissionConnectType{
		LAN(1),
		WAN(2);
		
		private int value;
		private TransmissionConnectType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * Unknown codes, 0 included, fall back to LAN, so a bad code looks the same as a real LAN
		 * reading. For example, 2 gives WAN and 3 gives LAN.
		 */
		public static TransmissionConnectType getTypeByValue(int value){
			TransmissionConnectType[] transmissionConnectTypes = values();
			for(TransmissionConnectType transmissionConnectType : transmissionConnectTypes){
				if(transmissionConnectType.value == value){
					return transmissionConnectType;
				}
			}
			return LAN;
		}
		
	}
	
	

	public int getUploadRate() {
		return uploadRate;
	}

	public void setUploadRate(int uploadRate) {
		this.uploadRate = uploadRate;
	}

	public int getDownloadRate() {
		return downloadRate;
	}

	public void setDownloadRate(int downloadRate) {
		this.downloadRate = downloadRate;
	}

	public TransmissionConnectType getTransmissionConnectType() {
		return transmissionConnectType;
	}

	public void setTransmissionConnectType(TransmissionConnectType transmissionConnectType) {
		this.transmissionConnectType = transmissionConnectType;
	}

	@Override
	public String toString() {
		return "RouterTransmissionRate [transmissionConnectType=" + transmissionConnectType + ", uploadRate="
				+ uploadRate + ", downloadRate=" + downloadRate + ", isSuccess=" + isSuccess + ", responseType="
				+ responseType + ", errorMsg=" + errorMsg + "]";
	}
	
	
	

	

}
