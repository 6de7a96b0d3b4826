// Stand-in for Cling's org.teleal.cling.model.meta.Device (UPnP stack): a UPnP device with its type and services; it
// answers the actions sent to its services.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.List;

public abstract class Device {

    private final DeviceType type;
    private final String friendlyName;
    private final List<Service> services = new ArrayList<Service>();

    protected Device(DeviceType type, String friendlyName, ServiceType... serviceTypes) {
        this.type = type;
        this.friendlyName = friendlyName;
        for (ServiceType serviceType : serviceTypes) {
            services.add(new Service(serviceType, this));
        }
    }

    public DeviceType getType() {
        return type;
    }

    public String getDisplayString() {
        return friendlyName;
    }

    /** The first service of the given type in the given version or a later one; null if the device has none. */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().implementsVersion(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public boolean isReachable() {
        return true;
    }

    /** Runs the action on this device, filling its output arguments. */
    public void invoke(ActionInvocation invocation) throws ActionException {
        throw new ActionException(401, "Invalid Action");
    }
}
