// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.SetAVTransportURI (UPnP stack): the AVTransport action SetAVTransportURI.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        // Cling also sends InstanceID 0; this stub sends only the URI and metadata.
        super(new ActionInvocation(service, "SetAVTransportURI").setInput("CurrentURI", uri).setInput("CurrentURIMetaData", metadata));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
