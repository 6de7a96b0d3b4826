// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.GetMediaInfo (UPnP stack): the AVTransport action GetMediaInfo.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.MediaInfo;

public abstract class GetMediaInfo extends ActionCallback {

    public GetMediaInfo(Service service) {
        // Cling also sends InstanceID 0; this stub sends no inputs.
        super(new ActionInvocation(service, "GetMediaInfo"));
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Keeps only CurrentURI and MediaDuration of the answer.
        received(invocation, new MediaInfo(invocation.getOutput("CurrentURI"), invocation.getOutput("MediaDuration")));
    }

    public abstract void received(ActionInvocation invocation, MediaInfo mediaInfo);
}
