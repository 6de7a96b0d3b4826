/*
 * Connection type as codes: 0 for NETWORK_TYPE_WIFI, 1 for NETWORK_TYPE_NET and 2 for none.
 */
package com.priviren.xcloud.type;

public enum NetworkType {
	NETWORK_TYPE_WIFI(0),
	NETWORK_TYPE_NET(1),
	NETWORK_TYPE_NONE(2),
	;
	private int value;
	private NetworkType(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	/**
	 * Codes outside 0..2 return null.
	 */
	public static NetworkType getNetworkTypeByValue(int value){
		for(NetworkType type : NetworkType.values()){
			if(type.value == value)
				return type;
		}
		return  null;
	}
}
