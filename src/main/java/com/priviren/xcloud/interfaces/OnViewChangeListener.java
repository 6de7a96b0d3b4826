/*
 * Reports a view change as an int code plus a changeUI flag.
 */
package com.priviren.xcloud.interfaces;

public interface OnViewChangeListener {

    void OnViewChange(int code, boolean changeUI);
}
