package com.priviren.xcloud.widget.expand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.Global;

/**
 * The app's toast: one Toast with the view given to init (the text goes in its text view; without
 * init a plain toast). Callable from any thread: the toast is shown on the main thread, through
 * the application context Global holds.
 */
public class XToast {

	private static int layoutId;
	private static int textViewId;
	private static Toast toast;

	public static void init(int layoutRes, int textId) {
		layoutId = layoutRes;
		textViewId = textId;
		toast = null;
	}

	public static void showToast(int resId, int duration) {
		showToast(Global.getInstance().getApplicationContext().getText(resId), duration);
	}

	public static void showToast(final CharSequence text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(text, duration);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					show(text, duration);
				}
			});
		}
	}

	private static void show(CharSequence text, int duration) {
		Context context = Global.getInstance().getApplicationContext();
		if (toast == null) {
			if (layoutId == 0) {
				toast = Toast.makeText(context, text, duration);
			} else {
				toast = new Toast(context);
				toast.setView(LayoutInflater.from(context).inflate(layoutId, null));
			}
		}
		if (layoutId == 0) {
			toast.setText(text);
		} else {
			((TextView) toast.getView().findViewById(textViewId)).setText(text);
		}
		toast.setDuration(duration);
		toast.show();
	}
}
