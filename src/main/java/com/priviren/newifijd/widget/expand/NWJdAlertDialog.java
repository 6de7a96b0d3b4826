package com.priviren.newifijd.widget.expand;

import android.content.Context;

import com.priviren.xcloud.widget.expand.XAlertDialog;

/**
 * The app's name for XAlertDialog as its file and update screens use it: a Builder that can also
 * relabel the negative button for the next create() and keep the back key from closing the dialog.
 */
public class NWJdAlertDialog extends XAlertDialog {

	public NWJdAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends XAlertDialog.Builder {

		private boolean canBack = true;

		public Builder(Context context) {
			super(context);
		}

		public Builder setNegativeButtonText(String negativeButtonText) {
			this.negativeButtonText = negativeButtonText;
			return this;
		}

		public Builder SetDialogCanBack(boolean canBack) {
			this.canBack = canBack;
			return this;
		}

		@Override
		protected XAlertDialog newDialog(Context context, int theme) {
			return new NWJdAlertDialog(context, theme);
		}

		@Override
		public NWJdAlertDialog create() {
			NWJdAlertDialog dialog = (NWJdAlertDialog) super.create();
			dialog.setCancelable(canBack);
			return dialog;
		}
	}
}
