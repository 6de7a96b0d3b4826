/*
 * Carries one blacklist entry with its name, MAC and entry number. Sorting a list of entries
 * orders them ascending by number.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.Domain;

/**
 * One device of the router's MAC blacklist. Lists sort by the router's entry number.
 */
public class BlackDeviceResponse extends Domain implements Comparable<BlackDeviceResponse> {
	private static final long serialVersionUID = 1L;

	private String deviceName;
	private String deviceMac;
	private int number;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	public int compareTo(BlackDeviceResponse another) {
		// Integer.compare avoids the overflow a subtraction could hit, for example 1 minus
		// Integer.MIN_VALUE. Equal numbers compare as 0 even when the names or MACs differ.
		return Integer.compare(number, another.number);
	}
}
