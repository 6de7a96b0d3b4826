/*
 * Two-state result for router plugin calls, with 1 for success and -1 for failure, plus a lookup
 * from a code.
 */
package com.priviren.xcloud.type.router;

/**
 * 路由器插件状态
 * @Title: RouterPluginResponseType.java 
 * @Package com.priviren.xcloud.type.router 
 *
 */
public enum RouterPluginResponseType {
	
	SUCCESS(1),
	FAILED(-1);
	
	RouterPluginResponseType(int i){
		this.value = i;
	}
	
	int value;

	public int getValue() {
		return value;
	}

	/**
	 * Changes the code held by the shared constant, and the lookup below matches against the new
	 * code.
	 */
	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Unmatched codes, such as 0, resolve to FAILED instead of null.
	 */
	public static RouterPluginResponseType getResponseTypeByValue(int value){
		for(RouterPluginResponseType p : RouterPluginResponseType.values()){
			if(p.getValue() == value){
				return p;
			}
		}
		return FAILED;
	}
	
	
	
}
