/*
 * Sets up the application process. Before the base application's onCreate runs, it turns off
 * activity-duration tracking, starts the login SDK and sets the file save root. Afterwards it sets
 * the toast layout, limits devices to routers, turns on a set of connection and caching options on
 * the shared global object, records the screen size and starts crash reporting. A separate helper
 * resolves a distribution channel from manifest meta-data and a saved file, then stores it in
 * Global.
 */
package com.priviren.newifijd.widget.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.type.ChannelType;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.widget.app.XCloudApplication;
import com.priviren.xcloud.widget.expand.XToast;
import com.solvirio.login.manager.LoginSDKManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewWifiJDApplicationExp extends XCloudApplication {
	@Override
	public void onCreate() {
		MobclickAgent.openActivityDurationTrack(false);
		LoginSDKManager.getInstance().initLoginSDK(this);
		FileConstant.setRootSavePath("/newifiJd");
		super.onCreate();
		XToast.init(R.layout.toast_view, R.id.toastTxv);
		global.setDeviceFilter(new DeviceFilter() {

			@Override
			public boolean accept(Device dev) {
				// Only devices whose type counts as a router pass the filter.
				return Device.DeviceType.isRouter(dev.getDeviceType());
			}
		});
		global.setAutoShowReconnectDialogWhenDisconnected(true);
		global.setConfigAutoReconnect(true);
		global.setUseThunderInHttp(true);
		global.setAutoNotifyWhenConnected(true);
		global.setChargeOnlyDefault(true);
		global.setConfigUseRemoteFileCache(true);

		global.setAutoNotifyWhenConnected(true);
		global.setAutoShowReconnectDialogWhenDisconnected(true);
		// Width and height are stored in pixels from the current display metrics.
		global.setScreenWidth(this.getResources().getDisplayMetrics().widthPixels);
		global.setScreenHeigth(this.getResources().getDisplayMetrics().heightPixels);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	/**
	 * for init app channel
	 */
	private void initChannel() {
		// A non-empty first line in the .channel file wins over the manifest value; when the file
		// is absent it is created and seeded with the manifest value, so the first run's channel
		// carries over to later runs.
		String channelValue = "";
		String resultChannelValue = "";
		DataInputStream dis = null;
		DataOutputStream dos = null;
		// read CHANNEL_ID from meta-data; a value saved in the channel file takes precedence
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest has none. That case and any I/O error end in the
			// catch blocks, which only print, so resultChannelValue keeps whatever it held so far
			// and may be empty.
			channelValue = appInfo.metaData.getString("CHANNEL_ID");
			String channelFilePath = FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH;
			File channelSavePathFile = new File(channelFilePath);
			if (!channelSavePathFile.exists()) {
				channelSavePathFile.mkdirs();
			}
			// The file sits in the directory created above, under the SD card path.
			channelFilePath = channelSavePathFile.getAbsolutePath() + File.separator + ".channel";
			channelSavePathFile = new File(channelFilePath);
			if (channelSavePathFile.exists()) {

				dis = new DataInputStream(new FileInputStream(channelSavePathFile));
				// Only the first line is read.
				String savedChannelValue = dis.readLine();
				if (!TextUtils.isEmpty(savedChannelValue)) {
					resultChannelValue = savedChannelValue;
				}

			} else {
				if (channelSavePathFile.createNewFile()) {
					dos = new DataOutputStream(new FileOutputStream(channelSavePathFile));
					dos.write(channelValue.getBytes());
				}
			}
			if (TextUtils.isEmpty(resultChannelValue)) {
				resultChannelValue = channelValue;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Both streams are closed here whether reading or writing succeeded or failed.
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Runs after the try block even when it failed, so getChannelType may receive an empty
		// string.
		ChannelType channelType = ChannelType.getChannelType(resultChannelValue);
		Global.getInstance().setChannelType(channelType);
	}

}
