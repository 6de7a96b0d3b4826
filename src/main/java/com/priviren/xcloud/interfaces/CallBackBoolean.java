/*
 * Callback that receives one boolean, named ifStart, through its single call method.
 */
package com.priviren.xcloud.interfaces;

public interface CallBackBoolean {

	void call(boolean ifStart);
}
