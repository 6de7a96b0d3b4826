package jd.wjlogin_sdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * Stands in for the sign-in SDK (jd.wjlogin_sdk, served by no registry), with only the members the
 * app calls. Each call is a form post to the sign-in server stand-in (stubs/host SignInServer) at
 * SERVER + operation, made on a worker thread; its JSON answer ({code, msg, pic{id,data}, pin, a2,
 * expire}, code 0 = done) comes back to the callback on the main thread: onSuccess, onFail with
 * the server's code and message (and a new image code when it sends one), or onError when the
 * server cannot be reached. A successful login keeps the account's pin and A2 ticket.
 */
public class WJLoginHelper {

    private static final String SERVER = "https://wlogin.signin.example/";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ClientInfo mClientInfo;
    private String mPin;
    private String mA2;

    /** The server's answer: fail is null when it is done; pic is a new image code or null. */
    private interface Answer {
        void on(JSONObject reply, FailResult fail, PicDataInfo pic);
    }

    private interface OnError {
        void onError(String error);
    }

    public WJLoginHelper(Context context, ClientInfo clientInfo) {
        mClientInfo = clientInfo;
    }

    /** Develop mode would pick a test server; the stand-in has one server. */
    public void SetDevleop(boolean develop) {
    }

    /** The device id the real SDK makes for itself; the stand-in needs none. */
    public void createGuid() {
    }

    /** App start / stop report; the stand-in reports nothing. */
    public void reportAppStatus(byte status) {
    }

    public String getPin() {
        return mPin;
    }

    public String getA2() {
        return mA2;
    }

    public void JDLoginWithPassword(String account, String md5Password, PicDataInfo pic, boolean reSendVC,
            final OnLoginCallback callback) {
        post("login", (reply, fail, newPic) -> {
            if (fail != null) {
                callback.onFail(fail, newPic);
            } else {
                mPin = reply.optString("pin");
                mA2 = reply.optString("a2");
                callback.onSuccess();
            }
        }, callback::onError, "account", account, "password", md5Password, "picid", picId(pic),
                "authcode", pic == null ? null : pic.getAuthCode());
    }

    public void refreshImageCode(PicDataInfo pic, final OnRefreshCheckCodeCallback callback) {
        post("refreshimage", (reply, fail, newPic) -> {
            if (fail != null) {
                callback.onFail(fail);
            } else {
                callback.onSuccess(newPic);
            }
        }, callback::onError, "picid", picId(pic));
    }

    public void isNeedImageCode(final OnNeedImageCodeCallBack callback) {
        post("needimagecode", (reply, fail, newPic) -> {
            if (fail != null) {
                callback.onFail(fail);
            } else {
                callback.onSuccess(newPic);
            }
        }, callback::onError);
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo pic, String phone, boolean checkImageCode,
            final CheckImageCodeAndPhoneNumCallBack callback) {
        post("checkphone", (reply, fail, newPic) -> {
            if (fail != null) {
                callback.onFail(fail, newPic);
            } else {
                callback.onSuccess();
            }
        }, callback::onError, "phone", phone, "picid", picId(pic), "authcode", pic == null ? null : pic.getAuthCode(),
                "checkimage", String.valueOf(checkImageCode));
    }

    public void unBindPhoneNum(String phone, final OnGetMessagePwdExpireTimeCallback callback) {
        post("unbind", (reply, fail, newPic) -> {
            if (fail != null) {
                callback.onFail(fail);
            } else {
                callback.onSuccess(reply.optInt("expire"));
            }
        }, callback::onError, "phone", phone);
    }

    public void getMessageCode(String phone, final OnGetMessageCodeCallback callback) {
        post("smscode", (reply, fail, newPic) -> {
            if (fail != null) {
                callback.onFail(fail);
            } else {
                callback.onSuccess(reply.optInt("expire"));
            }
        }, callback::onError, "phone", phone);
    }

    public void checkMessageCode(String phone, String code, OnCommonCallback callback) {
        common("checksms", callback, "phone", phone, "code", code);
    }

    public void setLoginPassword(String phone, String password, OnCommonCallback callback) {
        common("setpassword", callback, "phone", phone, "password", password);
    }

    private void common(String operation, final OnCommonCallback callback, String... form) {
        post(operation, (reply, fail, newPic) -> {
            if (fail != null) {
                callback.onFail(fail);
            } else {
                callback.onSuccess();
            }
        }, callback::onError, form);
    }

    private static String picId(PicDataInfo pic) {
        return pic == null ? null : pic.getPicId();
    }

    /** Posts form (name, value, ...) to the server on a worker thread; answers on the main thread. */
    private void post(final String operation, final Answer answer, final OnError error, final String... form) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject reply = new JSONObject(send(operation, form));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int code = reply.optInt("code", -1);
                            JSONObject pic = reply.optJSONObject("pic");
                            answer.on(reply, code == 0 ? null : new FailResult(code, reply.optString("msg")),
                                    pic == null ? null : new PicDataInfo(pic.optString("id"),
                                            Base64.decode(pic.optString("data"), Base64.DEFAULT)));
                        }
                    });
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            error.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "wjlogin-" + operation).start();
    }

    private String send(String operation, String... form) throws Exception {
        StringBuilder body = new StringBuilder("appid=" + mClientInfo.getDwAppID());
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (form[i + 1] != null) {
                body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + operation).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
