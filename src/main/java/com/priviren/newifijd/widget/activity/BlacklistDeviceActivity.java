/*
 * Shows the router's MAC-filter blacklist. On resume, and on a reconnect event, a background
 * thread asks the router for the filter list, passes a non-empty result to the adapter, and then
 * sleeps. A pause or a disconnect clears the running flag, interrupts a live thread and empties
 * the adapter. The thread and the flag are shared by the start and stop paths, and the flag is
 * volatile so the worker sees a stop made from the UI thread.
 */
package com.priviren.newifijd.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.widget.adapter.BlackListDeviceAdapter;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.router.basic.BlackDeviceResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusGetMacAddressFilterResponse;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BlacklistDeviceActivity extends  BaseNewWiFiJDActivity
implements  AdapterView.OnItemClickListener, OnDeviceConnectChangedListener {

private ListView blacklistDeviceListView;
private BlackListDeviceAdapter blackListDeviceAdapter;


private volatile boolean isRunning = true;
private Thread disableDeviceListThread;
/**
 * Milliseconds the worker sleeps after its one fetch; the thread stays alive meanwhile, so start
 * requests within about 2 s of a fetch create no new thread.
 */
private int getDisableDeviceListInterval = 2000;

private RouterUbusManager routerUbusManager;

@Override
protected void onCreate(Bundle savedInstanceState) {
	// The layout must be set before super.onCreate, which looks up the top-bar views in it.
	setContentView(R.layout.main_blacklist_activity);
	super.onCreate(savedInstanceState);
	routerUbusManager = RouterUbusManager.getInstance();
	initViews();
	global.registerOnDeviceConnectChangedListener(this);
}

@Override
protected void onDestroy() {
	global.unregisterOnDeviceConnectChangedListener(this);
	super.onDestroy();
}

private void initViews() {
	// The back text doubles as the screen title.
	topGoBackText.setText(R.string.blacklistTitle);
	blacklistDeviceListView = (ListView) findViewById(R.id.blacklistDeviceListView);
	blacklistDeviceListView.setOnItemClickListener(this);

	blackListDeviceAdapter = new BlackListDeviceAdapter(getApplicationContext(),blacklistDeviceListView);
	blacklistDeviceListView.setAdapter(blackListDeviceAdapter);

}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


private void getDisableDeviceList() {
	// Starts a fetch only when no earlier thread is alive, so repeated resume or reconnect calls
	// never run two at once; a fetch still running after a stop shows its result again.
	isRunning = true;
	if (disableDeviceListThread == null || !disableDeviceListThread.isAlive()) {

		disableDeviceListThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// Blocking router request on the worker thread, using the fixed session id from
				// the constants.
				RouterUbusGetMacAddressFilterResponse ret = routerUbusManager
						.routerXcloudUbusGetMacAddressListFilter(NewWifiJdConstant.ROUTER_SESSIONID);

				// A fetch stopped by a pause or disconnect leaves the emptied list as it is.
				if (isRunning && ret.isGetMacAddrFilterSuccess()) {
					List<BlackDeviceResponse> list = ret.getDisableDeviceList();
					// A null or empty list leaves the adapter unchanged, so an empty blacklist
					// never clears rows that are already shown.
					if (null != list && list.size() > 0) {
						blackListDeviceAdapter.setDataAndUpdateUI(list);

					}
				}
				try {
					// An interrupt from stopThread ends this sleep early; the exception is only
					// printed.
					Thread.sleep(getDisableDeviceListInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});

		disableDeviceListThread.start();
	}
}

@Override
public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
	// Only reconnects trigger a fetch here; the first fetch comes from onResume.
	if (isReconnect) {
		getDisableDeviceList();
	}
}

@Override
protected void onResume() {
	super.onResume();

	getDisableDeviceList();
	MobclickAgent.onPageStart("SplashScreen");
	MobclickAgent.onResume(this);
}

@Override
protected void onPause() {
	super.onPause();

	stopThread();
	MobclickAgent.onPageEnd("SplashScreen");
	MobclickAgent.onPause(this);
}

private void stopThread() {
	if (disableDeviceListThread != null && disableDeviceListThread.isAlive()) {
		isRunning = false;
		disableDeviceListThread.interrupt();
	}
	// Runs even when no thread is alive, so a pause always leaves the list empty until the next
	// fetch.
	blackListDeviceAdapter.clearDataAndUpdateUI();
}

@Override
public void onDeviceDisconnect() {
	stopThread();
}
}
