package com.priviren.xcloud.interfaces;

/**
 * Told when a transfer or online play would use mobile data while Wi-Fi-only is on.
 */
public interface OnWiFiOnlyAndHasTransmissionListener {

	enum TransmissionOnlyWifiType {
		TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_ONLINE_PLAY
	}

	void onFlowConsume(TransmissionOnlyWifiType transmissionOnlyWifiType);
}
