/*
 * Integer codes for the default directory kinds, from 0 for TYPE_ALL to 5 for TYPE_LATELY.
 */
package com.priviren.xcloud.type;

public enum GetDefaultDirectoryType {
    TYPE_ALL(0),
    TYPE_IMAGE(1),
    TYPE_AUDIO(2),
    TYPE_VIDEO(3),
    TYPE_DOCUMENT(4),
    TYPE_LATELY(5);

    private int value;

    private GetDefaultDirectoryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The result does not depend on the instance it is called on; an unknown code falls back to
     * TYPE_ALL.
     */
    public GetDefaultDirectoryType getObject(int value) {
        for (GetDefaultDirectoryType type : GetDefaultDirectoryType.values()) {
            if (type.value == value)
                return type;
        }
        return TYPE_ALL;
    }
}
