package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** Sign-in SDK stand-in (see WJLoginHelper): a phone number was unbound, on the main thread. */
public interface OnGetMessagePwdExpireTimeCallback {
    /** expiredTime: seconds the old password stays valid. */
    void onSuccess(int expiredTime);

    void onFail(FailResult result);

    void onError(String error);
}
