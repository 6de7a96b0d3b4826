/*
 * Narrower network callback that receives only the new NetworkType value.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.type.NetworkType;

/**
 * 网络变化
 *
 */
public interface OnNetworkTypeChangeListener {

    void onNetworkTypeChange(NetworkType type);
}
