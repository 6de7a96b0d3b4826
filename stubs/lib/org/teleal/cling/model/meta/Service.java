// Stand-in for Cling's org.teleal.cling.model.meta.Service (UPnP stack): a service of a device.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;

public class Service {

    private final ServiceType serviceType;
    private final Device device;

    public Service(ServiceType serviceType, Device device) {
        this.serviceType = serviceType;
        this.device = device;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }
}
