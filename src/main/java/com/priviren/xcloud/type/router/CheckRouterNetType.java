/*
 * Numbers the three stages of a router network test from 0 to 2 and turns a number back into its
 * stage.
 */
package com.priviren.xcloud.type.router;

/**
 * @Description: 监测路由器(网络)网络过程(ping-下载-上传)
 */
public enum CheckRouterNetType {

	/**
	 * Ping过程(延时)
	 */
	NET_DELAY(0),
	
	/**
	 * 下载过程
	 */
	NET_DOWNLOAD_RATE(1),
	
	/**
	 * 上传过程
	 */
	NET_UPLOAD_RATE(2);
	
	CheckRouterNetType(int value){
		this.value = value;
	}
	
	private int value;
	
	public int getValue(){
		return this.value;
	}
	
	/**
	 * This lookup is not static, so it is called through any constant; a number with no stage,
	 * such as 3, gives null.
	 */
	public CheckRouterNetType getObject(int value){
		for(CheckRouterNetType checkRouterNetType : CheckRouterNetType.values()){
			if(checkRouterNetType.getValue() == value){
				return checkRouterNetType;
			}
		}
		return null;
	}
}
