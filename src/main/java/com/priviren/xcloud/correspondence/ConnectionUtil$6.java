package com.priviren.xcloud.correspondence;

import android.app.Activity;
import android.content.DialogInterface;

import com.priviren.xcloud.R;
import com.priviren.xcloud.widget.expand.XAlertDialog;

/**
 * Shows the free-time pay tip with freeTimeDay filled into the message.
 */
class ConnectionUtil$6 implements Runnable {
    private final Activity activity;
    private final ConnectionUtil.CheckStatusCallback callback;
    private final long freeTimeDay;

    ConnectionUtil$6(Activity activity, long j, ConnectionUtil.CheckStatusCallback checkStatusCallback) {
        this.activity = activity;
        this.freeTimeDay = j;
        this.callback = checkStatusCallback;
    }

    public void run() {
        // The only button reports true to the callback, and so does cancelling. A null callback is
        // skipped.
        XAlertDialog payDialogExp = new XAlertDialog.Builder(this.activity).setTitle(R.string.dialog_title).setMessage(this.activity.getString(R.string.pay_free_time_tip, new Object[]{Long.valueOf(this.freeTimeDay)})).setNegativeButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback(true);
                }
            }
        }).create();
        payDialogExp.setCancelable(true);
        payDialogExp.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.callback(true);
                }
            }
        });
        // The flag is set before show(), so it reads as shown even if show() later fails.
        ConnectionUtil.isShownPayTip = true;
        payDialogExp.show();
    }
}
