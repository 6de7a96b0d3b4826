package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/** Sign-in SDK stand-in (see WJLoginHelper): whether registering needs an image code, on the main thread. */
public interface OnNeedImageCodeCallBack {
    /** pic: the image code to type, or null when none is needed. */
    void onSuccess(PicDataInfo pic);

    void onFail(FailResult result);

    void onError(String error);
}
