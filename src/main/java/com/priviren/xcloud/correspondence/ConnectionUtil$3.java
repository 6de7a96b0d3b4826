package com.priviren.xcloud.correspondence;

import android.app.Activity;
import android.content.DialogInterface;

import com.priviren.xcloud.R;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.widget.expand.XAlertDialog;

/**
 * Shows the shared reconnect prompt. Only one such dialog is tracked, through the static
 * ConnectionUtil.reconnectDialogExp.
 */
class ConnectionUtil$3 implements Runnable {
    private final Activity curActivity;
    private final String defaultDevKey;
    private final String hintTip;

    ConnectionUtil$3(Activity activity, String str, String str2) {
        this.curActivity = activity;
        this.hintTip = str;
        this.defaultDevKey = str2;
    }

    public void run() {
        // A prompt already showing blocks a new one only on the same current activity. Nothing is
        // shown while connected, logging in, connecting or in the unlogin state.
        if ((ConnectionUtil.reconnectDialogExp == null || !ConnectionUtil.reconnectDialogExp.isShowing() || this.curActivity != ConnectionUtil.global.getCurActivity()) && !ConnectionUtil.global.isConnected() && !ConnectionUtil.global.isLogining() && !ConnectionUtil.global.isConnecting() && !ConnectionUtil.global.isUnlogin()) {
            ConnectionUtil.reconnectDialogExp = new XAlertDialog.Builder(this.curActivity).setTitle(R.string.dialog_title).setMessage(this.hintTip).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ConnectionUtil.reConnectWithProgressDialog(defaultDevKey, curActivity.getString(R.string.connection_reconnecting_tip));
                }
            }).create();
            ConnectionUtil.reconnectDialogExp.setCancelable(true);
            // Cancel and dismiss both clear the shared reference, so the next call builds a fresh
            // dialog.
            ConnectionUtil.reconnectDialogExp.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ConnectionUtil.reconnectDialogExp = null;
                }
            });
            ConnectionUtil.reconnectDialogExp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    ConnectionUtil.reconnectDialogExp = null;
                }
            });
            // The dialog is built before this check. For a null or finishing activity the
            // reference is cleared and nothing is shown.
            if (this.curActivity == null || this.curActivity.isFinishing()) {
                ConnectionUtil.reconnectDialogExp = null;
                return;
            }
            ConnectionUtil.reconnectDialogExp.setOwnerActivity(this.curActivity);
            // If the previous connection needed authentication and the user is not logged in, no
            // prompt is shown and the reference is dropped.
            if (ConnectionUtil.global.getPreDeviceConnectedPermissionType() != Device.DeviceConnectedPermissionType.TYPE_AUTHENTICATION || ConnectionUtil.global.isLogin()) {
                ConnectionUtil.reconnectDialogExp.show();
                // On the video screen the dialog is centered and sized to 90% of the screen width
                if ("com.priviren.newwifijd.widget.activity.SohuVideoActivity".equals(ConnectionUtil.global.getActivityName())) {
                    ConnectionUtil.reconnectDialogExp.getWindow().setGravity(17);
                    // For example, a 1080 px screen gives a 972 px wide dialog; -2 keeps the
                    // height at wrap content.
                    ConnectionUtil.reconnectDialogExp.getWindow().setLayout((int) (((double) ConnectionUtil.global.getScreenWidth()) * 0.9d), -2);
                    return;
                }
                return;
            }
            ConnectionUtil.reconnectDialogExp = null;
        }
    }
}
