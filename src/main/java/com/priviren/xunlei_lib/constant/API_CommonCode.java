/*
 * Converts integer codes exchanged with the remote service into typed enum constants. Most enums
 * give each constant a private int set by its constructor and offer a static lookup that switches
 * on that int. The lookups differ on unknown input: Common_ErrorCode and VipChannelType fall back
 * to a catch-all constant, while every other lookup returns null. Four enums carry no int and are
 * known only by their constants, and only Common_ErrorCode exposes its int through a getter.
 */
package com.priviren.xunlei_lib.constant;

public class API_CommonCode {

    /**
     * Has no numeric code, so a constant is known only by identity or its declaration position;
     * reordering the constants would change their ordinal() values.
     */
    public enum ClientVersionType {
        OLD_CLIENT,
        SUPPORT_CONFIG_CLIENT,
        SUPPORT_SPEED_LIMIT
    }

    /**
     * Result codes are not contiguous (0, 403, 404, 1004, 2001 to 2003, -1), so the lookup uses an
     * explicit switch rather than indexing by ordinal.
     */
    public enum Common_ErrorCode {
        SUCCESS(0),
        VALUE_IS_NONE(403),
        USER_NOT_LOGIN(1004),
        PROTOCOL_ERROR(404),
        LOGINED_AND_NOT_AUTHORIZE(2001),
        TOKEN_EXPIRED(2002),
        TOKEN_ERROR(2003),
        OTHER_ERROR(-1);
        
        /**
         * Assigned once by the constructor and then only read by getValue.
         */
        private int value;

        private Common_ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Gives the int back for the enum-to-code direction, e.g. TOKEN_EXPIRED.getValue() returns
         * 2002.
         */
        public int getValue() {
            return this.value;
        }

        /**
         * Any code outside the seven listed, such as 500, goes to the default branch and yields
         * OTHER_ERROR, so the result is never null; -1 also reaches OTHER_ERROR through that
         * default, which matches its own value.
         */
        public static Common_ErrorCode getObjByValue(int value) {
            switch (value) {
                case 0:
                    return SUCCESS;
                case 403:
                    return VALUE_IS_NONE;
                case 404:
                    return PROTOCOL_ERROR;
                case 1004:
                    return USER_NOT_LOGIN;
                case 2001:
                    return LOGINED_AND_NOT_AUTHORIZE;
                case 2002:
                    return TOKEN_EXPIRED;
                case 2003:
                    return TOKEN_ERROR;
                default:
                    return OTHER_ERROR;
            }
        }
    }

    public enum TaskOperationType {
        PAUSE,
        RESTART,
        RESTORE
    }

    /**
     * Its int has no getter, so it can only be read in the code-to-enum direction through
     * getObjByValue.
     */
    public enum VIP_Type {
        PLATINUM_MEMBER(0),
        COMMCON_MEMBER(1);
        
        private int value;

        private VIP_Type(int value) {
            this.value = value;
        }

        /**
         * Only 0 and 1 are matched; any other value, e.g. 2, leaves obj at its initial null, so a
         * null result means the code was not recognised.
         */
        public static VIP_Type getObjByValue(int value) {
            VIP_Type obj = null;
            switch (value) {
                case 0:
                    obj = PLATINUM_MEMBER;
                    break;
                case 1:
                    obj = COMMCON_MEMBER;
                    break;
            }
            return obj;
        }
    }

    /**
     * Two-state flag with NO at 0 and YES at 1; its lookup returns null for any other code.
     */
    public enum Present_VIP {
        NO(0),
        YES(1);
        
        private int value;

        private Present_VIP(int value) {
            this.value = value;
        }

        public static Present_VIP getObjByValue(int value) {
            Present_VIP obj = null;
            switch (value) {
                case 0:
                    obj = NO;
                    break;
                case 1:
                    obj = YES;
                    break;
            }
            return obj;
        }
    }

    /**
     * MONTH is 0 and DAY is 1; codes other than these two give null from the lookup.
     */
    public enum Send_Type {
        MONTH(0),
        DAY(1);
        
        private int value;

        private Send_Type(int value) {
            this.value = value;
        }

        public static Send_Type getObjByValue(int value) {
            Send_Type obj = null;
            switch (value) {
                case 0:
                    obj = MONTH;
                    break;
                case 1:
                    obj = DAY;
                    break;
            }
            return obj;
        }
    }

    /**
     * DISABLED at 0 and ENABLED at 1; any other value leaves state as null.
     */
    public enum VipChannelState {
        DISABLED(0),
        ENABLED(1);
        
        private int value;

        private VipChannelState(int value) {
            this.value = value;
        }

        public static VipChannelState getObjByValue(int value) {
            VipChannelState state = null;
            switch (value) {
                case 0:
                    state = DISABLED;
                    break;
                case 1:
                    state = ENABLED;
                    break;
            }
            return state;
        }
    }

