// Stand-in for Cling's org.teleal.cling.registry.Registry (UPnP stack): the devices found so far and their listeners.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cling's Registry is an interface and tells listeners on executor threads; here the class is
 * concrete and tells them on the caller's thread.
 */
public class Registry {

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
    private final List<RemoteDevice> remoteDevices = new ArrayList<RemoteDevice>();

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    /** Adds a device the search found; listeners hear of it the first time only. */
    public void addDevice(RemoteDevice device) {
        synchronized (remoteDevices) {
            if (remoteDevices.contains(device)) {
                return;
            }
            remoteDevices.add(device);
        }
        // Both events fire together here, while in Cling discovery starts before the descriptors
        // are fetched.
        for (RegistryListener listener : listeners) {
            listener.remoteDeviceDiscoveryStarted(this, device);
            listener.remoteDeviceAdded(this, device);
        }
    }

    public void removeAllRemoteDevices() {
        List<RemoteDevice> removed;
        synchronized (remoteDevices) {
            removed = new ArrayList<RemoteDevice>(remoteDevices);
            remoteDevices.clear();
        }
        for (RemoteDevice device : removed) {
            for (RegistryListener listener : listeners) {
                listener.remoteDeviceRemoved(this, device);
            }
        }
    }
}
