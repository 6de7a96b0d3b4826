/*
 * Receives the full Device list whenever the user's device list changes.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.Device;

import java.util.List;

public interface OnUserDeviceListChangedListener {

    void OnUserDeviceListChanged(List<Device> deviceList);

}
