package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/** Sign-in SDK stand-in (see WJLoginHelper): a new image code, on the main thread. */
public interface OnRefreshCheckCodeCallback {
    void onSuccess(PicDataInfo pic);

    void onFail(FailResult result);

    void onError(String error);
}
