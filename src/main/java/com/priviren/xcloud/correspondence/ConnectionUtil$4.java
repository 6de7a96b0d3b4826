package com.priviren.xcloud.correspondence;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.priviren.xcloud.R;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;

/**
 * Runs one reconnect in the background behind a progress dialog and reports the result on the UI
 * thread.
 */
class ConnectionUtil$4 implements Runnable {
    private final Activity curActivity;
    private final String defaultDeviceKey;
    private final String tip;

    ConnectionUtil$4(String str, Activity activity, String str2) {
        this.tip = str;
        this.curActivity = activity;
        this.defaultDeviceKey = str2;
    }

    public void run() {
        // While a previous reconnect thread is alive this does nothing, so no second progress
        // dialog or thread appears.
        if (ConnectionUtil.reConnectThread == null || !ConnectionUtil.reConnectThread.isAlive()) {
            String title;
            // A null or empty tip falls back to the default reconnecting text.
            if (TextUtils.isEmpty(this.tip)) {
                title = this.curActivity.getString(R.string.connection_reconnecting_tip);
            } else {
                title = this.tip;
            }
            ConnectionUtil.reconnectProgressDialog = XProgressDialog.show(this.curActivity, title);
            ConnectionUtil.reconnectProgressDialog.setCancelable(true);
            ConnectionUtil.reconnectProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    ConnectionUtil.reconnectProgressDialog = null;
                }
            });
            ConnectionUtil.reConnectThread = new Thread(new Runnable() {
                public void run() {
                    LoginResult loginResult;
                    if (ConnectionUtil.global.isConnected()) {
                        loginResult = LoginResult.SUCCESS_AND_CONNECTED;
                    } else {
                        // Disconnects first, then reconnects with the stored reConnectUser
                        // credentials, which must be non-null here.
                        ConnectionUtil.disConnect(curActivity);
                        loginResult = ConnectionUtil.reConnect(curActivity, defaultDeviceKey, ConnectionUtil.reConnectUser.getUserName(), ConnectionUtil.reConnectUser.getPassword());
                    }
                    final LoginResult result = loginResult;
                    curActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (ConnectionUtil.reconnectProgressDialog != null && ConnectionUtil.reconnectProgressDialog.isShowing()) {
                                ConnectionUtil.reconnectProgressDialog.dismiss();
                                ConnectionUtil.reconnectProgressDialog = null;
                            }
                            if (result == LoginResult.SUCCESS_AND_CONNECTED) {
                                XToast.showToast(R.string.connection_reconnect_success, 0);
                                // Credentials are cleared only on success. On failure they stay
                                // for the retry offered below.
                                ConnectionUtil.reConnectUser = null;
                                return;
                            }
                            // Failure shows the reconnect prompt again; its confirm button starts
                            // this flow anew.
                            ConnectionUtil.reConnectHint(curActivity, curActivity.getString(R.string.connection_reconnect_failed), defaultDeviceKey);
                        }
                    });
                }
            });
            ConnectionUtil.reConnectThread.start();
        }
    }
}
