/*
 * Authenticates the app against the currently connected router, trying credentials in turn: the
 * logged-in user's account, then ones stored on the connected or last-used device, then the
 * default root account, and finally a dialog where the user types them. startVerifyRouterUser
 * picks the first source, and verifyByDevice supplies the stored or default ones. Each attempt
 * goes through verifyRouterUser, which runs the blocking authentication call on a worker thread
 * and handles the result on the UI thread. A wrong password can chain into
 * showRouterAuthenticationDialog, whose confirm button calls verifyRouterUser again. A success is
 * remembered in a volatile flag on the singleton until a device disconnect clears it.
 */
package com.priviren.xcloud.services.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.constant.RouterConstant;
import com.priviren.xcloud.database.DeviceSqliteHelper;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.router.RouterResponseType;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XAlertDialog;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;

public class RouterVerifyServiceImpl implements BaseService {
    
    /**
     * Shared instance created by getInstance; the disconnect listener and the success branch of
     * verifyRouterUser both act on this reference.
     */
    private static RouterVerifyServiceImpl instance = null;
    
    /**
     * Registered once, when getInstance first builds the instance, so that any device disconnect
     * forces the next startVerifyRouterUser call to authenticate again.
     */
    private static OnDeviceConnectChangedListener onDeviceConnectChangedListener = new OnDeviceConnectChangedListener() {
        
        @Override
        public void onDeviceDisconnect() {
            if (instance != null) {
                instance.disableAuthenticate();
            }
        }
        
        @Override
        public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
        }
    };
    
    /**
     * Synchronized so that two callers racing on first use cannot create two instances or register
     * the disconnect listener twice.
     */
    public static synchronized RouterVerifyServiceImpl getInstance() {
        if (instance == null) {
            instance = new RouterVerifyServiceImpl();
            Global.getInstance().registerOnDeviceConnectChangedListener(onDeviceConnectChangedListener);
        }
        return instance;
    }
    
    private Global global;
    
    public RouterVerifyServiceImpl() {
        global = Global.getInstance();
    }
    
    // 是否认证成功的标识
    private volatile boolean isAuthenticate = false;
    
    /**
     * Progress dialog of the running attempt, kept so that a later attempt or the result handler
     * can dismiss it.
     */
    XProgressDialog routerAuthenticationProgressDialog;
    
    public boolean isAuthenticate() {
        return isAuthenticate;
    }
    
    void disableAuthenticate() {
        isAuthenticate = false;
    }
    
    /**
     * 回调接口
     *
     */
    public interface CallBackVerifyRouterUser {
        /**
         * 回调的call函数
         * @param routerResponseType 响应类型
         */
        public void call(RouterResponseType routerResponseType);
        
    }
    
    /**
     * Worker thread of the attempt in flight; it is non-null and alive only while an
     * authentication request is outstanding, and verifyRouterUser uses it to refuse overlapping
     * attempts.
     */
    Thread routerAuthenticationThread;
    
    /**
     * 开始验证路由器用户。<p>
     * 1、已登陆则先采用已登陆的PC端的用户账号密码向路由器进行认证验证，<p>
     * 如认证失败，则采用本地保存的信息再次认证。<p>
     * 
     * 2、未登陆则使用当前连接设备或上一次登陆的设备保存的账号密码向路由器进行认证验证。<p>
     * 
     * 3、没有获取到保存的账号密码，则使用默认的用户名root和密码向路由器进行认证验证，认证失败则弹框提示用户，让用户输入用户名和密码向路由器认证。<p>
     * 
     * @param activity
     * @param callbackRouterVerifyUser 认证后的回调函数
     * @param layoutId  连接路由器验证用户名密码的提示框layoutId
     * @param userNameId    用户名输入框id
     * @param passwordId    密码输入框id
     */
    public void startVerifyRouterUser(final Activity activity, final CallBackVerifyRouterUser callbackRouterVerifyUser, final int layoutId, final int userNameId, final int passwordId) {
        // A cached success skips all network work; the flag stays true until the disconnect
        // listener resets it.
        if (isAuthenticate) {// 已认证成功
            if (callbackRouterVerifyUser != null) {
                callbackRouterVerifyUser.call(RouterResponseType.SUCCESS);
            }
            return;
        }
        
        // Without a connected device nothing is tried and the caller gets FAILED at once.
        if (global.isConnected()) {
            // 进行路由器用户认证
            if (global.isLogin()) {// 登陆
                
                // The account credentials are tried with no dialog, no tip and no saving, so a
                // wrong account password fails silently and control moves to the stored-credential
                // path.
                final String routerUserName = global.getUser().getUserName();
                final String routerPassword = global.getUser().getPassword();
                Log.d("checkLoginUser", "routerUserName:" + global.getUser().getUserName());
                // 登陆的PC端用户名和密码向路由器进行认证验证
                verifyRouterUser(activity, routerUserName, routerPassword, new CallBackVerifyRouterUser() {
                    
                    @Override
                    public void call(RouterResponseType routerResponseType) {
                        // Only a wrong-credentials result falls through to the stored credentials;
                        // results such as a timeout or a lost connection are passed straight to
                        // the caller, because other credentials would not help there.
                        if (routerResponseType == RouterResponseType.FAILED_AUTHENTICATION) {// 认证失败
                            // 尝试从本地获取用户名和密码
                            verifyByDevice(activity, callbackRouterVerifyUser, layoutId, userNameId, passwordId);
                        } else {
                            if (callbackRouterVerifyUser != null) {
                                // 返回路由器的验证结果
                                callbackRouterVerifyUser.call(routerResponseType);
                            }
                        }
                    }
                    
                }, layoutId, userNameId, passwordId, false, false, false);
            } else {// 未登陆
                
                // 尝试从本地获取用户名和密码
                verifyByDevice(activity, callbackRouterVerifyUser, layoutId, userNameId, passwordId);
            }
            
        } else {
            if (callbackRouterVerifyUser != null) {
                callbackRouterVerifyUser.call(RouterResponseType.FAILED);
            }
        }
    }
    
    /**
     * 尝试使用本地的信息认证用户。<p>
     * 没有本地信息，则尝试使用默认的用户名root和密码向路由器进行认证验证，失败则弹框提示用户，让用户输入用户名和密码向路由器认证。
     * @param activity
     * @param callbackVerifyRouterUser  用户认证后的回调方法
     * @param layoutId  验证用户的对话框界面layoutId
     * @param userNameId    用户名输入框id
     * @param passwordId    密码输入框id
     */
    private void verifyByDevice(final Activity activity, final CallBackVerifyRouterUser callbackVerifyRouterUser, final int layoutId, final int userNameId, final int passwordId) {
        
        // 尝试从本地获取用户名和密码
        String routerUserName = null;
        // Credentials must be non-empty in both fields to be used; otherwise the code keeps
        // looking for another source.
        String routerPassword = null;
        
        // 尝试从当前连接的设备获取用户名和密码
        Device curPCDevice = global.getCurConnectedDevice();
        // The connected device's own stored credentials take priority over the database copy of
        // the last-login device.
        if (curPCDevice != null && !TextUtils.isEmpty(curPCDevice.getDeviceUserName())
                && !TextUtils.isEmpty(curPCDevice.getDevicePassword())) {// 有值
            
            routerUserName = curPCDevice.getDeviceUserName();
            routerPassword = curPCDevice.getDevicePassword();
        } else {
            
            // 尝试从上次登陆的设备获取用户名和密码
            DeviceSqliteHelper pcDeviceSqliteHelper = null;
            // A database failure is swallowed and leaves both values null, so the code then falls
            // back to the default account instead of failing; the helper is closed in every case.
            try {
                pcDeviceSqliteHelper = new DeviceSqliteHelper(activity);
                Device savedPCDevice = pcDeviceSqliteHelper.getByKey(global.getLastLoginDeviceKey());
                if (savedPCDevice != null) {
                    routerUserName = savedPCDevice.getDeviceUserName();
                    routerPassword = savedPCDevice.getDevicePassword();
                }
            } catch (Exception e) {
            } finally {
                if (pcDeviceSqliteHelper != null) {
                    pcDeviceSqliteHelper.close();
                }
            }
        }
        
        // If either value is still empty, for example a saved device with a user name but no
        // password, both are replaced by the default root account.
        if (TextUtils.isEmpty(routerUserName) || TextUtils.isEmpty(routerPassword)) {
            routerUserName = "root";
            routerPassword = RouterConstant.ROUTER_DEFAULT_PASSOWRD;
        }
        
        // Unlike the logged-in attempt, this one may show the tip and the dialog and saves
        // credentials on success. Once a stored password has been replaced, the user is prompted
        // for the new one.
        verifyRouterUser(activity, routerUserName, routerPassword, callbackVerifyRouterUser, layoutId, userNameId, passwordId, true, true, true);
        
    }
    
    /**
     * 验证路由器用户信息。<p>
     * @param activity
     * @param routerUserName    用户名
     * @param routerPassword    密码
     * @param callbackVerifyRouterUser  用户认证后的回调方法
     * @param layoutId  验证用户的对话框界面layoutId
     * @param userNameId    用户名输入框id
     * @param passwordId    密码输入框id
     * @param isShowDialog  是否展示登陆错误的对话框
     * @param isShowTip 是否弹出错误提示
     * @param isSaveData  认证成功后是否把用户名和密码保存在设备中
     */
    private synchronized void verifyRouterUser(final Activity activity, final String routerUserName, final String routerPassword,
            final CallBackVerifyRouterUser callbackVerifyRouterUser, final int layoutId, final int userNameId, final int passwordId, final boolean isShowDialog, final boolean isShowTip, final boolean isSaveData) {
        
        // While an earlier authentication thread is alive and its result is not yet handled, the
        // call returns at once and this callback is never invoked.
        if (routerAuthenticationThread != null && routerAuthenticationThread.isAlive()) {
            return;
        }
        
        // With no connected device the method returns without starting a thread and without
        // invoking the callback.
        final Device curPCDevice = global.getCurConnectedDevice();
        
        if (curPCDevice != null) {
            
            // An earlier progress dialog may still be showing, for example one whose attempt
            // finished but whose result is not handled yet; it is closed so that only one is
            // visible.
            if (routerAuthenticationProgressDialog != null && routerAuthenticationProgressDialog.isShowing()) {
                routerAuthenticationProgressDialog.dismiss();
            }
            
            routerAuthenticationProgressDialog = XProgressDialog.dialogShow(activity, activity.getString(R.string.router_manager_authenticating), new CallBack() {
                
                @Override
                public void call() {
                    // 提示timeout
                    XToast.showToast(R.string.global_network_timeout, 0);
                }
            });
            
            // The authentication request blocks, so it runs off the UI thread, and its result is
            // posted back to the activity's UI thread. That result switches UI widgets and calls
            // the callback there.
            routerAuthenticationThread = new Thread() {
                public void run() {
                    Log.d("Verify", "Key:" + curPCDevice.getKey() + ",Username:" + routerUserName);
                    RouterManger routerManger = RouterManger.getInstance(activity);
                    final RouterResponseType responseType = routerManger.authentication(curPCDevice.getKey(), routerUserName, routerPassword);
                    // The thread's own reference is captured so that the UI runnable clears the
                    // shared field only if no newer thread has replaced it.
                    final Thread workerThread = Thread.currentThread();
                    
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            
                            if (routerAuthenticationProgressDialog != null && routerAuthenticationProgressDialog.isShowing()) {
                                routerAuthenticationProgressDialog.dismiss();
                            }
                            
                            // Synchronized on the same monitor as verifyRouterUser, so the field
                            // is never cleared while another attempt is checking or assigning it.
                            synchronized (RouterVerifyServiceImpl.this) {
                                if (routerAuthenticationThread == workerThread) {
                                    routerAuthenticationThread = null;
                                }
                            }
                            
                            XLog.d("认证路由器responseType：" + responseType);
                            
                            switch (responseType) {
                                // The caller's callback runs before the success flag is set, so
                                // code inside the callback sees isAuthenticate() still returning
                                // false.
                                case SUCCESS:// 验证成功
                                    if (callbackVerifyRouterUser != null) {
                                        callbackVerifyRouterUser.call(responseType);
                                    }
                                    
                                    if (instance != null) {
                                        instance.isAuthenticate = true;
                                    }
                                    
                                    // The credentials are written into the connected Device object
                                    // and stored under its key: an update if a row exists, an
                                    // insert otherwise. Any exception is swallowed, and the
                                    // success already reported stands.
                                    if (isSaveData) {
                                        // 保存认证信息
                                        DeviceSqliteHelper pcDeviceSqliteHelper = null;
                                        try {
                                            pcDeviceSqliteHelper = new DeviceSqliteHelper(activity);
                                            curPCDevice.setDeviceUserName(routerUserName);
                                            curPCDevice.setDevicePassword(routerPassword);
                                            if (pcDeviceSqliteHelper.hasData(curPCDevice.getKey())) {
                                                pcDeviceSqliteHelper.update(curPCDevice);
                                            } else {
                                                pcDeviceSqliteHelper.save(curPCDevice);
                                            }
                                        } catch (Exception e) {
                                        } finally {
                                            if (pcDeviceSqliteHelper != null) {
                                                pcDeviceSqliteHelper.close();
                                            }
                                        }
                                    }
                                    break;
                                case FAILED_AUTHENTICATION:// 认证失败
                                    Log.d("Verify", "路由器验证失败");
                                    // The two branches differ only in which tip is shown: the
                                    // default-account tip when root with the default password was
                                    // rejected, and the generic credentials tip otherwise.
                                    if ("root".equals(routerUserName) && RouterConstant.ROUTER_DEFAULT_PASSOWRD.equals(routerPassword)) {
                                        if (isShowTip) {
                                            XToast.showToast(R.string.router_manager_authentication_default_error_tip, 0);
                                        }
                                        if (isShowDialog) {
                                            // 认证方式失败，弹框用户输入用户名和密码验证
                                            showRouterAuthenticationDialog(activity, callbackVerifyRouterUser, layoutId, userNameId, passwordId);
                                        }
                                    } else {
                                        
                                        if (isShowTip) {
                                            XToast.showToast(R.string.router_manager_authentication_error_tip, 0);
                                        }
                                        if (isShowDialog) {
                                            // 认证方式失败，弹框用户输入用户名和密码验证
                                            showRouterAuthenticationDialog(activity, callbackVerifyRouterUser, layoutId, userNameId, passwordId);
                                        }
                                    }
                                    // When a dialog is shown, the callback is deferred: the
                                    // dialog's buttons, cancel listener or next verification
                                    // deliver the final result. Without a dialog the caller learns
                                    // of the failure here.
                                    if (!isShowDialog) {// 不弹框时直接回调认证失败
                                        if (callbackVerifyRouterUser != null) {
                                            callbackVerifyRouterUser.call(responseType);
                                        }
                                    }
                                    break;
                                // Any other response type, such as a network failure, is reported
                                // to the callback and followed by a generic failure toast, with no
                                // retry and no dialog.
                                default:// 其他失败
                                    if (callbackVerifyRouterUser != null) {
                                        callbackVerifyRouterUser.call(responseType);
                                    }
                                    XToast.showToast(R.string.router_manager_authentication_failed_tip, 0);
                                    break;
                            }
                            
                        }
                    });
                    
                };
            };
            
            routerAuthenticationThread.start();
        }
        
    }
    
    /**
     * Credential dialog currently or last shown; checked so that repeated failures do not stack
     * several dialogs.
     */
    XAlertDialog authenticationDialog;
    
    /**
     * 当认证失败时，展示验证的对话框。<p>
     * @param activity
     * @param callbackVerifyRouterUser 用户认证后的回调方法
     * @param layoutId  连接路由器验证用户名密码的提示框layoutId
     * @param userNameId    用户名输入框id
     * @param passwordId    密码输入框id
     */
    private void showRouterAuthenticationDialog(final Activity activity, final CallBackVerifyRouterUser callbackVerifyRouterUser, final int layoutId, final int userNameId, final int passwordId) {
        
        // If a dialog is already open, this request's callback is not invoked here; the open
        // dialog's buttons report to the callback it was created with.
        if (authenticationDialog != null && authenticationDialog.isShowing()) {
            return;
        }
        
        // 创建对话框
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(layoutId, null);
        final EditText userNameET = (EditText) dialogView.findViewById(userNameId);
        final EditText passwordET = (EditText) dialogView.findViewById(passwordId);
        
        // The user name field is pre-filled with the default account and focus goes to the
        // password, since root is the usual account name.
        userNameET.setText("root");
        passwordET.requestFocus();
        
        // 输入用户名和密码
        XAlertDialog.Builder builder = new XAlertDialog.Builder(activity);
        builder.setTitle(R.string.router_manager_authentication_dialog_title);
        
        builder.setContentView(dialogView);
        
        // Both buttons dismiss the dialog themselves, so confirm can leave it open when a field is
        // empty.
        builder.setAutoDismiss(false);
        
        // Pressing cancel reports FAILED_AUTHENTICATION, whereas dismissing the dialog through its
        // cancel listener reports FAILED; callers can tell an explicit refusal from a dismissal.
        builder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (callbackVerifyRouterUser != null) {
                    callbackVerifyRouterUser.call(RouterResponseType.FAILED_AUTHENTICATION);
                }
            }
        });
        builder.setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String userName = userNameET.getText().toString();
                String password = passwordET.getText().toString();
                // An empty user name or password only moves focus to that field; no request is
                // sent and no callback fires until both are filled.
                if (TextUtils.isEmpty(userName)) {
                    userNameET.requestFocus();
                } else if (TextUtils.isEmpty(password)) {
                    passwordET.requestFocus();
                } else {
                    dialogInterface.dismiss();
                    // The typed credentials are verified with dialog, tip and saving enabled, so a
                    // wrong entry opens this dialog again, and a correct one is stored for the
                    // device. This repeats until success, cancel or another failure type.
                    verifyRouterUser(activity, userName, password, callbackVerifyRouterUser, layoutId, userNameId, passwordId, true, true, true);
                }
            }
        });
        authenticationDialog = builder.create();
        authenticationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callbackVerifyRouterUser != null) {
                    callbackVerifyRouterUser.call(RouterResponseType.FAILED);
                }
            }
        });
        authenticationDialog.show();
    }
    
}
