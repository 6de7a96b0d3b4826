/*
 * Result codes for a LAN connection attempt, mapped to constants and back.
 */
package com.priviren.xcloud.type;

public enum LanConnectResult {
    FAILED(-1),
    FAILED_NEED_AUTH_CODE_NEW(-2),
    /**
     * The sign does not separate success from failure: this failure uses 1, while the successes
     * use 0, 2, 3 and 4.
     */
    FAILED_NEED_AUTH_CODE_OLD(1),
    FAILED_WINDOWS_REFUSE(-3),
    FAILED_PARAMS_ERROR(-5),
    SUCCESS_USER_MAPPING(0),
    SUCCESS_CONFIRM(2),
    SUCCESS_VERIFICATION_CODE_MAPPING(3),
    SUCCESS_RECONNECT(4),
    ;
    private int value;
    private LanConnectResult(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Unknown codes fall back to FAILED, never null.
     */
    public static LanConnectResult getObjectByValue(int value){
        for(LanConnectResult tStatus : LanConnectResult.values()){
            if(tStatus.value == value)
                return tStatus;
        }
        return  FAILED;
    }
}
