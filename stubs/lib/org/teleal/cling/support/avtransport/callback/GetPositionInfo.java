// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.GetPositionInfo (UPnP stack): the AVTransport action GetPositionInfo.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        // Sends no InstanceID, which Cling sets to 0.
        super(new ActionInvocation(service, "GetPositionInfo"));
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Only these three outputs are kept; Cling also reads the track number, URI and metadata.
        received(invocation, new PositionInfo(invocation.getOutput("TrackDuration"), invocation.getOutput("RelTime"),
                invocation.getOutput("AbsTime")));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
