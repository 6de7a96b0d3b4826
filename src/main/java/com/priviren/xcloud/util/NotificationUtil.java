package com.priviren.xcloud.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 状态栏通知
 */
public class NotificationUtil {

	private static final String CHANNEL_ID = "xcloud_message";

	/**
	 * 显示一条通知，点击打开本程序
	 * @param isOngoing 常驻（不可清除）
	 * @param isAlert 以系统默认的声音和振动提醒
	 */
	public static void showMessageNotify(Context context, String title, String text, int id,
			boolean isOngoing, boolean isAlert, int iconRes) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(iconRes).setContentTitle(title).setContentText(text).setTicker(text)
				.setOngoing(isOngoing).setAutoCancel(!isOngoing).setWhen(System.currentTimeMillis());
		if (isAlert) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent != null) {
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			builder.setContentIntent(PendingIntent.getActivity(context, id, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		notificationManager.notify(id, builder.build());
	}

	public static void removeNotifycation(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}
}
