package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.Device;

/**
 * Both start and end receive the device being connected.
 */
public interface OnDeviceConnectingChangedListener {
    /**
     * 当前设备开始连接
     *
     * @param currDevice 设备
     */
    void onConnectStart(Device currDevice);

    /**
     * 当前设备连接结束
     *
     * @param currDevice 设备
     */
    void onConnectEnd(Device currDevice);

}
