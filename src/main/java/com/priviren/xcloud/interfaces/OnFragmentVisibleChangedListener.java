/*
 * Two callbacks, onShow and onHide, signal a visibility change in either direction.
 */
package com.priviren.xcloud.interfaces;

/**
 * Fragment显示状态改变
 *
 */

public interface OnFragmentVisibleChangedListener {

    void onHide();

    void onShow();
}
