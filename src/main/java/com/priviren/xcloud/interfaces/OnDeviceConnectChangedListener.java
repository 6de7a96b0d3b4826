/*
 * Listener for connection changes: connected, with a Device and an open flag, or disconnected.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.Device;

public interface OnDeviceConnectChangedListener {

    void onDeviceConnected(Device device, boolean open);

    /**
     * 当前设备的连接被断开。
     */
    void onDeviceDisconnect();

}
