package com.priviren.newifijd.widget.expand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.widget.expand.XAlertDialog;

/**
 * The app's name for XAlertDialog, plus dialogShow: shown with a time limit, like
 * XProgressDialog.dialogShow.
 */
public class NWAlertDialog extends XAlertDialog {

	public NWAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Shows the dialog; if it is still showing after 15 s, calls callBack (may be null) and dismisses it. */
	public void dialogShow(final CallBack callBack) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (isShowing()) {
					if (callBack != null) {
						callBack.call();
					}
					dismiss();
				}
			}
		}, 1000 * 15L);
		show();
	}

	public static class Builder extends XAlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected XAlertDialog newDialog(Context context, int theme) {
			return new NWAlertDialog(context, theme);
		}

		@Override
		public NWAlertDialog create() {
			return (NWAlertDialog) super.create();
		}
	}
}
