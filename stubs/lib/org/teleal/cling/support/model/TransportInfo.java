// Stand-in for Cling's org.teleal.cling.support.model.TransportInfo (UPnP stack): the answer of GetTransportInfo.
package org.teleal.cling.support.model;

public class TransportInfo {

    private final TransportState currentTransportState;

    public TransportInfo(TransportState currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }
}
