package com.cyvolio.downloadplatforms.entity;

/**
 * The licence server's answer: whether the licence holds, its permission bits (bit 0 expired, bit 1 wrong package) and its check cycle (seconds).
 */
public class AuthorizationInfo {

	private boolean availability;
	private long permissions;
	private long cycles;

	public boolean isAvailability() {
		return availability;
	}

	public void setAvailability(boolean availability) {
		this.availability = availability;
	}

	public long getPermissions() {
		return permissions;
	}

	public void setPermissions(long permissions) {
		this.permissions = permissions;
	}

	public long getCycles() {
		return cycles;
	}

	public void setCycles(long cycles) {
		this.cycles = cycles;
	}
}
