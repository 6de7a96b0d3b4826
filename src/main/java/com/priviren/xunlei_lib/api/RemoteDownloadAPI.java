/*
 * Static client for a remote download service that handles the token lifecycle, device binding and
 * login, and download task operations. Each request method builds a URL with a StringBuilder,
 * sends it through HttpHelper as a GET or as a form POST, and maps the JSON reply into a model
 * class with Gson. The token set (access_token, refresh_token and their expiry times) lives in the
 * shared GlobalThunderLib singleton and is persisted through Setting. Init reloads these values
 * and SaveSetting and QuitThunder write them back. Get_AccessToken turns an authorization code
 * into a token that callers then pass to the device and task methods. The static http_head,
 * changed by setUseHttps, decides the scheme of every service and LAN URL built after the change.
 */
package com.priviren.xunlei_lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xunlei_lib.constant.API_CommonCode;
import com.priviren.xunlei_lib.domain.AccessTokenResponseModel;
import com.priviren.xunlei_lib.domain.BTSubtaskResultResponseModel;
import com.priviren.xunlei_lib.domain.BTaskRequestModel;
import com.priviren.xunlei_lib.domain.BTaskResultResponseModel;
import com.priviren.xunlei_lib.domain.BindDeviceResponseModel;
import com.priviren.xunlei_lib.domain.DeviceBindResponseModel;
import com.priviren.xunlei_lib.domain.DeviceResponseModel;
import com.priviren.xunlei_lib.domain.DeviceSpaceResponseModel;
import com.priviren.xunlei_lib.domain.LoginResponeModel;
import com.priviren.xunlei_lib.domain.NewTaskResponseModel;
import com.priviren.xunlei_lib.domain.RefreshAccessTokenModel;
import com.priviren.xunlei_lib.domain.ResponeBase;
import com.priviren.xunlei_lib.domain.TaskDependInfoResponseModel;
import com.priviren.xunlei_lib.domain.TaskInfoRequestModel;
import com.priviren.xunlei_lib.domain.TaskListRequestModel;
import com.priviren.xunlei_lib.domain.TaskListResponseModel;
import com.priviren.xunlei_lib.domain.TaskOperationResponseModel;
import com.priviren.xunlei_lib.domain.UploadBTFileResultResponseModel;
import com.priviren.xunlei_lib.domain.UserInfoResponseModel;
import com.priviren.xunlei_lib.tools.HttpHelper;
import com.priviren.xunlei_lib.tools.Setting;
import com.priviren.xunlei_lib.tools.ThunderLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * API接口
 * 
 */
public class RemoteDownloadAPI {
	
	/** POST请求的请求参数名 */
	private static final String POST_HEAD = "json";
	/** 远程请求访问地址头（默认为非https） */
	private static String http_head = "http://";
	/** 全局的设置类 */
	private static GlobalThunderLib global = GlobalThunderLib.getInstance();
	/** 局域网连接访问的端口 */
	private static final int LAN_PORT = 9000;
	
	/**
	 * GET请求的拼接字符串数据
	 */
	private static String getParaUrl(String token) {
		// Builds the query tail shared by the service calls. It starts with '&', so the caller
		// must already have written at least one parameter after '?'. The token goes in without
		// URL encoding, and callback ends with an empty value. For token "abc" the tail ends in
		// "&token=abc&v=2&ct=16&callback=".
		return "&client_id=YOUR_CLIENT_ID&scope=yuancheng&token=" + token + "&v=2&ct=16&callback=";
	}
	
	
	
