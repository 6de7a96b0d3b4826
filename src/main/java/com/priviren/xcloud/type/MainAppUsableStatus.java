/*
 * Visibility and enabled state of the main app as codes 1 to 3.
 */
package com.priviren.xcloud.type;

public enum MainAppUsableStatus {
    VISIBLE_ENABLE(1),
    VISIBLE_DISABLE(2),
    INVISIBLE(3);
	private int value;
	private MainAppUsableStatus(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	/**
	 * Codes outside 1..3, including 0, return null.
	 */
	public static MainAppUsableStatus getDataTypeByValue(int value){
		for(MainAppUsableStatus type : MainAppUsableStatus.values()){
			if(type.value == value)
				return type;
		}
		return  null;
	}
}
