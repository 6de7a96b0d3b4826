package com.priviren.newifijd.widget.expand;

import android.content.Context;

import com.priviren.newifijd.R;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.widget.expand.XProgressDialog;

/**
 * The app's name for XProgressDialog: the same dialog, shown by the same statics, typed for the
 * app's callers.
 */
public class NWProgressDialog extends XProgressDialog {

	public NWProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static NWProgressDialog show(Context context, int messageID) {
		return show(context, context.getString(messageID));
	}

	public static NWProgressDialog show(Context context, CharSequence message) {
		return show(new NWProgressDialog(context, R.style.ProgressDialogCustom), context, message, null);
	}

	public static NWProgressDialog dialogShow(Context context, CharSequence message, CallBack aCallBack) {
		NWProgressDialog dialog = show(context, message);
		closeOnTimeout(aCallBack);
		return dialog;
	}
}
