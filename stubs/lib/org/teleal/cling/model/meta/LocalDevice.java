// Stand-in for Cling's org.teleal.cling.model.meta.LocalDevice (UPnP stack): a device this stack hosts.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

public abstract class LocalDevice extends Device {

    protected LocalDevice(DeviceType type, String friendlyName, ServiceType... serviceTypes) {
        super(type, friendlyName, serviceTypes);
    }
}