	/**
	 * 程序启动后检查当前的access_token是否有效
	 * @param context
	 * @throws Exception 
	 */
	public static void Init(final Context context) throws Exception{
		// A null context skips everything, so the global token values stay as they were and no
		// refresh is tried.
		if (context != null) {
			//从文件中将各个变量取出
			global.setAccess_token(Setting.getValueFromFile(context, "access_token"));
			// Setting returns text values, and the expiry times are later read as whole seconds
			// since the epoch with Long.valueOf.
			global.setAccess_expires(Setting.getValueFromFile(context, "access_expires"));
			global.setRefresh_token(Setting.getValueFromFile(context, "refresh_token"));
			global.setRefresh_expires(Setting.getValueFromFile(context, "refresh_expires"));
			// A refresh is only considered when an access expiry was stored. On a first run, or
			// after QuitThunder cleared it, nothing happens and the user has to log in through the
			// auth URL.
			if(!TextUtils.isEmpty(global.getAccess_expires())){
				try {
					
					// The refresh does network I/O, which Android does not allow on the main
					// thread, so it runs on its own thread. Init returns at once, and a caller
					// that reads the global token straight after Init may still see the old value
					// until the thread finishes.
					Thread myThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							//access_token已过期而refresh_token未过期时，刷新access_token，并保存参数
							long system_timestamp = System.currentTimeMillis() / 1000L;
							long access_expires = Long.valueOf(global.getAccess_expires());
							if(access_expires < system_timestamp){
								long refresh_expires = Long.valueOf(global.getRefresh_expires());
								// If the refresh token has also expired, nothing is changed and
								// the stored tokens stay expired.
								if(refresh_expires >= system_timestamp){
									
									try {
										// Runs on the background thread. An empty refresh token
										// makes Get_RefreshToken throw, and the catch below only
										// prints that.
										RefreshAccessTokenModel resultModel = Get_RefreshToken(global.getRefresh_token());
										if(resultModel != null){
											// All four values are replaced together, and only when
											// the reply reports success. A null reply or a false
											// result leaves the old set untouched.
											if(resultModel.getResult()){
												global.setAccess_token(resultModel.getAccess_token());
												global.setAccess_expires(resultModel.getaccess_expires());
												global.setRefresh_token(resultModel.getRefresh_token());
												global.setRefresh_expires(resultModel.getRefresh_expires());
												// Persists the new values so the next Init reads the
												// refreshed expiry times instead of refreshing
												// again.
												SaveSetting(context);
											}
										}
									} catch (Exception e) {
										// Failures inside the thread are only printed. The caller
										// of Init never learns whether the refresh worked.
										e.printStackTrace();
									}
								}
							}
						}
					});
					myThread.start();
				} catch (Exception e) {
					// Logs the failure and rethrows it as a plain Exception that carries the
					// original message.
					ThunderLog.d("检查access_token时，转换时间戳异常");
					throw new Exception("检查access_token时出现异常：" + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 登录成功后，对access_token、refresh_token等参数进行保存
	 * @param context
	 */
	public static void SaveSetting(Context context){
		// Writes the current global values under the same four keys that Init reads. With a null
		// context nothing is saved.
		if (context != null) {
			Setting.saveValueToFile(context, "access_token", global.getAccess_token());
			Setting.saveValueToFile(context, "access_expires", global.getAccess_expires());
			Setting.saveValueToFile(context, "refresh_token", global.getRefresh_token());
			Setting.saveValueToFile(context, "refresh_expires", global.getRefresh_expires());
		}
	}
	
	/**
	 * 退出迅雷账号，需要将access_token都设为空
	 * @param context
	 */
	public static void QuitThunder(Context context) {
		// Stored values are blanked only when a context is given.
		if (context != null) {
			Setting.saveValueToFile(context, "access_token", "");
			Setting.saveValueToFile(context, "access_expires", "");
			Setting.saveValueToFile(context, "refresh_token", "");
			Setting.saveValueToFile(context, "refresh_expires", "");
		}
		// The in-memory values are cleared in every case. An empty access_expires then makes the
		// next Init skip the refresh.
		global.setAccess_token("");
		global.setAccess_expires("");
		global.setRefresh_token("");
		global.setRefresh_expires("");
	}
	
	/**
	 * 是否使用https访问，默认为非https的访问
	 * @param isHttps 是否使用https
	 */
	public static void setUseHttps(boolean isHttps){
		// Only affects URLs built after this call, for both the service host and the LAN device.
		// The fixed auth URLs below always use https.
		http_head = isHttps ? "https://" : "http://";
	}
	
	/**
	 * 生成使用迅雷账号登录远程下载的URL
	 * @throws Exception 
	 */
	public static String Get_Xunlei_Auth_Login_Url() throws Exception{
		// The redirect URI is URL-encoded so it can sit inside a query value. Get_AccessToken
		// sends the same encoded URI when it redeems the code.
		String redirect_uri = URLEncoder.encode("http://api.yuancheng.cyvolio.com", "utf-8");
		// Returns only the login page address. The caller opens it, and the code later shows up in
		// the redirect that follows.
		return "https://open-api-auth.cyvolio.com/platform?client_id=YOUR_CLIENT_ID&grant_type=code&wap=1&redirect_uri=" + redirect_uri + "&state=xcloud";
	}
	
	/**
	 * 访问地址中包含code参数时，该code必须经过认证才能转换成access_token值
	 * 通过Get_Xunlei_Auth_Login_Url返回的结果，从Url地址中获取到code字段，直接传入本函数
	 * @param code
	 * @throws Exception 
	 */
	public static AccessTokenResponseModel Get_AccessToken(String code) throws Exception{
		// Stays null, and is returned as null, when the server reply is empty.
		AccessTokenResponseModel dataModel = null;
		
		// Rejects an empty code with a plain Exception, while the other methods use
		// IllegalArgumentException for bad input.
		if (TextUtils.isEmpty(code)) {
			throw new Exception("传入参数为空");
		}
		
		// Must match the redirect URI used by Get_Xunlei_Auth_Login_Url, so it is built the same
		// way here.
		String redirect_uri = URLEncoder.encode("http://api.yuancheng.cyvolio.com", "utf-8");
		HttpHelper httpHelper = new HttpHelper();
		//拼接GET请求地址
		StringBuilder sb = new StringBuilder();
		sb.append("https://open-api-auth.cyvolio.com/auth2/token?grant_type=authorization_code&code=");
		// The code is appended exactly as taken from the redirect URL, without further encoding.
		sb.append(code);
		sb.append("&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&redirect_uri=");
		sb.append(redirect_uri);
		//发送Get请求
		String jsonResult = httpHelper.WebRequest_Get(sb.toString());
		// An empty reply skips parsing, so the result is null and not an error.
		if(!TextUtils.isEmpty(jsonResult)){
			//将请求结果解析成实体类
			Gson gson = new Gson();
			dataModel = gson.fromJson(jsonResult, AccessTokenResponseModel.class);
		}
		return dataModel;
	}
	
	/**
	 * 根据之前得到的refresh_token为刷新access_token的凭证，来刷新access_token值
	 * @throws Exception 
	 */
	public static RefreshAccessTokenModel Get_RefreshToken(String refresh_token) throws Exception{
		// Init relies on this returning null on an empty reply, in which case it keeps the old
		// tokens.
		RefreshAccessTokenModel dataModel = null;
		if(TextUtils.isEmpty(refresh_token)){
			// Throws before any request is sent.
			throw new IllegalArgumentException();
		}
		HttpHelper httHelper = new HttpHelper();
		//拼接GET请求链接
		StringBuilder sb = new StringBuilder();
		sb.append("https://open-api-auth.cyvolio.com/auth2/token?grant_type=refresh_token&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&refresh_token=");
		// The refresh token is appended unencoded at the end of the query.
		sb.append(refresh_token);
		//发送GET请求
		String responseStr = httHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			Gson gson = new Gson();
			dataModel = gson.fromJson(responseStr, RefreshAccessTokenModel.class);
		}
		return dataModel;
	}
	
	/**
	 * 检测设备是否绑定了选中的用户
	 * @param ip
	 * @throws Exception 
	 */
	public static BindDeviceResponseModel CheckDeviceIsBinded(String ip) throws Exception{
		// Null when the device sends back nothing.
		BindDeviceResponseModel resultModel = null;
		
		if(TextUtils.isEmpty(ip)){
			// Only the ip is checked. No token is needed, because this call goes straight to the
			// device on the local network.
			throw new IllegalArgumentException();
		}
		
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(http_head).append(ip).append(":").append(LAN_PORT).append("/getsysinfo");
		HttpHelper httpHelper = new HttpHelper();
		String responseStr = httpHelper.WebRequest_Get(requestUrl.toString());
		if(!TextUtils.isEmpty(responseStr)){
			Gson gson = new Gson();
			resultModel = gson.fromJson(responseStr, BindDeviceResponseModel.class);
		}
		return resultModel;
	}
	
	/**
	 * 获取登录的设备列表
	 * @param type 绑定状态
	 * @param token 远程访问的access_token，需要通过登录获得
	 * @throws Exception 
	 */
	public static DeviceResponseModel GetDeviceList(API_CommonCode.SearchDeviceType type, String token) throws Exception{
		// Computed before the token check. An empty token still throws on the next lines before
		// any request is sent.
		String get_param_url = getParaUrl(token);
		DeviceResponseModel deviceModel = null;
		if(TextUtils.isEmpty(token)){
			throw new IllegalArgumentException();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(http_head);
		sb.append("api.yuancheng.cyvolio.com/listPeer?");
		sb.append("type=");
		// BINDED_AND_HAS_KEY is sent as 0. Every other value, null included, is sent as 1.
		sb.append(type == API_CommonCode.SearchDeviceType.BINDED_AND_HAS_KEY ? 0 : 1);
		// The tail is added after type=..., so its leading '&' joins on correctly.
		sb.append(get_param_url);
		//发送GET请求
		HttpHelper httHelper = new HttpHelper();
		String responseStr = httHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			Gson gson = new Gson();
			deviceModel = gson.fromJson(responseStr, DeviceResponseModel.class);
		}
		return deviceModel;
	}
	
	/**
	 * 绑定设备
	 * @param token 支持远程下载所需的凭证
	 * @param deviceName 设备名称
	 * @param key 设备上显示的16位key，用户绑定指定设备
	 * @throws Exception 
	 */
	public static DeviceBindResponseModel SetDeviceBind(String token, String deviceName, String key) throws Exception{
		// Copies http_head once, so a setUseHttps call made while this method runs does not change
		// this URL.
		String head = http_head;
		String get_param_url = getParaUrl(token);
		DeviceBindResponseModel dataModel = null;
		
		// deviceName is not checked here. A null name reaches URLEncoder.encode, which throws
		// NullPointerException.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(key)){
			throw new IllegalArgumentException();
		}
		
		HttpHelper httpHelper = new HttpHelper();
		//拼接GET请求地址
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/bind?boxName=");
		// The name is UTF-8 URL-encoded because it may contain spaces or non-ASCII characters. The
		// key is appended as given.
		sb.append(URLEncoder.encode(deviceName, "utf-8"));
		sb.append("&key=");
		sb.append(key);
		// The key type is always sent as 0.
		sb.append("&keyType=0");
		sb.append(get_param_url);
		//发送GET请求
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//将请求结果解析成实体类
			Gson gson = new Gson();
			dataModel = gson.fromJson(responseStr, DeviceBindResponseModel.class);
		}
		return dataModel;
	}
	
	/**
	 * 设备解绑，远程端清除所有登录信息
	 * @param pid
	 * @param token
	 * @throws Exception 
	 */
	public static boolean SetDeviceUnbind(String pid, String token) throws Exception{
		String head = http_head;
		String get_param_url = getParaUrl(token);
		// Stays false unless a reply parses and reports success.
		boolean isSuccess = false;
		
		if(TextUtils.isEmpty(pid) || TextUtils.isEmpty(token)){
			throw new IllegalArgumentException();
		}
		
		HttpHelper httpHelper = new HttpHelper();
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/unbind?");
		sb.append("pid=");
		sb.append(pid);
		sb.append(get_param_url);
		//发送GET访问，获取请求结果
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			Gson gson = new Gson();
			ResponeBase baseModel = gson.fromJson(responseStr, ResponeBase.class);
			if(baseModel != null){
				// The outcome is only the rtn flag of the base reply. Any other fields in the
				// reply are dropped.
				isSuccess = baseModel.getRtn();
			}
		}
		return isSuccess;
	}
	
	/**
	 * 用户登录设备接口，用于返回设备登录成功后的"auth"验证字段，该字段返回后，后续的接口调用会由远程端直接转至对应的设备端
	 * @param token 远程授权后的access_token字段（需要经过转换）
	 * @param pid
	 * @param clientType
	 * @throws Exception 
	 */
	public static LoginResponeModel LoginToDevice(String token, String pid, String clientType) throws Exception{
		String head = http_head;
		String get_param_url = getParaUrl(token);
		// The parsed reply holds the fields the service sends back after a device login. It is
		// null when the reply is empty.
		LoginResponeModel dataModel = null;
		
		// clientType is not validated. A null value is appended as the text "null".
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid)){
			throw new IllegalArgumentException();
		}
		
		HttpHelper httpHelper = new HttpHelper();
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/login?");
		sb.append("pid=");
		// pid is appended without encoding, like the other identifiers in this class.
		sb.append(pid); //已绑定用户ID
		sb.append("&clientType=");
		sb.append(clientType); //用户登录模式
		sb.append(get_param_url);
		//发送GET请求
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//将请求结果解析成实体类
			Gson gson = new Gson();
			dataModel = gson.fromJson(responseStr, LoginResponeModel.class);
		}
		return dataModel;
	}
	
	/**
	 * 用户登出设备接口：注销用户名为现有用户名的所有有效webauth
	 * @param token 远程访问的access_token
	 * @param pid 登录用户名
	 * @throws Exception 
	 */
	public static boolean LoginOut(String token, String pid) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		// Becomes true only from a parsed rtn flag. An empty reply or a null parse result leaves
		// false.
		boolean isSuccess = false;
		
		// Both pid and token have to be present before the request is built.
		if(TextUtils.isEmpty(pid) || TextUtils.isEmpty(token)){
			throw new IllegalArgumentException();
		}
		
		HttpHelper httpHelper = new HttpHelper();
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/logout?");
		sb.append("pid=");
		sb.append(pid);
		sb.append(paraUrl);
		//发送GET访问
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//将查询结果解析出来
			Gson gson = new Gson();
			ResponeBase baseModel = gson.fromJson(responseStr, ResponeBase.class);
			if(baseModel != null){
				// The result is read from the base reply, the same way as in SetDeviceUnbind and
				// SetDeviceRename.
				isSuccess = baseModel.getRtn();
			}
		}
		return isSuccess;
	}
	
	/**
	 * 设置已绑定选中设备的别名
	 * @param token 需要远程登录使用的access_token，通过登录后获得，具有临时性
	 * @param pid 选中设备的ID
	 * @param deviceName 选中设备的新别名
	 * @throws Exception 
	 */
	public static boolean SetDeviceRename(String token, String pid, String deviceName) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		boolean isSuccess = false;
		
		// All three values are required. The new name is checked here, unlike in SetDeviceBind.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(deviceName)){
			throw new IllegalArgumentException();
		}
		
		HttpHelper httpHelper = new HttpHelper();
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/rename?");
		sb.append("pid=");
		sb.append(pid);
		sb.append("&boxName=");
		// The new name is UTF-8 URL-encoded, just as when binding.
		sb.append(URLEncoder.encode(deviceName, "utf-8"));
		sb.append(paraUrl);
		//发送GET请求
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//将结果解析
			Gson gson = new Gson();
			ResponeBase baseModel = gson.fromJson(responseStr, ResponeBase.class);
			if(baseModel != null){
				isSuccess = baseModel.getRtn();
			}
		}
		return isSuccess;
	}
	
	/**
	 * 获取设备已用和剩余空闲空间信息
	 * @param token 远程登录使用access_token
	 * @param pid 设备ID
	 * @param paths 需要获取的路径列表，如：xxx1:g,xxx2:u 分别表示xxx1磁盘的硬盘空间，xxx2磁盘的u口空间
	 * @throws Exception 
	 */
	public static DeviceSpaceResponseModel GetDeviceFreeSpaceInfo(String token, String pid, String paths) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		DeviceSpaceResponseModel dataModel = null;
		
		// paths is required and sent raw, so a list such as "a:g,b:u" keeps its commas and colons
		// unencoded.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(paths)){
			throw new IllegalArgumentException();
		}
		
		HttpHelper httpHelper = new HttpHelper();
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/boxSpace?");
		sb.append("pid=");
		sb.append(pid);
		sb.append("&paths=");
		// The path list goes into the query exactly as the caller formatted it.
		sb.append(paths);
		sb.append(paraUrl);
		//发送GET请求
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//将返回结果解析成设备空间实体类
			Gson gson = new Gson();
			dataModel = gson.fromJson(responseStr,DeviceSpaceResponseModel.class);
		}
		return dataModel;
	}
	
	/**
	 * 获取设备任务列表
	 * @param token 远程登录使用token
	 * @param pid 设备ID
	 * @param pos 起始位置
	 * @param number 显示任务的数量
	 * @param type 需要获取的任务列表类型 0:未完成的任务 1:已完成的任务 2:回收站内的任务 3:提交失败的任务
	 * @param needUrl 是否需要返回任务下载地址信息
	 * @throws Exception 
	 */
	public static TaskListResponseModel GetTaskList(String token, String pid, int pos, int number, API_CommonCode.RequestTaskType type, API_CommonCode.NeedUrlType needUrl) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		TaskListResponseModel dataModel = null;
		
		// type and needUrl are checked for null here, so the switch below cannot receive null. pos
		// and number are not range-checked.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid) || type == null || needUrl == null){
			throw new IllegalArgumentException();
		}
		
		HttpHelper httpHelper = new HttpHelper();
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/list?");
		sb.append("pid=");
		sb.append(pid);
		sb.append("&pos=");
		// pos and number are written as decimal text, for example pos 0 and number 20 give
		// "&pos=0&number=20".
		sb.append(pos);
		sb.append("&number=");
		sb.append(number);
		sb.append("&type=");
		// Maps each task list type to the number the service expects. Any constant not listed here
		// leaves the type value empty.
		switch(type){
		case UNCOMPLETE_TASK:
			sb.append(0);
			break;
		case COMPLETED_TASK:
			sb.append(1);
			break;
		case Task_IN_RECYCLE:
			sb.append(2);
			break;
		case SUBMIT_FAILED_TASK:
			sb.append(3);
			break;
		default:
			break;
		}
		sb.append("&needUrl=");
		// YES is sent as 1 and any other value as 0.
		sb.append(needUrl == API_CommonCode.NeedUrlType.YES ? 1 : 0);
		sb.append(paraUrl);
		//发送GET请请求
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//将结果解析成任务列表类
			Gson gson = new Gson();
			dataModel = gson.fromJson(responseStr, TaskListResponseModel.class);
		}
		return dataModel;
	}
	
	/**
	 * 获取迅雷分析资源链接后得到的信息（文件名和大小）
	 * @param token 远程登录使用token
	 * @param pid 设备ID
	 * @param resourceUrl 需要分析的资源链接
	 * @throws Exception 
	 */
	public static TaskDependInfoResponseModel GetNewTaskDependInfo(String token, String pid, String resourceUrl) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		TaskDependInfoResponseModel dataModel = null;
		
		// resourceUrl is not checked. A null value fails on replaceAll below with
		// NullPointerException.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid)){
			throw new IllegalArgumentException();
		}
		
		//拼接POST请求后的地址
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/urlResolve?");
		sb.append("pid=");
		sb.append(pid);
		// The query string only carries pid and the shared tail. The resource link itself goes in
		// the POST body.
		sb.append(paraUrl);
		//去掉空格后对资源链接进行解码
		String url = URLDecoder.decode(resourceUrl.replaceAll(" ", ""), "utf-8");
		//拼接请求参数
		StringBuilder sb_param = new StringBuilder();
		sb_param.append("{");
		sb_param.append("\"url\":");
		sb_param.append(new GsonBuilder().disableHtmlEscaping().create().toJson(url));
		sb_param.append("}");
		//封装请求参数
		List<NameValuePair> paramters = new ArrayList<NameValuePair>();
		// The JSON body is sent as one form field named json, the same name every POST in this
		// class uses.
		paramters.add(new BasicNameValuePair(POST_HEAD,sb_param.toString()));
		//使用POST请求访问
		HttpHelper httpHelper = new HttpHelper();
		// Sends the body as form parameters to the URL built above. An empty reply gives null.
		String responseStr = httpHelper.HttpClient_Post(sb.toString(), paramters);
		if(!TextUtils.isEmpty(responseStr)){
			//将返回结果转换成结果类
			Gson gson = new Gson();
			dataModel = gson.fromJson(responseStr, TaskDependInfoResponseModel.class);
		}
		return dataModel;
	}
	
	/**
	 * 创建新任务
	 * @param token 远程登录使用token
	 * @param pid 设备ID
	 * @param path 下载文件存放目录
	 * @param taskLst 任务列表
	 * @throws Exception 
	 */
	public static NewTaskResponseModel CreateNewTask(String token, String pid, String path, List<TaskInfoRequestModel> taskLst) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		NewTaskResponseModel resultModel = null;
		
		// An empty task list is rejected along with a null list, so no request is ever sent
		// without tasks.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(path) || taskLst == null || taskLst.size() == 0){
			throw new IllegalArgumentException();
		}
		
		//拼接POST地址
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/createTask?");
		sb.append("pid=");
		sb.append(pid);
		sb.append(paraUrl);
		//解析对象列表，保存请求参数--需要先将List解析成对应的Model，再将Model转为JSON格式串（需要外层套一层TaskListRequestModel）
		Gson gson = new Gson();
		//建立外层的实体对象
		TaskListRequestModel taskLstModel = new TaskListRequestModel();
		// The path and the task list are wrapped in one outer request object, so a single JSON
		// document describes the whole batch.
		taskLstModel.setPath(path);
		taskLstModel.setTasks(taskLst);
		//解析模型成字符串格式
		String jsonStr = gson.toJson(taskLstModel, TaskListRequestModel.class);
		//封装请求参数（参数名为：json，内容为：解析得到的内容）
		List<NameValuePair> paramters = new ArrayList<NameValuePair>();
		// The serialized batch is posted as the json form field.
		paramters.add(new BasicNameValuePair(POST_HEAD, jsonStr));
		//发送POST请求
		HttpHelper httpHelper = new HttpHelper();
		String responseJsonStr = httpHelper.HttpClient_Post(sb.toString(), paramters);
		// Reuses the Gson instance that serialized the request to parse the reply.
		if(!TextUtils.isEmpty(responseJsonStr)){
			//将请求结果解析出来
			resultModel = gson.fromJson(responseJsonStr, NewTaskResponseModel.class);
		}
		return resultModel;
	}
	
	/**
	 * 暂停、开始或还原选中的任务
	 * @param token 远程登录需要使用的token
	 * @param pid 设备ID
	 * @param tasks 选中下载任务ID列表
	 * @param operationType 操作类型：暂停、开始或还原
	 * @throws Exception 
	 */
	public static TaskOperationResponseModel PauseOrRestartTask(String token, String pid, String tasks, API_CommonCode.TaskOperationType operationType) throws Exception{
		String paraUrl = getParaUrl(token);
		// operationType is not checked. A null value makes the switch below throw
		// NullPointerException.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(tasks)){
			throw new IllegalArgumentException();
		}
		//拼接GET地址
		StringBuilder sb = new StringBuilder();
		sb.append(http_head);
		// Each operation picks its own endpoint: PAUSE uses pause, RESTART uses start, and RESTORE
		// uses restore. The query built after it is the same for all three.
		switch(operationType){
		case PAUSE:
			sb.append("api.yuancheng.cyvolio.com/pause?");
			break;
		case RESTART:
			sb.append("api.yuancheng.cyvolio.com/start?");
			break;
		case RESTORE:
			sb.append("api.yuancheng.cyvolio.com/restore?");
			break;
		default:
			break;
		}
		sb.append("pid=");
		sb.append(pid);
		sb.append("&tasks=");
		// The task ID list is appended unencoded, as the caller formatted it.
		sb.append(tasks);
		sb.append(paraUrl);
		TaskOperationResponseModel resultModel = null;
		//发送GET请求
		HttpHelper httpHelper = new HttpHelper();
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//解析返回结果
			Gson gson = new Gson();
			resultModel = gson.fromJson(responseStr, TaskOperationResponseModel.class);
		}
		return resultModel;
	}
	
	/**
	 * 删除任务，可以选择同时删除已下载文件，以及是否放入回收站
	 * @param token 远程登录使用token
	 * @param pid 设备ID
	 * @param tasks 需要操作的任务ID列表
	 * @param deleteDownProgress 为true时会同时删除已下载的文件
	 * @param recycleTask true:放入回收站 false:彻底删除
	 * @throws Exception 
	 */
	public static TaskOperationResponseModel DeleteTask(String token, String pid, String tasks, boolean deleteDownProgress, boolean recycleTask) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		
		// tasks is not checked. A null value is sent as the text "null".
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid)){
			throw new IllegalArgumentException();
		}
		
		//拼接GET地址
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/del?");
		sb.append("pid=");
		sb.append(pid);
		sb.append("&tasks=");
		sb.append(tasks);
		sb.append("&deleteFile=");
		// Both flags are written as the words true or false.
		sb.append(deleteDownProgress);
		sb.append("&recycleTask=");
		sb.append(recycleTask);
		sb.append(paraUrl);
		//发送GET请求
		TaskOperationResponseModel resultModel = null;
		HttpHelper httpHelper = new HttpHelper();		
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//解析返回结果
			Gson gson = new Gson();
			resultModel = gson.fromJson(responseStr, TaskOperationResponseModel.class);
		}
		return resultModel;
	}
	
	/**
	 * 获取BT种子文件子任务列表
	 * @param token 远程登录使用token
	 * @param pid 设备ID
	 * @param taskId 任务ID
	 * @throws Exception 
	 */
	public static BTSubtaskResultResponseModel GetBTSubtask(String token, String pid, String taskId) throws Exception{
		String head = http_head;
		String paraUrl = getParaUrl(token);
		
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid)){
			throw new IllegalArgumentException();
		}
		
		//拼接GET地址
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/getBtSubList?");
		sb.append("pid=");
		sb.append(pid);
		sb.append("&taskid=");
		// taskId is not checked. A null value is appended as "null".
		sb.append(taskId);
		sb.append(paraUrl);
		//发送GET请求
		BTSubtaskResultResponseModel resultModel = null;
		HttpHelper httpHelper = new HttpHelper();
		String responseStr = httpHelper.WebRequest_Get(sb.toString());
		if(!TextUtils.isEmpty(responseStr)){
			//解析返回结果
			Gson gson = new Gson();
			resultModel = gson.fromJson(responseStr, BTSubtaskResultResponseModel.class);
		}
		return resultModel;
	}
	
	/**
	 * 上传本地torrent文件到远程设备中进行解析，获得infoHash值
	 * @param token 远程登录使用token
	 * @param pid 设备ID
	 * @param filePath 本地种子文件路径
	 * @param fileName 远程主机上保存种子文件的名称,例如：1.torrent
	 * @throws Exception
	 */
	@Deprecated
	public static UploadBTFileResultResponseModel UploadBTFile(String token, String pid , String filePath, String fileName) throws Exception{
		// Deprecated. It uploads the local file at filePath and parses the reply into the upload
		// result model.
		String head = http_head;
		String paraUrl = getParaUrl(token);
		
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid)){
			throw new IllegalArgumentException();
		}
		
		//拼接POST地址
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/btCheck?");
		sb.append("pid=");
		sb.append(pid);
		sb.append(paraUrl);
		UploadBTFileResultResponseModel resultModel = null;
		//发送POST请求
		HttpHelper httpHelper = new HttpHelper();
		// Uses HttpHelper's file-posting method, with the local path as input, in place of the
		// form-parameter POST.
		String responseStr = httpHelper.WebReqeust_Post(sb.toString(), filePath);
		if(!TextUtils.isEmpty(responseStr)){
			//解析返回结果
			Gson gson = new Gson();
			resultModel = gson.fromJson(responseStr, UploadBTFileResultResponseModel.class);
		}
		return resultModel;
	}
	
	/**
	 * 创建BT种子下载任务
	 * @param token 远程登录使用token
	 * @param pid 设备ID
	 * @param path 下载文件存放目录
	 * @param infohash 对应BT种子文件哈希值，解析种子文件时可获得
	 * @param name BT种子文件中对应的文件名称
	 * @param subtaskId 对应的文件在BT种子文件下所处的ID值
	 * @throws Exception
	 */
	@Deprecated
	public static BTaskResultResponseModel CreateBTask(String token, String pid, String path , String infohash, String name, List<Integer> subtaskId) throws Exception {
		String head = http_head;
		String paraUrl = getParaUrl(token);
		
		// Every input has to be present. subtaskId may be empty but not null.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(path) || TextUtils.isEmpty(infohash) || TextUtils.isEmpty(name) || subtaskId == null){
			throw new IllegalArgumentException();
		}
		
		//拼接POST地址
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append("api.yuancheng.cyvolio.com/createBtTask?");
		sb.append("pid=");
		sb.append(pid);
		sb.append(paraUrl);
		StringBuilder para = new StringBuilder();
		para.append(POST_HEAD);
		//封装请求参数
		BTaskRequestModel requestModel = new BTaskRequestModel();
		// The request model carries the chosen subtask IDs together with the hash, name and target
		// path, and Gson serializes it below.
		requestModel.setBtSub(subtaskId);
		requestModel.setInfohash(infohash);
		requestModel.setName(name);
		requestModel.setPath(path);
		BTaskResultResponseModel resultModel = null;
		//将BTask实体模型解析成对应的JSON串
		Gson gson = new Gson();
		String jsonStr = gson.toJson(requestModel, BTaskRequestModel.class);
		//发送POST请求
		if(!TextUtils.isEmpty(jsonStr)){
			List<NameValuePair> paramters = new ArrayList<NameValuePair>();
			paramters.add(new BasicNameValuePair(POST_HEAD, jsonStr));
			HttpHelper httpHelper = new HttpHelper();
			// The serialized model is sent as the json form field, like in CreateNewTask.
			String responseStr = httpHelper.HttpClient_Post(sb.toString(), paramters);
			if(!TextUtils.isEmpty(responseStr)){
				//解析返回结果
				resultModel = gson.fromJson(responseStr, BTaskResultResponseModel.class);
			}
		}
		return resultModel;
	}
	
	/**
	 * 获取用户信息，用以获得uid值
	 * @param nickname 用于登录的设备别名
	 * @param pid  用于登录的设备名称
	 * @throws Exception 
	 */
	@Deprecated
	public static UserInfoResponseModel GetUserInfo(String token, int uid, String nickname, String pid) throws Exception {
		String head = http_head;
		String paraUrl = getParaUrl(token);
		UserInfoResponseModel resultModel = null;
		
		// Throws only when both nickname and pid are empty, so either one is enough. For example,
		// nickname "x" with a null pid sends "pid=null". token and uid are not checked.
		if(!(TextUtils.isEmpty(nickname) && TextUtils.isEmpty(pid))){
			
			//拼接GET地址
			StringBuilder sb = new StringBuilder();
			sb.append(head);
			sb.append("api.yuancheng.cyvolio.com/getUserInfo?");
			sb.append("uid=");
			sb.append(uid);
			sb.append("&nickname=");
			// nickname is appended unencoded, so any spaces or reserved characters in it go into
			// the URL as they are.
			sb.append(nickname);
			sb.append("&pid=");
			sb.append(pid);
			sb.append(paraUrl);
			//发送GET请求
			HttpHelper httpHelper = new HttpHelper();
			String responseStr = httpHelper.WebRequest_Get(sb.toString());
			if(!TextUtils.isEmpty(responseStr)){
				//解析返回结果
				Gson gson = new Gson();
				resultModel = gson.fromJson(responseStr, UserInfoResponseModel.class);
			}
		}else{
			// Raised only when both identifying values are empty.
			throw new IllegalArgumentException();
		}
		return resultModel;
	}

}
