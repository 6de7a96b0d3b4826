// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.Seek (UPnP stack): the AVTransport action Seek.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, String relativeTimeTarget) {
        // Cling also sends InstanceID 0; this stub sends only Unit and Target.
        super(new ActionInvocation(service, "Seek").setInput("Unit", "REL_TIME").setInput("Target", relativeTimeTarget));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
