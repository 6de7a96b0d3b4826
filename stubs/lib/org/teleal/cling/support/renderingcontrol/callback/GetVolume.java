// Stand-in for Cling's org.teleal.cling.support.renderingcontrol.callback.GetVolume (UPnP stack): the RenderingControl action GetVolume.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class GetVolume extends ActionCallback {

    public GetVolume(Service service) {
        // Sends no InstanceID, which Cling sets to 0.
        super(new ActionInvocation(service, "GetVolume").setInput("Channel", "Master"));
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Integer.parseInt throws NumberFormatException when CurrentVolume is missing or not a
        // number.
        received(invocation, Integer.parseInt(invocation.getOutput("CurrentVolume")));
    }

    public abstract void received(ActionInvocation invocation, int currentVolume);
}
