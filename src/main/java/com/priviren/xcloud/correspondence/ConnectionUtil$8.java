package com.priviren.xcloud.correspondence;

import android.app.Activity;
import android.content.Context;

import com.priviren.xcloud.R;
import com.priviren.xcloud.type.RemoteStorageMountStatus;
import com.priviren.xcloud.widget.expand.XToast;

/**
 * Checks remote storage off the UI thread and always reports usability through the callback.
 */
class ConnectionUtil$8 extends Thread {
    private final ConnectionUtil.CheckStatusCallback callback;
    private final Context context;
    private final RemoteStorageMountStatus remoteStorageMountStatus;

    ConnectionUtil$8(RemoteStorageMountStatus remoteStorageMountStatus, Context context, ConnectionUtil.CheckStatusCallback checkStatusCallback) {
        this.remoteStorageMountStatus = remoteStorageMountStatus;
        this.context = context;
        this.callback = checkStatusCallback;
    }

    public void run() {
        boolean isUsableOfDisk = true;
        // -99 means no remote query was made; only STATUS_INIT_AND_CHECKING replaces it.
        int result = -99;
        switch (this.remoteStorageMountStatus) {
            case STATUS_INIT_AND_CHECKING:
                // Only a result of 1 counts as a usable disk.
                result = ConnectionUtil.dtConnection.ConnectInfoRemote(8);
                if (result != 1) {
                    isUsableOfDisk = false;
                    break;
                }
                break;
            case STATUS_NOT_MOUNT:
                // No query is made here; result stays -99, so the no-disk toast is shown.
                isUsableOfDisk = false;
                break;
            default:
                break;
        }
        final boolean isUsableOfDiskFinal = isUsableOfDisk;
        final int resultFinal = result;
        // A non-Activity context gets no dialog dismissal and no toast, only the callback.
        if (this.context instanceof Activity) {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                public void run() {
                    if (ConnectionUtil.checkStatusDialog != null && ConnectionUtil.checkStatusDialog.isShowing()) {
                        ConnectionUtil.checkStatusDialog.dismiss();
                        ConnectionUtil.checkStatusDialog = null;
                    }
                    if (!isUsableOfDiskFinal) {
                        if (resultFinal == -1) {
                            XToast.showToast(R.string.global_network_timeout, 0);
                        } else if (resultFinal != 1) {
                            XToast.showToast(R.string.check_router_disk_no_disk_tip, 0);
                        }
                    }
                }
            });
        }
        // Runs on this worker thread with a non-null callback, possibly before the UI runnable
        // above.
        this.callback.callback(isUsableOfDisk);
    }
}
