package com.priviren.newifijd.constant;

/**
 * Kinds used by the home screen's notice list.
 */
public class CommonType {

	/** What a notice is about. */
	public enum NotifyMessageType {
		DOWNLOAD_COMPLATED, TF_CARD_DEVICE, EXTEND_STORAGE_DEVICE_STATE, UNFAMILIAR_DEVICE, CONNECTED_DEVICE_Count
	}

	/** How a device is attached to the router. */
	public enum DeviceType {
		WIRELESS_DEV, WIRELINE_DEV
	}

	/** State of a TF card or USB storage device. */
	public enum TFCardStateCode {
		Damaged, Insert, PullOut, ReadOnly, SpaceIsFull, SpaceIsFullAndIsReadOnly
	}
}
