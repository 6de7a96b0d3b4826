// Stand-in for Cling's org.teleal.cling.model.meta.RemoteDevice (UPnP stack): a device found on the network.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

public abstract class RemoteDevice extends Device {

    protected RemoteDevice(DeviceType type, String friendlyName, ServiceType... serviceTypes) {
        super(type, friendlyName, serviceTypes);
    }
}
