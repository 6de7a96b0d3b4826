package com.priviren.newifijd.util;

import android.content.Context;

import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.NetWorkUtil;

/**
 * URLs of the app's web services and the network check before them.
 */
public class UrlUtil {

	public static boolean isNetworkConnected(Context context) {
		return NetWorkUtil.getConnctedNetworkType(context) != NetworkType.NETWORK_TYPE_NONE;
	}
}
