// Stand-in for Cling's org.teleal.cling.UpnpService (UPnP stack): the control point and registry of one stack.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface UpnpService {

    ControlPoint getControlPoint();

    Registry getRegistry();

    void shutdown();
}
