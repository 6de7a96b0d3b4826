// Stand-in for Cling's org.teleal.cling.UpnpServiceImpl (UPnP stack): one registry and the control point working on it.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class UpnpServiceImpl implements UpnpService {

    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void shutdown() {
        controlPoint.shutdown();
    }
}
