package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** Sign-in SDK stand-in (see WJLoginHelper): done or not, on the main thread. */
public interface OnCommonCallback {
    void onSuccess();

    void onFail(FailResult result);

    void onError(String error);
}
