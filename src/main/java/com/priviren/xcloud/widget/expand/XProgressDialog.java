/*
 * Shows a centred progress dialog with a spinning image and a message, tracking the latest one in
 * a static reference guarded by the class lock. The static show overloads build a dialog and pass
 * it to the generic show, which makes it current, fills the layout and shows it; dialogShow also
 * schedules a 15-second timeout that closes that same dialog. Detaching from the window clears the
 * reference when it still points at this dialog, so a timeout for a dialog already closed or
 * replaced does nothing.
 */
package com.priviren.xcloud.widget.expand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.R;
import com.priviren.xcloud.interfaces.CallBack;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class XProgressDialog extends Dialog {

	static XProgressDialog customProgressDialog = null;
	private Animation anim = null;
	/**
	 * One shared timer thread runs every scheduled timeout, one after another.
	 */
	static Timer CloseTimeout = new Timer();
	
	public XProgressDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// 设置旋转动画
		anim = AnimationUtils.loadAnimation(context, R.anim.public_rotate_anim);
	}
	
	public XProgressDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public static XProgressDialog show(Context context, int messageID){
		return show(context, context.getString(messageID), false, null);
	}
	
	public static XProgressDialog show(Context context, CharSequence message){
		return show(context, message, false, null);
	}
	
	public static XProgressDialog show(Context context, int messageID, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
		return show(context, context.getString(messageID), cancelable, cancelListener);
	}
	
	public static XProgressDialog dialogShow(Context context, CharSequence message ,final CallBack aCallBack){
			
		XProgressDialog dialog = show(context, message, false, null);
		// The timeout is scheduled after the dialog it is meant to close is created.
		closeOnTimeout(aCallBack);
		return dialog;
	}

	protected static void closeOnTimeout(final CallBack aCallBack) {
		// Runs on the timer thread after 15 s. It acts on the dialog that was current when it was
		// scheduled, only if that dialog is still current, calls the callback first, and clears the reference.
		final XProgressDialog target = customProgressDialog;
		CloseTimeout.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (target != null && target.isShowing()) {
						synchronized (XProgressDialog.class) {
							// A newer show or a detach has replaced or cleared the reference, so
							// this timeout leaves the dialog alone.
							if (customProgressDialog != target) {
								return;
							}
							customProgressDialog = null;
						}
						
						if (aCallBack != null) {
							// Runs on the timer thread, not the UI thread.
							aCallBack.call();
						}
						
						target.dismiss();
					}
				}
				
		},1000*15L);
	}
	
	public static XProgressDialog show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return show(new XProgressDialog(context, R.style.ProgressDialogCustom), context, message, cancelListener);
	}

	/** Shows the given dialog (of this class or a subclass) as the current one. */
	protected static <T extends XProgressDialog> T show(T dialog, Context context, CharSequence message, DialogInterface.OnCancelListener cancelListener) {
		synchronized (XProgressDialog.class) {
			customProgressDialog = dialog;
		}
		customProgressDialog.setContentView(R.layout.progress_dialog_view);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		// Must follow setContentView, since setMessage looks up the message view in that layout
		// and skips silently if it is absent.
		customProgressDialog.setMessage(message);
		customProgressDialog.setCanceledOnTouchOutside(true);
		customProgressDialog.setOnCancelListener(cancelListener);
		// The later call decides: touches outside the dialog do not cancel it.
		customProgressDialog.setCanceledOnTouchOutside(false);
		
		// Any non-Activity context is tried; a finishing Activity is skipped, though the dialog
		// still becomes current and is returned.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			try {
				customProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dialog;
	}

	@Override
	public void onAttachedToWindow() {
		// 开始动画
		ImageView imageView = (ImageView) findViewById(R.id.progressDialogImg);
		if(imageView != null){
			imageView.clearAnimation();
			// Clearing first restarts the rotation from its start on each attach.
			imageView.startAnimation(anim);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// 停止动画
		ImageView imageView = (ImageView) findViewById(R.id.progressDialogImg);
		anim.reset();
		anim.cancel();
		if(imageView != null){
			imageView.clearAnimation();
		}
		synchronized (XProgressDialog.class) {
			if (customProgressDialog == this) {
				customProgressDialog = null;
			}
		}
		super.onDetachedFromWindow();
	}

	public XProgressDialog setMessage(CharSequence strMessage) {

		TextView tvMsg = (TextView) findViewById(R.id.msgTxv);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}

}
