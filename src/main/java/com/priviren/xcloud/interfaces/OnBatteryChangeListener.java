package com.priviren.xcloud.interfaces;

public interface OnBatteryChangeListener {

    /**
     * 充电状态改变。
     *
     * @param isCharging 当前“是否处于充电状态”
     */
    void onBatteryIsCharging(boolean isCharging);

    /**
     * 当前电量改变。
     *
     * @param currLevel 电量值
     */
    void onBatteryLevelChange(int currLevel);

    /**
     * Separate from onBatteryIsCharging, though both carry a charging flag.
     */
    void onDeviceOpenCharging(boolean isCharging);
}
