/*
 * Holds one flag, changed, which callers can read or write either through the accessors or
 * directly, since the field is public.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUbusSetAdmitStrangeDevRespone extends RouterBaseResponse {
	public boolean changed;

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
}