    /**
     * Unlike the two-state enums, an unknown code does not give null here but maps to INVAILD,
     * whose own value is -1.
     */
    public enum VipChannelType {
        FREE_THREE_TIMES(0),
        GREEN_CHANNEL(1),
        VIP_HIGH_SPEED(2),
        INVAILD(-1);
        
        private int value;

        private VipChannelType(int value) {
            this.value = value;
        }

        /**
         * 0 to 2 map to the three channel kinds; anything else, e.g. 3 or -1, reaches the default
         * branch and returns INVAILD.
         */
        public static VipChannelType getObjByValue(int value) {
            switch (value) {
                case 0:
                    return FREE_THREE_TIMES;
                case 1:
                    return GREEN_CHANNEL;
                case 2:
                    return VIP_HIGH_SPEED;
                default:
                    return INVAILD;
            }
        }
    }

    /**
     * Shares constant names with OffLineChannelState but not their numbers: INCREASING_SPEED is 2
     * here and 3 there, so a code must be decoded with the enum that matches its source.
     */
    public enum VipChannelOpened {
        UNUSED(0),
        SUBMITTING(1),
        INCREASING_SPEED(2),
        INCREASE_SPEED_FAILED(3),
        STOP_INCREASE_SPEED(4);
        
        private int value;

        private VipChannelOpened(int value) {
            this.value = value;
        }

        /**
         * Codes 0 to 4 map in declaration order; 5 or a negative code leaves obj null.
         */
        public static VipChannelOpened getObjByValue(int value) {
            VipChannelOpened obj = null;
            switch (value) {
                case 0:
                    obj = UNUSED;
                    break;
                case 1:
                    obj = SUBMITTING;
                    break;
                case 2:
                    obj = INCREASING_SPEED;
                    break;
                case 3:
                    obj = INCREASE_SPEED_FAILED;
                    break;
                case 4:
                    obj = STOP_INCREASE_SPEED;
                    break;
            }
            return obj;
        }
    }

    /**
     * Adds SERVER_DOWNLOADING at 2, which moves INCREASING_SPEED to 3 and the failure state to 4
     * compared with VipChannelOpened.
     */
    public enum OffLineChannelState {
        UNUSED(0),
        SUBMITTING(1),
        SERVER_DOWNLOADING(2),
        INCREASING_SPEED(3),
        INCREASE_FAILED(4);
        
        private int value;

        private OffLineChannelState(int value) {
            this.value = value;
        }

        /**
         * Codes 0 to 4 map in declaration order; any other code, e.g. 5, returns null.
         */
        public static OffLineChannelState getObjByValue(int value) {
            OffLineChannelState obj = null;
            switch (value) {
                case 0:
                    obj = UNUSED;
                    break;
                case 1:
                    obj = SUBMITTING;
                    break;
                case 2:
                    obj = SERVER_DOWNLOADING;
                    break;
                case 3:
                    obj = INCREASING_SPEED;
                    break;
                case 4:
                    obj = INCREASE_FAILED;
                    break;
            }
            return obj;
        }
    }

    /**
     * LICENSE_INVALID is 0 and LICENSE_VALID is 1, so a zero code maps to the invalid state.
     */
    public enum LicenseState {
        LICENSE_INVALID(0),
        LICENSE_VALID(1);
        
        private int value;

        private LicenseState(int value) {
            this.value = value;
        }

        public static LicenseState getObjByValue(int value) {
            LicenseState obj = null;
            switch (value) {
                case 0:
                    obj = LICENSE_INVALID;
                    break;
                case 1:
                    obj = LICENSE_VALID;
                    break;
            }
            return obj;
        }
    }

    /**
     * 0 means no device found and 1 means found; the lookup returns null for anything else.
     */
    public enum DiskState {
        NOT_FOUND_DEVICE(0),
        FOUND_DEVICE(1);
        
        private int value;

        private DiskState(int value) {
            this.value = value;
        }

        public static DiskState getObjByValue(int value) {
            DiskState obj = null;
            switch (value) {
                case 0:
                    obj = NOT_FOUND_DEVICE;
                    break;
                case 1:
                    obj = FOUND_DEVICE;
                    break;
            }
            return obj;
        }
    }

    /**
     * Here 0 is the normal state and 1 the exceptional one, the reverse of the flag enums where 1
     * means yes.
     */
    public enum NetState {
        NETWORK_NORMAL(0),
        NETWORK_EXCEPTION(1);
        
        private int value;

        private NetState(int value) {
            this.value = value;
        }

        public static NetState getObjByValue(int value) {
            NetState obj = null;
            switch (value) {
                case 0:
                    obj = NETWORK_NORMAL;
                    break;
                case 1:
                    obj = NETWORK_EXCEPTION;
                    break;
            }
            return obj;
        }
    }

