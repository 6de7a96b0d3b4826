/*
 * Carries a list of RouterConnectDeviceNew objects plus the inherited response status fields. The
 * list is null until set and is held by reference, not copied. Its elements compare by
 * connectedTime, so callers can sort it in place with Collections.sort.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

public class RouterConnectedDeviceNewList extends RouterBaseResponse {
	
	private static final long serialVersionUID = 1L;
	
	private List<RouterConnectDeviceNew> routerConnectDeviceList;

	public List<RouterConnectDeviceNew> getRouterConnectDeviceList() {
		return routerConnectDeviceList;
	}

	public void setRouterConnectDeviceList(List<RouterConnectDeviceNew> routerConnectDeviceList) {
		this.routerConnectDeviceList = routerConnectDeviceList;
	}

	/**
	 * Builds its text from each element's own toString, so printing a long list gives one long
	 * line holding every device's fields.
	 */
	@Override
	public String toString() {
		return "RouterConnectedDeviceNewList [routerConnectDeviceList=" + routerConnectDeviceList + ", isSuccess="
				+ isSuccess + ", responseType=" + responseType + ", errorMsg=" + errorMsg + ", id=" + id
				+ ", createTime=" + createTime + ", lastUpdateTime=" + lastUpdateTime + "]";
	}
	
	
	
	
	

}
