// Stand-in for Cling's org.teleal.cling.controlpoint.ActionCallback (UPnP stack): one action sent to a device; the answer
// comes back through success() or failure() (failure with no response when the device does not answer).
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public void run() {
        Device device = actionInvocation.getService().getDevice();
        if (!device.isReachable()) {
            failure(actionInvocation, null, "Connection error or no response received");
            return;
        }
        try {
            device.invoke(actionInvocation);
        } catch (ActionException e) {
            failure(actionInvocation, new UpnpResponse(UpnpResponse.INTERNAL_SERVER_ERROR, e.getMessage()),
                    "Error: " + e.getMessage() + " (" + e.getErrorCode() + ")");
            return;
        }
        success(actionInvocation);
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
