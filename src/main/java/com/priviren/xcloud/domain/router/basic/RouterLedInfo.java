/*
 * Holds one on/off flag for the router's LEDs on top of the base response; it reads false until
 * setEnabled is called.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

/**
 * Whether the router's LEDs are on.
 */
public class RouterLedInfo extends RouterBaseResponse {
	private static final long serialVersionUID = 1L;

	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
