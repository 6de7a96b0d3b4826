/*
 * Callback that hands an Android Activity to its single call method.
 */
package com.priviren.xcloud.interfaces;

import android.app.Activity;

public interface CallBackActivity {

	void call(Activity activity);
}
