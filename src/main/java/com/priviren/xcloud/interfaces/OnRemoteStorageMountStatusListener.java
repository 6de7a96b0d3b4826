/*
 * Receives a mount status transition as a pair of RemoteStorageMountStatus values, old first, then
 * current.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.type.RemoteStorageMountStatus;

/**
 * 监听磁盘挂载状态
 *
 */
public interface OnRemoteStorageMountStatusListener {

    void onRemoteStorageMountStatusChanged(RemoteStorageMountStatus oldStatus, RemoteStorageMountStatus currStatus);
}
