/*
 * Receives the whole current Device list whenever the LAN device list changes.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.Device;

import java.util.List;

public interface OnLanDeviceListChangedListener {
    void onLanDeviceListChanged(List<Device> deviceList);
}
