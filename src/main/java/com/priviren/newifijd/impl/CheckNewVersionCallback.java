/*
 * Receives the result of a version check as two flags: whether an update exists and whether it is
 * forced.
 */
package com.priviren.newifijd.impl;

public interface CheckNewVersionCallback {

	public void call(boolean bHasNewVersion, boolean bForceUpdate);
	
}
