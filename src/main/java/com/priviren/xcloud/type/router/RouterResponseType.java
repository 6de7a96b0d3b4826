/*
 * Maps the integer codes a router returns to named outcomes: 1000 for success, 0 for a failed
 * request, and negative codes for specific errors such as lack of space, timeouts, aria2 state and
 * plugin manager state. Negative codes run from -1 to -16 and then from -30 to -32, with no
 * constants in between.
 */
package com.priviren.xcloud.type.router;

/**
 * 路由器返回编码
 * @Title: RouterResponseType.java 
 *
 */
public enum RouterResponseType {

	/**
	 * 未知错误
	 */
	UNKONW(-1),

	/**
	 * 请求正确
	 */
	SUCCESS(1000),
	
	/**
	 * 请求错误
	 */
	FAILED(0),
	
	/**
	 * 异常
	 */
	EXCEPTION(-2),
	
	/**
	 * 网络错误
	 */
	FAILED_CANT_CONNECT(-3),
	
	/**
	 * 空间不足
	 */
	FAILED_SPACE_NOT_ENOUGH(-4),
	
	/**
	 * 内存不足
	 */
	FAILED_MEMERY_NOT_ENOUGH(-5),
	
	/**
	 * 请求超时
	 */
	TIMEOUT(-6),
	
	/**
	 * URL校验错误
	 */
	FAILED_AUTHENTICATION(-7),
	
	
	/**
	 * 参数错误
	 */
	FIALED_PARAMS_ERROR(-8),
	
	/**
	 * 插件版本过低
	 */
	FAILED_LOCAL_VERSION_TOO_LOW(-9),
	
	/**
	 * 插件版本过高
	 */
	FAILED_LOCAL_VERSION_TOO_HIGH(-10), 
	
	/**
	 * 该磁盘没有被挂载
	 */
	FAILED_DISK_NOT_MOUNT(-11),
	
	/**
	 * 该路由器没有安装aria2
	 */
	FAILED_ARIA2_NOT_INSTALL(-12),
	
	/**
	 * 失效的种子或链接
	 */
	FAILED_ARIA2_INVALIDATE_BIT_TORRENT_OR_LINK(-13),
	
	/**
	 * 该文件不存在
	 */
	FAILED_FILE_NOT_EXISTS(-14),
	
	/**
	 * Aria2中间服务没有运行
	 */
	FAILED_ARIA2_MIDDLE_SERVICE_NOT_RUNNING(-15),
	
	/**
	 * Aria2没有运行
	 */
	FAILED_ARIA2_NOT_RUNNING(-16),
	
	/**
	 * 插件管理器没有安装插件
	 */
	FAILED_PLUGIN_MANAGER_PLUGIN_NOT_INSTALLED(-30),
	
	/**
	 * 安装插件管理器的时候发现插件已经安装,并且版本相同
	 */
	FAILED_PLUGIN_MANAGER_PLUGIN_EXISTS(-31),
	
	/**
	 * 安装插件管理器的时候发现插件无法运行 
	 */
	FAILED_PLUGIN_MANAGER_PLUGIN_NOT_RUNNING(-32);
	
	/**
	 * Each constructor call overwrites the -1 initializer, so every constant keeps its own code.
	 */
	private int value = -1;//默认是未知错误
	
	RouterResponseType(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes, such as -20 or 200, fall back to UNKONW rather than null.
	 */
	public static RouterResponseType getTypeByValue(int value){
		for(RouterResponseType type : RouterResponseType.values()){
			if(type.value == value ){
				return type;
			}
		}
		return UNKONW;
	}
	
}
