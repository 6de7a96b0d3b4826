/*
 * Follows screen broadcasts to flag the shared Global instance as waiting: the flag is set when
 * the screen turns off and cleared only on unlock.
 */
package com.priviren.xcloud.widget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.util.XLog;

/**
 * 监测黑屏/亮屏/解锁：黑屏后系统处于等待状态，解锁后恢复
 */
public class ScreenChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Global global = Global.getInstance();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			XLog.d("newifiJD", "屏幕关闭......");
			global.setSystemWaiting(true);
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// Screen on only logs: the lock screen may still be showing, so the flag stays set
			// until the user unlocks.
			XLog.d("newifiJD", "屏幕点亮......");
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			XLog.d("newifiJD", "屏幕解锁......");
			global.setSystemWaiting(false);
		}
	}
}
