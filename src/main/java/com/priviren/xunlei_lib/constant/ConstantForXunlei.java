/*
 * Holds the fixed strings and numbers a client uses to reach the remote service: credentials, the
 * text encoding, endpoint paths for token, device, task and channel operations, and protocol
 * parameters. Nothing here is computed; every member is a compile-time constant.
 */
package com.priviren.xunlei_lib.constant;

public class ConstantForXunlei {
    /**
     * Most endpoint strings carry no scheme and end with '?', so a query string can be appended
     * directly; HTTP_PROCOCAL_HEADER and HTTPS_PROCOCAL_HEADER hold the scheme prefixes.
     */
    public static final String ACCESS_TOKEN_URL = "api.yuancheng.cyvolio.com/grantToken?";
    /**
     * Charset name in the form Java's charset lookup accepts, which matches names without regard
     * to case.
     */
    public static final String APP_DEFAULT_ENCODE = "utf-8";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String AUTH_CALLBACK_URL = "http://api.yuancheng.cyvolio.com";
    /**
     * Holds the same string as GET_BT_SUB_LIST_URL, so both names point at one endpoint.
     */
    public static final String BT_SUBTASK_URL = "api.yuancheng.cyvolio.com/getBtSubList?";
    public static final int CLIENT_TYPE = 16;
    public static final String CREATE_BT_TASK_URL = "api.yuancheng.cyvolio.com/createBtTask?";
    public static final String CREATE_TASK_URL = "api.yuancheng.cyvolio.com/createTask?";
    public static final String DELETE_TASK_URL = "api.yuancheng.cyvolio.com/del?";
    public static final String DEVICE_BIND_URL = "api.yuancheng.cyvolio.com/bind?";
    public static final String DEVICE_FREE_SPACE_URL = "api.yuancheng.cyvolio.com/boxSpace?";
    public static final String DEVICE_LIST_URL = "api.yuancheng.cyvolio.com/listPeer?";
    public static final String DEVICE_STATE_URL = "api.yuancheng.cyvolio.com/setStatus?";
    public static final String DEVICE_UNBIND_URL = "api.yuancheng.cyvolio.com/unbind?";
    public static final String Device_RENAME_URL = "api.yuancheng.cyvolio.com/rename?";
    /**
     * Unlike most endpoint strings, this one and GET_XUNLEI_LOGIN_URL already include the https
     * scheme, so prepending a header constant to them would double it.
     */
    public static final String GET_ACCOUNT_ACCESS_TOKEN_URL = "https://open-api-auth.cyvolio.com/auth2/token?";
    public static final String GET_BT_SUB_LIST_URL = "api.yuancheng.cyvolio.com/getBtSubList?";
    public static final String GET_USER_INFO_URL = "api.yuancheng.cyvolio.com/getUserInfo?";
    public static final String GET_XUNLEI_LOGIN_URL = "https://open-api-auth.cyvolio.com/platform?";
    public static final String HTTPS_PROCOCAL_HEADER = "https://";
    public static final String HTTP_PROCOCAL_HEADER = "http://";
    public static final String LOGIN_DEVICE_URL = "api.yuancheng.cyvolio.com/login?";
    public static final String LOGIN_OUT_DEVICE_URL = "api.yuancheng.cyvolio.com/logout?";
    public static final String OPEN_OFFLINE_CHANNEL_URL = "api.yuancheng.cyvolio.com/openLixianChannel?";
    public static final String OPEN_VIP_CHANNEL_URL = "api.yuancheng.cyvolio.com/openVipChannel?";
    public static final String PASUE_TASK_URL = "api.yuancheng.cyvolio.com/pause?";
    public static final int PROCOCAL_VER = 2;
    public static final String REFRESH_TOKEN_URL = "api.yuancheng.cyvolio.com/refreshToken?";
    public static final String REMOTE_SCOPE = "yuancheng";
    public static final String RESTART_TASK_URL = "api.yuancheng.cyvolio.com/start?";
    public static final String RESTORE_TASK_URL = "api.yuancheng.cyvolio.com/restore?";
    public static final String TASK_DEPEND_INFO_URL = "api.yuancheng.cyvolio.com/urlResolve?";
    public static final String TASK_LIST_URL = "api.yuancheng.cyvolio.com/list?";
    public static final String UPLOAD_BT_FILE_URL = "api.yuancheng.cyvolio.com/btCheck?";
}