    /**
     * Same 0/1 shape as DeviceState, with 0 for not bound and 1 for bound; the two are separate
     * types, so one cannot stand in for the other.
     */
    public enum DeviceEvenBindState {
        NOT_BINDED(0),
        HAS_BINDED(1);
        
        private int value;

        private DeviceEvenBindState(int value) {
            this.value = value;
        }

        public static DeviceEvenBindState getObjByValue(int value) {
            DeviceEvenBindState obj = null;
            switch (value) {
                case 0:
                    obj = NOT_BINDED;
                    break;
                case 1:
                    obj = HAS_BINDED;
                    break;
            }
            return obj;
        }
    }

    /**
     * DEVICE_UNBIND is 0 and DEVICE_BINDED is 1; other codes give null.
     */
    public enum DeviceState {
        DEVICE_UNBIND(0),
        DEVICE_BINDED(1);
        
        private int value;

        private DeviceState(int value) {
            this.value = value;
        }

        public static DeviceState getObjByValue(int value) {
            DeviceState obj = null;
            switch (value) {
                case 0:
                    obj = DEVICE_UNBIND;
                    break;
                case 1:
                    obj = DEVICE_BINDED;
                    break;
            }
            return obj;
        }
    }

    /**
     * 0 limits the search to BINDED_AND_HAS_KEY and 1 selects ALL; unmatched codes return null.
     */
    public enum SearchDeviceType {
        BINDED_AND_HAS_KEY(0),
        ALL(1);
        
        private int value;

        private SearchDeviceType(int value) {
            this.value = value;
        }

        public static SearchDeviceType getObjByValue(int value) {
            SearchDeviceType obj = null;
            switch (value) {
                case 0:
                    obj = BINDED_AND_HAS_KEY;
                    break;
                case 1:
                    obj = ALL;
                    break;
            }
            return obj;
        }
    }

    /**
     * OFF_LINE is 0 and ON_LINE is 1, so a zero code reads as offline.
     */
    public enum DeviceOnlineState {
        OFF_LINE(0),
        ON_LINE(1);
        
        private int value;

        private DeviceOnlineState(int value) {
            this.value = value;
        }

        public static DeviceOnlineState getObjByValue(int value) {
            DeviceOnlineState obj = null;
            switch (value) {
                case 0:
                    obj = OFF_LINE;
                    break;
                case 1:
                    obj = ON_LINE;
                    break;
            }
            return obj;
        }
    }

    /**
     * Codes are sparse: 0, then 8 through 15, then 37 and 38.
     */
    public enum TaskStatus {
        DOWNLOADING(0),
        WAITTING(8),
        PAUSE(9),
        STOP(10),
        SUCCESS(11),
        FAIL(12),
        UPLOAD(13),
        PREDOWNLOAD(14),
        DELETE(15),
        WAIT_IN_SERVER(37),
        FAIL_IN_SERVER(38);
        
        private int value;

        private TaskStatus(int value) {
            this.value = value;
        }

        /**
         * Codes 1 to 7, 16 to 36 and anything above 38 fall through the switch and return null;
         * for example 5 returns null while 9 returns PAUSE.
         */
        public static TaskStatus getObjByValue(int value) {
            TaskStatus result = null;
            switch (value) {
                case 0:
                    result = DOWNLOADING;
                    break;
                case 8:
                    result = WAITTING;
                    break;
                case 9:
                    result = PAUSE;
                    break;
                case 10:
                    result = STOP;
                    break;
                case 11:
                    result = SUCCESS;
                    break;
                case 12:
                    result = FAIL;
                    break;
                case 13:
                    result = UPLOAD;
                    break;
                case 14:
                    result = PREDOWNLOAD;
                    break;
                case 15:
                    result = DELETE;
                    break;
                case 37:
                    result = WAIT_IN_SERVER;
                    break;
                case 38:
                    result = FAIL_IN_SERVER;
                    break;
            }
            return result;
        }
    }

    /**
     * Has no numeric code; constants are told apart only by identity.
     */
    public enum RequestTaskType {
        UNCOMPLETE_TASK,
        COMPLETED_TASK,
        Task_IN_RECYCLE,
        SUBMIT_FAILED_TASK
    }

    /**
     * Plain two-constant enum without an int, unlike Present_VIP, which pairs NO and YES with 0
     * and 1.
     */
    public enum NeedUrlType {
        NO,
        YES
    }

    /**
     * Numbering starts at 1, so a code of 0 has no matching constant.
     */
    public enum TaskType {
        COMMON_TASK(1),
        BT_TASK(2),
        EMULE_TASK(3);
        
        private int value;

        private TaskType(int value) {
            this.value = value;
        }

