// Stand-in for Cling's org.teleal.cling.model.types.UDAServiceType (UPnP stack): a standard (schemas-upnp-org) service type.
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {

    public static final String DEFAULT_NAMESPACE = "schemas-upnp-org";

    public UDAServiceType(String type) {
        this(type, 1);
    }

    public UDAServiceType(String type, int version) {
        super(DEFAULT_NAMESPACE, type, version);
    }
}
