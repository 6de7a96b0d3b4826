/*
 * Wraps a list of RouterConnectDevice entries together with the response status fields inherited
 * from RouterBaseResponse. The list is null until setRouterConnectDeviceList is called. The setter
 * keeps the caller's list reference rather than a copy, so later changes to that list show through
 * the getter.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

/*返回列表数据的连接设备实体类*/
public class RouterConnectedDeviceList extends RouterBaseResponse {
	
	/**
	 * Key string for the list field, for callers that read it by name.
	 */
	public static final String KEY_RESPONSE_LIST = "List";
	
	private static final long serialVersionUID = 1L;
	
	private List<RouterConnectDevice> routerConnectDeviceList;

	public List<RouterConnectDevice> getRouterConnectDeviceList() {
		return routerConnectDeviceList;
	}

	public void setRouterConnectDeviceList(List<RouterConnectDevice> routerConnectDeviceList) {
		this.routerConnectDeviceList = routerConnectDeviceList;
	}
	
	

	@Override
	public String toString() {
		return "RouterConnectedDeviceList [routerConnectDeviceList=" + routerConnectDeviceList + ", isSuccess="
				+ isSuccess + ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
	}
	
	
	
	

}
