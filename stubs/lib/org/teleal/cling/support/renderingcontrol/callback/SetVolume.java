// Stand-in for Cling's org.teleal.cling.support.renderingcontrol.callback.SetVolume (UPnP stack): the RenderingControl action SetVolume.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {

    public SetVolume(Service service, long newVolume) {
        // Cling also sends InstanceID 0; this stub sends Channel and DesiredVolume only.
        super(new ActionInvocation(service, "SetVolume").setInput("Channel", "Master").setInput("DesiredVolume", String.valueOf(newVolume)));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
