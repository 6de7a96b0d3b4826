/*
 * Turns a Wi-Fi signal strength in dBm into one of five bar levels, numbered 0 to 4.
 */
package com.priviren.xcloud.type;

public enum WifiSignal {
	WIFI_SIGNAL_NONE(0), WIFI_SIGNAL_1(1), WIFI_SIGNAL_2(2), WIFI_SIGNAL_3(3), WIFI_SIGNAL_FULL(4);

	private int signalLevel = 0;

	private WifiSignal(int sl) {
		this.signalLevel = sl;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	/**
	 * The bands are inclusive and 11 dBm wide, so -70 falls in -77 to -67 and gives WIFI_SIGNAL_2;
	 * -55 or stronger gives full, and -89 or weaker gives none.
	 */
	public static WifiSignal getWifiSignalByDBm(int dbm) {
		if (dbm <= -89) {
			return WifiSignal.WIFI_SIGNAL_NONE;  
		} else if (dbm >= -88 && dbm <= -78) {
			return WifiSignal.WIFI_SIGNAL_1;	
		} else if (dbm >= -77 && dbm <= -67) {
			return WifiSignal.WIFI_SIGNAL_2;
		} else if (dbm >= -66 && dbm <= -56) {
			return WifiSignal.WIFI_SIGNAL_3;
		} else if (dbm >= -55) {
			return WifiSignal.WIFI_SIGNAL_FULL;
		}

		return null;
	}
}
