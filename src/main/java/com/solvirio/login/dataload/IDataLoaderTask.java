package com.solvirio.login.dataload;

/**
 * 网络请求任务接口
 * 
 * @ClassName: IDataLoaderTask
 */
public interface IDataLoaderTask {

	/** 读取网络 */
	public void loadFromInternet();

	/** 解析数据 */
	public void parseData();

}
