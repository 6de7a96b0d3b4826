/*
 * Turns the integer result of logging an account in on a router into a constant, and a constant
 * back into its code.
 */
package com.priviren.xcloud.type.router;

/**
 * 在路由器上登录账号返回结果
 * @Title: LoginAccountInRouterResult.java 
 * @Package com.priviren.xcloud.type.router 
 *
 */
public enum LoginAccountInRouterResult {

	/**
	 * 绑定成功
	 */
	SUCCESS(0),
	
	/**
	 * 当前绑定其他账号
	 */
	BIND_BY_OTHER(1),
	
	/**
	 * 已被当前账号绑定
	 */
	BIND_BY_SELF(2),
	
	/**
	 * 网络错误
	 */
	NET_ERROR(-1),
	
	/**
	 * 参数错误
	 */
	PARAM_ERROR(3);
	
	int value;
	
	LoginAccountInRouterResult(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * This lookup never returns null: any code without a constant, such as 5 or -2, falls back to
	 * PARAM_ERROR.
	 */
	public static LoginAccountInRouterResult getObject(int value){
		for(LoginAccountInRouterResult result : LoginAccountInRouterResult.values()){
			if(result.value == value){
				return result;
			}
		}
		return PARAM_ERROR;
	}
}
