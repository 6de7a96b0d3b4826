/*
 * Single-method callback that receives a SohuVipInFoResponse holding account data.
 */
package com.priviren.newifijd.interfaces;

import com.priviren.newifijd.domain.SohuVipInFoResponse;

/**
 * 获取SOHU账号数据接口
 *
 */
public interface SohuVipCallBack {
	public void call(SohuVipInFoResponse response);
}
