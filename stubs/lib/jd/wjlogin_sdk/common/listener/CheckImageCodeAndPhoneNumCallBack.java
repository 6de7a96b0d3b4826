package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/** Sign-in SDK stand-in (see WJLoginHelper): check of a phone number to register, on the main thread. */
public interface CheckImageCodeAndPhoneNumCallBack {
    void onSuccess();

    /** pic: a new image code after a wrong one, or null. */
    void onFail(FailResult result, PicDataInfo pic);

    void onError(String error);
}
