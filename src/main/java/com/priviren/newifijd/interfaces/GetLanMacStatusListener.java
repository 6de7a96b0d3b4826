package com.priviren.newifijd.interfaces;

/**
 * 获取内网mac地址状态监听
 * 
 */
public interface GetLanMacStatusListener {
	
	/**
	 * 获取内网mac地址状态返回
	 * @param isSuccess 是否获取到mac地址
	 * @param mac 被获取的内网mac地址
	 */
	public void onGetLanMacStatus(boolean isSuccess,String mac);
}
