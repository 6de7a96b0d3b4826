// Stand-in for Cling's org.teleal.cling.android.AndroidUpnpService (UPnP stack): what the bound service's binder offers.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {

    ControlPoint getControlPoint();

    Registry getRegistry();
}
