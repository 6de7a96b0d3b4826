/*
 * Turns the integer result of asking which account is logged in on a router into a constant, and a
 * constant back into its code.
 */
package com.priviren.xcloud.type.router;

/**
 * 查询在路由器中登录的账号返回结果
 * @Package com.priviren.xcloud.type.router 
 *
 */
public enum QueryLoginAccountInRouterResult {

	/**
	 * 未登录
	 */
	NOT_LOGIN(0),
	
	/**
	 * 正在被当前账号登录
	 */
	LOGIN_WITH_THIS(2),
	
	/**
	 * 正在被其他账号登录
	 */
	LOGIN_WITH_OTHER(1),

	/**
	 * 网络错误
	 */
	NET_ERROR(-1),
	
	/**
	 * 参数错误
	 */
	PARAM_ERROR(3);
	
	int value;
	
	QueryLoginAccountInRouterResult(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Matching is on the stored code, not on declaration order, so 1 gives LOGIN_WITH_OTHER; any
	 * other unmatched code falls back to PARAM_ERROR.
	 */
	public static QueryLoginAccountInRouterResult getObject(int value){
		for(QueryLoginAccountInRouterResult result : QueryLoginAccountInRouterResult.values()){
			if(result.value == value){
				return result;
			}
		}
		return PARAM_ERROR;
	}
	
}
