package com.solvirio.login.dataload;

/**
 * 回调方法
 * 
 * 使用时 DataLoader.getString(request, listener); 建议listener采用匿名接口的方式写
 * @ClassName: DataLoaderListener
 */
public interface DataLoaderListener {

	/**
	 * 网络请求操作结束后的回调函数
	 * 
	 * @param request
	 *            网络请求的配置
	 * @param result
	 *            网络请求的结果数据
	 */
	public void onResult(DataLoaderRequest request, DataLoaderResult result);

}
