/*
 * Starts the process. onCreate stores the application context in Global, installs the crash
 * handler as the default for uncaught exceptions, initialises the SDK and starts a background
 * thread. After a short pause, that thread loads the saved config and records the network type. It
 * then starts the two services and the upload and download queues, clears Global's waiting flag
 * and starts the local HTTP server. onTerminate waits for that thread to end.
 */
package com.priviren.xcloud.widget.app;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.api.XCloudAPI;
import com.priviren.xcloud.services.impl.DownloadQueueManager;
import com.priviren.xcloud.services.impl.UploadQueueManager;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.NetWorkUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.broadcast.BatteryChangedReceiver;
import com.priviren.xcloud.widget.broadcast.NetworkChangeReceiver;
import com.priviren.xcloud.widget.broadcast.ScreenChangeReceiver;
import com.priviren.xcloud.widget.service.LocalInspectService;
import com.priviren.xcloud.widget.service.NetTransmissionService;

public class XCloudApplication extends Application {

	/** 黑屏/亮屏 广播接收器 */
	private ScreenChangeReceiver screenChangeReceiver;
	private BatteryChangedReceiver batteryChangedReceiver;
	/**
	 * Kept as a field so onTerminate can join it.
	 */
	private Thread startThread;
	
	protected Global global = Global.getInstance();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		XLog.d("newifiJD", "启动小云Application：" + this);
		
		// 初始化全局变量
		Global.getInstance().setApplicationContext(getApplicationContext());
		
		// The handler receives the Application as its Context, which lives as long as the process.
		XCloudUncaughtExceptionHandler xCloudUncaughtExceptionHandler = new XCloudUncaughtExceptionHandler(this);
		//设置全局自定义异常捕获
		Thread.setDefaultUncaughtExceptionHandler(xCloudUncaughtExceptionHandler);
		//初始化SDK
		XCloudAPI.init(this);

		startThread = new Thread() {
			@Override
			public void run() {
				try {
					// An interrupt during the 500 ms pause is only logged, and setup then goes
					// ahead at once.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 执行初始化
				init();
				
				// The Screen/Battery/Network receivers were registered by XCloudAPI.init.
				// The waiting flag is cleared only after config, services and transfer queues are
				// set up; the local HTTP server starts after that.
				Global.getInstance().setSystemWaiting(false);
				
				XCloudAPI.startLocalHttpServer(getApplicationContext());
				
			}};
		startThread.start();
		
	}
	
	/** 执行初始化全局变量 */
	private void init(){
		//初始化全局变量
		Global.getInstance().loadGlobalConfigFromPref();
		
		// The network type is read once here, at startup.
		NetworkType networkType = NetWorkUtil.getConnctedNetworkType(this);
		Global.getInstance().setNetworkType(networkType);
		
		//开启常驻服务
		Intent netServiceIntent = new Intent(getApplicationContext(), NetTransmissionService.class);
		getApplicationContext().startService(netServiceIntent);
		
		//开启本地检测服务
		Intent localService = new Intent(getApplicationContext(), LocalInspectService.class);
		getApplicationContext().startService(localService);
		
		// Both queues start after the two services have been asked to start.
		UploadQueueManager.startUploadTask(getApplicationContext());
		DownloadQueueManager.startDownloadTask(getApplicationContext());
		
	}
	
	/** Called only where the process is emulated (tests): the start thread ends before the process. */
	@Override
	public void onTerminate() {
		try {
			startThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
