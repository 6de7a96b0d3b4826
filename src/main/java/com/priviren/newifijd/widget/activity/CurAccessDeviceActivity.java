/*
 * Lists the devices currently connected to the router and marks the row that is this phone. A
 * background thread requests the connected-device list with the fixed session id, compares each
 * device's MAC to the local one, tags it under USER_DATA_KEY_IS_HOST and hands the list to the
 * adapter, then sleeps. Fetches start on the first resume, on a resume after a pause that
 * interrupted a running fetch, and on a reconnect event. A pause or a disconnect stops a live
 * thread, and a disconnect also empties the list. Five global listeners are registered in onCreate
 * and removed in onDestroy, but only the connect and disconnect callbacks act.
 */
package com.priviren.newifijd.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.widget.adapter.CurAccessDeviceAdapter;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetConnectedDeviceListResponse;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnDeviceConnectingChangedListener;
import com.priviren.xcloud.interfaces.OnLoginSessionChangedListener;
import com.priviren.xcloud.interfaces.OnLoginStatusChangedListener;
import com.priviren.xcloud.interfaces.OnUserDeviceListChangedListener;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.util.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CurAccessDeviceActivity extends BaseNewWiFiJDActivity
implements View.OnClickListener, AdapterView.OnItemClickListener,
OnDeviceConnectChangedListener,OnLoginSessionChangedListener,
OnLoginStatusChangedListener,
OnDeviceConnectingChangedListener, OnUserDeviceListChangedListener{

/**
 * Key of the per-device user data: true only for the device whose MAC matches this phone, false
 * for every other.
 */
public static final String USER_DATA_KEY_IS_HOST = "isHost";

private CurAccessDeviceAdapter curAccessDeviceAdapter;
private ListView curAccessDeviceListView;
/**
 * True until the first onResume has started a fetch.
 */
private boolean flag = true;
private Thread refreshOnlineDeviceThread;
/**
 * Volatile because the UI thread clears it in stopScanDeviceThread while the worker reads it;
 * refreshOnlineDeviceListAndUI sets it back to true.
 */
private volatile boolean isRuning = true;
/**
 * Milliseconds the worker sleeps after its single fetch, keeping the thread alive so a new start
 * within that time is skipped.
 */
private int getRouterConnectedDeviceInterval = 2000;
private RouterUbusManager routerUbusManager;


@Override
protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.main_access_device_activity);
	super.onCreate(savedInstanceState);
	global.registerOnDeviceConnectChangedListener(this);
	global.registerOnDeviceConnectingChangedListener(this);
	global.registerOnLoginSessionChangedListener(this);
	global.registerOnLoginStatusChangedListener(this);
	global.registerOnUserDeviceListChangedListener(this);
	routerUbusManager = RouterUbusManager.getInstance();
	initViews();

}

private void initViews() {
	topGoBackText.setText(R.string.cur_access_device_title);
	curAccessDeviceListView = (ListView) findViewById(R.id.curAccessDeviceListView);
	curAccessDeviceListView.setOnItemClickListener(this);
	curAccessDeviceListView.setEnabled(true);

	curAccessDeviceAdapter = new CurAccessDeviceAdapter(getApplicationContext());
	curAccessDeviceListView.setAdapter(curAccessDeviceAdapter);

}



@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

}


@Override
public void OnUserDeviceListChanged(List<Device> userDeviceList) {

}

