/*
 * Supplies a SyncBaseManager instance through its single loadSyncManager method.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.SyncBaseManager;

public interface SyncManagerLoadInterface {

    SyncBaseManager loadSyncManager();
}
