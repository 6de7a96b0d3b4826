/*
 * Parameterless callback whose single call method runs when the caller triggers it.
 */
package com.priviren.xcloud.interfaces;

public interface CallBack {

	void call();
}
