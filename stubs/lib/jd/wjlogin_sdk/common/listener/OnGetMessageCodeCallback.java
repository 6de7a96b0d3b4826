package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** Sign-in SDK stand-in (see WJLoginHelper): an SMS code was sent, on the main thread. */
public interface OnGetMessageCodeCallback {
    /** expiredTime: seconds the code stays valid. */
    void onSuccess(int expiredTime);

    void onFail(FailResult result);

    void onError(String error);
}
