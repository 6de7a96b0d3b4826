package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/** Sign-in SDK stand-in (see WJLoginHelper): answer of a password login, on the main thread. */
public interface OnLoginCallback {
    void onSuccess();

    void onFail(FailResult result, JumpResult jump, PicDataInfo pic);

    /** pic: an image code to type with the next try, or null. */
    void onFail(FailResult result, PicDataInfo pic);

    void onError(String error);
}
