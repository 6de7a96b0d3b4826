package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.User;

/**
 * 登陆状态发生变化
 *
 */
public interface OnLoginSessionChangedListener {
    /**
     * 注销
     * @param oldUser 注销的用户
     * @param currUser 当前用户
     */
    void onUnLogin(User oldUser, User currUser);

    /**
     * 登陆
     * @param oldUser 登陆的用户
     * @param currUser 当前用户
     *
     */
    void onLogin(User oldUser, User currUser);
}
