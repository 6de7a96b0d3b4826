/*
 * Receives an int code and a tip string after a task is created.
 */
package com.priviren.xcloud.interfaces;

/**
 * 创建传输任务成功后的监听
 */

public interface OnTransmissionTaskCreateSuccessListener {
    void onTransmissionTaskCreateSuccess(int code, String tip);
}
