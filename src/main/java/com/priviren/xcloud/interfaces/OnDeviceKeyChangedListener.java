/*
 * Notified when a device key changes, receiving the previous key as oldKey.
 */
package com.priviren.xcloud.interfaces;

public interface OnDeviceKeyChangedListener {

    void deviceKeyChanged(String oldKey);
}
