package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.type.LoginResult;

/**
 * 用户登陆和自动连接结束的后续操作
 *
 */

public interface OnUserAutoLoginAndConnectEndListener {

    /**
     * 用户所有操作结束的后续操作
     *
     * @param errorCode   错误码
     * @param currentUser 当前用户
     */
    void onUserAutoLoginAndConnectEnd(LoginResult errorCode, User currentUser);
}
