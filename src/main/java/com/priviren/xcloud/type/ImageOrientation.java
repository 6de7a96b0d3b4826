/*
 * Image orientation states keyed by the string codes "1" to "8".
 */
package com.priviren.xcloud.type;

public enum ImageOrientation {
	NORMAL("1"),
	MIRROR_HORIZONTAL("2"),
	BOTTOM_ROTATE_180("3"),
	MIRROR_VERTICAL("4"),
	MIRROR_HORIZONTAL_AND_ROTATE_270("5"),
	RIGHT_ROTATE_90("6"),
	MIRROR_HORIZONTAL_AND_ROTATE_90("7"),
	LEFT_BOTTOM_ROTATE_270("8");
	
	private String value;
	private ImageOrientation(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Exact string match, so "06" or " 6" do not match RIGHT_ROTATE_90; null or unknown input
	 * returns null.
	 */
	public static ImageOrientation getObjectByValue(String value){
		for(ImageOrientation tStatus : ImageOrientation.values()){
			if(tStatus.value.equals(value))
				return tStatus;
		}
		return  null;
	}
}
