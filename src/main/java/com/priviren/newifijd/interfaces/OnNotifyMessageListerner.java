/*
 * Callback interface that delivers the processed notification messages, keyed by
 * CommonType.NotifyMessageType.
 */
package com.priviren.newifijd.interfaces;

import com.priviren.newifijd.constant.CommonType;
import com.priviren.newifijd.domain.NotifyMessageModel;

import java.util.Map;

/**
 * Notification processed response monitoring
 *
 */
public interface OnNotifyMessageListerner {
	/**
	 * Because the argument is a Map, it holds at most one NotifyMessageModel per message type.
	 */
	public void OnSendNotifyMsg(Map<CommonType.NotifyMessageType,NotifyMessageModel> nowNotifyMessageMap);
}
