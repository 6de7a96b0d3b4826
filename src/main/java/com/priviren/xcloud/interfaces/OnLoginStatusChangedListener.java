package com.priviren.xcloud.interfaces;

/**
 * 监听登录状态变化
 *
 */

public interface OnLoginStatusChangedListener {
    /**
     * 开始登陆
     */
    void onLoginStarted();

    /**
     * 登陆结束
     */
    void onLoginEnd();
}
