package com.priviren.xcloud.type.router;

/**
 * @Description: 监测路由器(网络)当前测试状态
 */
public enum CheckRouterNetStatus {
	
	/**
	 * 监测路由器(网络)正在进行
	 */
	STATUS_CHECKING,
	
	/**
	 * 监测路由器(网络)完成
	 */
	STATUS_OVER,
	
	/**
	 * 监测路由器(网络)出错
	 */
	STATUS_ERROR,
	
	/**
	 * None of these states carries a numeric code, so reordering them changes their ordinals.
	 */
	STATUS_CANCELED;
}
