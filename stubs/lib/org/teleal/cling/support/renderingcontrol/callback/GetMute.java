// Stand-in for Cling's org.teleal.cling.support.renderingcontrol.callback.GetMute (UPnP stack): the RenderingControl action GetMute.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class GetMute extends ActionCallback {

    public GetMute(Service service) {
        // Sends no InstanceID, which Cling sets to 0.
        super(new ActionInvocation(service, "GetMute").setInput("Channel", "Master"));
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Mute holds only when the output is the string "1"; any other value, null included, reads
        // as false.
        received(invocation, "1".equals(invocation.getOutput("CurrentMute")));
    }

    public abstract void received(ActionInvocation invocation, boolean currentMute);
}
