package com.priviren.newifijd.thirdparty.nineoldandroids.util;

/**
 * Thrown when the property being animated does not exist on the target object.
 *
 */
public class NoSuchPropertyException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it; s becomes the message.
     */
    public NoSuchPropertyException(String s) {
        super(s);
    }
}