        /**
         * Named getTaskTypeByValue rather than getObjByValue as elsewhere; 0 or 4 returns null.
         */
        public static TaskType getTaskTypeByValue(int value) {
            TaskType taskType = null;
            switch (value) {
                case 1:
                    taskType = COMMON_TASK;
                    break;
                case 2:
                    taskType = BT_TASK;
                    break;
                case 3:
                    taskType = EMULE_TASK;
                    break;
            }
            return taskType;
        }
    }

    /**
     * Codes fall in two bands, 23753 to 23758 and 24352 to 24569, with gaps inside both, which is
     * why the lookup searches instead of switching.
     */
    public enum VipChannelFailCode {
        HIGH_SPEED_CHANNEL_DISABLED(24553),
        USING_HIGH_SPEED_CHANNEL(24557),
        UNUSED_HIGH_SPEED_CHANNEL(24558),
        BT_DISABLED_CHANNEL(24559),
        ACCESSING_HIGH_SPEED_CHANNEL(24560),
        PROCOCAL_ERROR(24563),
        INVAILD_USER(24564),
        JUMPKEY_INVAILD(24565),
        CID_OR_FILE_SIZE_ERROR(24566),
        NOTHING_RESOURCE(24568),
        HTTP_FORMAT_ERROR(24569),
        SPACE_NOT_ENOUGH(23753),
        INCREASING_SPEED(23754),
        GCID_IS_EMPTY(23756),
        THUNDER_VER_ERROR(23757),
        NOT_FOUND_GCID(23758),
        SERVER_INTERNAL_ERROR(24352),
        PARAMTERS_ERROR(24353),
        TASK_NOT_EXIST(24354),
        USER_LOCKED(24356),
        RESOURCE_REPORT(24358),
        RESOURCE_SENSITIVE_AND_REPORT(24359);
        
        private int value;

        private VipChannelFailCode(int value) {
            this.value = value;
        }

        /**
         * Walks values() linearly without breaking, so it checks all 22 constants; no two share a
         * value, so at most one matches, and a code such as 0 that matches none returns null.
         */
        public static VipChannelFailCode getObjByValue(int value) {
            VipChannelFailCode failCode = null;
            VipChannelFailCode[] values = values();
            for (VipChannelFailCode item : values) {
                if (item.value == value) {
                    failCode = item;
                }
            }
            return failCode;
        }
    }

    /**
     * Codes are 1 to 3 for the PC types, then multiples of ten from 10 to 70.
     */
    public enum DeviceType {
        PC_Linux_OS(1),
        PC_WINDOWS_THUNDER(2),
        PC_WINDOWS_THUNDER_VIP(3),
        PLAYER(10),
        ROUTER(20),
        NAS(30),
        WIFI_DISK(40),
        MOBILE_PHONE(50),
        PAD(60),
        OTHER(70);
        
        private int value;

        private DeviceType(int value) {
            this.value = value;
        }

        /**
         * Named GetDeviceType; codes outside the listed set, e.g. 4 or 15, return null.
         */
        public static DeviceType GetDeviceType(int value) {
            DeviceType deviceType = null;
            switch (value) {
                case 1:
                    deviceType = PC_Linux_OS;
                    break;
                case 2:
                    deviceType = PC_WINDOWS_THUNDER;
                    break;
                case 3:
                    deviceType = PC_WINDOWS_THUNDER_VIP;
                    break;
                case 10:
                    deviceType = PLAYER;
                    break;
                case 20:
                    deviceType = ROUTER;
                    break;
                case 30:
                    deviceType = NAS;
                    break;
                case 40:
                    deviceType = WIFI_DISK;
                    break;
                case 50:
                    deviceType = MOBILE_PHONE;
                    break;
                case 60:
                    deviceType = PAD;
                    break;
                case 70:
                    deviceType = OTHER;
                    break;
            }
            return deviceType;
        }
    }

    /**
     * Numbered independently of TaskStatus: WAITTING is 0 here but 8 there, and DOWNLOADING is 1
     * here but 0 there.
     */
    public enum BTSubtaskInfoState {
        WAITTING(0),
        DOWNLOADING(1),
        COMPLETED(2),
        FAILED(3);
        
        private int value;

        private BTSubtaskInfoState(int value) {
            this.value = value;
        }

        /**
         * 0 to 3 map in declaration order; any other code returns null.
         */
        public static BTSubtaskInfoState getObjByValue(int value) {
            BTSubtaskInfoState resultObj = null;
            switch (value) {
                case 0:
                    resultObj = WAITTING;
                    break;
                case 1:
                    resultObj = DOWNLOADING;
                    break;
                case 2:
                    resultObj = COMPLETED;
                    break;
                case 3:
                    resultObj = FAILED;
                    break;
            }
            return resultObj;
        }
    }
}
