/*
 * Single-method listener whose onExit is invoked when an exit happens.
 */
package com.priviren.xcloud.interfaces;

public interface OnExitListener {

    void onExit();
}
