/*
 * Lists the three outcomes of selecting a device: success, failure for lack of free time, or plain
 * failure.
 */
package com.priviren.xcloud.type;

public enum SelectDeviceResult {
	SUCCESS, FAILED_NO_FREE_TIME, FAILED;
}
