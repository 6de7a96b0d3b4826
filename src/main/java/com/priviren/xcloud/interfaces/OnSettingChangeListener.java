/*
 * Listener interface with one callback that receives the changed Setting instance.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.Setting;

public interface OnSettingChangeListener {

    /**
     * 设置发生变化
     * @param setting 新的设置
     */
    void onSettingChange(Setting setting);
}
