// Stand-in for Cling's org.teleal.cling.model.action.ActionException (UPnP stack): a device's error answer to an action.
package org.teleal.cling.model.action;

public class ActionException extends Exception {

    private final int errorCode;

    public ActionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
