// Stand-in for Cling's org.teleal.cling.support.renderingcontrol.callback.SetMute (UPnP stack): the RenderingControl action SetMute.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {

    public SetMute(Service service, boolean desiredMute) {
        // Cling also sends InstanceID 0; this stub sends Channel and DesiredMute only.
        super(new ActionInvocation(service, "SetMute").setInput("Channel", "Master").setInput("DesiredMute", desiredMute ? "1" : "0"));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
