// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.GetTransportInfo (UPnP stack): the AVTransport action GetTransportInfo.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {

    public GetTransportInfo(Service service) {
        // Sends no InstanceID, which Cling sets to 0.
        super(new ActionInvocation(service, "GetTransportInfo"));
    }

    @Override
    public void success(ActionInvocation invocation) {
        // TransportState.valueOf throws IllegalArgumentException for a state string outside the
        // enum.
        received(invocation, new TransportInfo(TransportState.valueOf(invocation.getOutput("CurrentTransportState"))));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
