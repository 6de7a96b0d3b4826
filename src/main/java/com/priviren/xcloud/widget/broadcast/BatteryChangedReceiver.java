/*
 * Keeps the shared Global battery level and charging flag current from system broadcasts. A
 * battery-changed intent stores the percentage and, for charging, full or discharging status, the
 * flag. Power connected and disconnected intents set the flag and also pass the new state to
 * BatteryChangeNotifyUtil.
 */
package com.priviren.xcloud.widget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.util.BatteryChangeNotifyUtil;
import com.priviren.xcloud.util.XLog;

/**
 * 监测电量&充电状态变化
 */
public class BatteryChangedReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();

		Global global = Global.getInstance();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Integer division gives a whole percent: level 37 of scale 50 gives 74, and a missing
			// scale counts as 100.
			int p = level * 100/ scale;
			
			// The log fires only when the percentage differs from the stored one, but the value is
			// stored either way.
			if (global.getBatteryLevel() != p) {
				
				XLog.d("newifiJD", "设备电量变化百分比......" + p);
			}
			global.setBatteryLevel(p);
			// Unknown and not-charging statuses leave the previous charging flag as it was.
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
			case BatteryManager.BATTERY_STATUS_FULL:
				global.setCharge(true);
				break;

			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				global.setCharge(false);
				break;
			default:
				break;
			}
		} else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			
			XLog.d("newifiJD", "设备开始充电......");
			global.setCharge(true);
			BatteryChangeNotifyUtil.onDeviceOpenCharging(true);
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			
			XLog.d("newifiJD", "设备断开电源......");
			global.setCharge(false);
			BatteryChangeNotifyUtil.onDeviceOpenCharging(false);
		}
	}
	
}
