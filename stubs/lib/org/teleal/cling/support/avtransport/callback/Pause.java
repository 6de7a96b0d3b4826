// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.Pause (UPnP stack): the AVTransport action Pause.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        // Sends no InstanceID, unlike Cling, which sends 0.
        super(new ActionInvocation(service, "Pause"));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