private void refreshOnlineDeviceListAndUI() {
	// A fetch still running after a stop shows its result again.
	isRuning = true;
	if (refreshOnlineDeviceThread == null || !refreshOnlineDeviceThread.isAlive()) {
		// The list is emptied as a new fetch starts, so rows from before a pause or reconnect are
		// not shown while the request runs.
		curAccessDeviceAdapter.clearDataAndUpdateUI();

		refreshOnlineDeviceThread = new Thread() {

			@Override
			public void run() {
					RouterUbusGetConnectedDeviceListResponse ret = routerUbusManager
							.RouterXcloudUbusGetConnectedDeviceList(NewWifiJdConstant.ROUTER_SESSIONID);

					// Local MAC with ":" separators; if it is null, no device matches and every
					// row is tagged false.
					String localDeviceMac = SystemUtil.getDeviceMac(":", global.getApplicationContext());
					List<RouterConnectDeviceNew> tempDeviceList = new ArrayList<RouterConnectDeviceNew>();
					// A fetch stopped by a pause or disconnect leaves the list as it is.
					if (isRuning && ret.isGetDeviceListSuccess()) {
						List<RouterConnectDeviceNew> list = ret.getConnectedDeviceList();
						if (null != list && list.size() > 0) {
							curAccessDeviceAdapter.clearDataAndUpdateUI();
							for (RouterConnectDeviceNew routerConnectDevice : list) {
								String deviceMac = routerConnectDevice.getMac();
								// Compared case-insensitively, so "AA:BB:CC:DD:EE:FF" from the
								// phone matches "aa:bb:cc:dd:ee:ff" from the router.
								if (localDeviceMac != null
										&& localDeviceMac.equalsIgnoreCase(deviceMac)) {
									routerConnectDevice.setUserData(USER_DATA_KEY_IS_HOST, true);
								} else {
									routerConnectDevice.setUserData(USER_DATA_KEY_IS_HOST, false);
								}
								tempDeviceList.add(routerConnectDevice);
							}
							// The list passed here holds the same device objects that were tagged
							// in the loop, so the adapter sees each host flag.
							curAccessDeviceAdapter.setDataAndUpdateUI(list);

						}
					}
					try {
						Thread.sleep(getRouterConnectedDeviceInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		};
		refreshOnlineDeviceThread.start();
	}
}

@Override
public void onConnectStart(Device connetDevice) {

}

@Override
public void onConnectEnd(Device connetDevice) {

}

@Override
public void onLoginStarted() {

}

@Override
public void onLoginEnd() {

}

@Override
public void onLogin(User beforeUser, User nowUser) {

}

@Override
public void onUnLogin(User beforeUser, User nowUser) {

}

@Override
public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
	// Only reconnects start a fetch here; the first connection is covered by onResume.
	if (isReconnect) {
		refreshOnlineDeviceListAndUI();
	}
}

@Override
protected void onDestroy() {
	global.unregisterOnDeviceConnectChangedListener(this);
	global.unregisterOnDeviceConnectingChangedListener(this);
	global.unregisterOnLoginSessionChangedListener(this);
	global.unregisterOnLoginStatusChangedListener(this);
	global.unregisterOnUserDeviceListChangedListener(this);
	super.onDestroy();
}

@Override
protected void onResume() {
	super.onResume();

	// flag limits this to the first resume, and to a return after onPause stopped a running
	// fetch; other refreshes come only from reconnect events.
	if (flag || !isRuning) {
		refreshOnlineDeviceListAndUI();
		flag = false;
	}

	MobclickAgent.onPageStart("SplashScreen");
	MobclickAgent.onResume(this);
}

@Override
protected void onPause() {
	super.onPause();

	// Stops only a thread that is still alive, and in that case clears isRuning, which lets the
	// next onResume fetch again.
	stopScanDeviceThread();
	MobclickAgent.onPageEnd("SplashScreen");
	MobclickAgent.onPause(this);
}

private void stopScanDeviceThread() {
	if (refreshOnlineDeviceThread != null && refreshOnlineDeviceThread.isAlive()) {
		isRuning = false;
		refreshOnlineDeviceThread.interrupt();
}
}

@Override
public void onClick(View arg0) {
	}

@Override
public void onDeviceDisconnect() {
	// Cleared first, so the list is empty at once even when no fetch thread is running.
	curAccessDeviceAdapter.clearDataAndUpdateUI();
	stopScanDeviceThread();
}

}
