/*
 * Holds the result of a router network check: the check kind and an integer reading, added to the
 * status fields inherited from RouterBaseResponse. It has only getters and setters, and nothing
 * validates or converts the value.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.router.CheckRouterNetType;

public class RouterCheckNetResult extends RouterBaseResponse {
	

	/**
	 * Field-name strings for callers that map response data onto this object; the class itself
	 * never reads them.
	 */
	public static final String KEY_RESPONSE_CHECK_TYPE = "CheckType";
	public static final String KEY_RESPONSE_VALUE = "Value";
	
	private static final long serialVersionUID = 1L;
	
	
	//检测类型 
	private CheckRouterNetType checkRouterNetType;
	//检测返回的数值
	private int value;
	
	
	
	public CheckRouterNetType getCheckRouterNetType() {
		return checkRouterNetType;
	}
	public void setCheckRouterNetType(CheckRouterNetType checkRouterNetType) {
		this.checkRouterNetType = checkRouterNetType;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
