package com.priviren.xcloud.interfaces;

/**
 * A single callback covers both success and failure.
 */
public interface OnUpdateEndListener {

    /**
     * 更新完成
     * @param ifSuccess true：更新成功 ，否则失败
     */
    void onUpdateEnd(boolean ifSuccess);
}
