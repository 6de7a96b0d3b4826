/*
 * Network change callback passing the Android Context and Intent, the resulting NetworkType, and
 * both the previous and current NetworkInfo.
 */
package com.priviren.xcloud.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.priviren.xcloud.type.NetworkType;

/**
 * 网络变化
 *
 */
public interface OnNetworkChangeListener {

    void onChange(Context context, Intent intent, NetworkType networkType, NetworkInfo oldNetworkInfo, NetworkInfo currNetworkInfo);
}
