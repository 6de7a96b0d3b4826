package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.SyncDirectory;

import java.util.List;

/**
 * 监听同步的变化
 *
 */
public interface OnSyncSetChangedListener {

    /**
     * 自动备份开关变化
     *
     * @param currValue 新值
     */
    void onAutoSyncChanged(boolean currValue);

    /**
     * 仅充电备份开关变化
     *
     * @param currValue 新值
     */
    void onChargeOnlyChanged(boolean currValue);

    /**
     * WiFi自动备份开关变化
     *
     * @param currValue 新值
     */
    void onWifiAutoSyncChanged(boolean currValue);

    /**
     * 充电开启同步开关变化
     *
     * @param currValue 新值
     */
    void onChargeOpenSyncChanged(boolean currValue);

    /**
     * 备份目录发生变化
     *
     * @param list 新的列表
     */
    void onSyncDirectoryChanged(List<SyncDirectory> list);
}
