/*
 * Predicate on Device: accept returns true for devices passing the filter.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.Device;

public interface DeviceFilter {

    boolean accept(Device device);
}
