// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.Play (UPnP stack): the AVTransport action Play.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    public Play(Service service, String speed) {
        // Cling also sends InstanceID 0; this stub sends only Speed.
        super(new ActionInvocation(service, "Play").setInput("Speed", speed));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
