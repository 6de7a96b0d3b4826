/*
 * Result codes for confirming a LAN connection, mapped to constants and back.
 */
package com.priviren.xcloud.type;

public enum LanConnectAffirmResult {
    FAILED(-1),
    FAILED_ERROR_CODE(-2),
    SUCCESS(0),
    SUCCESS_VERIFICATION_CODE_MAPPING(3),
    ;
    private int value;
    private LanConnectAffirmResult(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * An unknown code, for example 1, maps to FAILED rather than null, so callers always get a
     * constant.
     */
    public static LanConnectAffirmResult getObjectByValue(int value){
        for(LanConnectAffirmResult tStatus : LanConnectAffirmResult.values()){
            if(tStatus.value == value)
                return tStatus;
        }
        return  FAILED;
    }
}
