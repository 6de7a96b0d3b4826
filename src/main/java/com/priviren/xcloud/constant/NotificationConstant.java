/*
 * Integer tags, one for each kind of notification; each value is distinct, so the tags keep the
 * kinds apart.
 */
package com.priviren.xcloud.constant;

public class NotificationConstant {
	public static final int NOTIFICATION_TAG_AUTO_LOGIN = 2;//自动登录
	public static final int NOTIFICATION_TAG_UPDATE_APP = 3;//检查更新
	public static final int NOTIFICATION_TAG_BACK_SYNC = 4;//后台备份
	public static final int NOTIFICATION_TAG_START_NET_TRANSMISSION_SERVICE = 9;//外网传输
}
