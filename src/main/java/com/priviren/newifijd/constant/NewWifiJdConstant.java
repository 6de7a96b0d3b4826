package com.priviren.newifijd.constant;

import com.priviren.xcloud.constant.ConnectionConstant;

public class NewWifiJdConstant {

	/** Session id sent with every router ubus call. */
	public static final String ROUTER_SESSIONID = ConnectionConstant.ROUTER_SESSIONID;
}
