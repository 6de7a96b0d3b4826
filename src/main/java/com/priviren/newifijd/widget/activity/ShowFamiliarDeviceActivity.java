/*
 * Lists devices the router reports as unfamiliar since a timestamp passed in the launching Intent,
 * and on leaving asks the router to admit the listed MACs. StartThread runs on every onResume and
 * on each reconnect reported through the listener registered in onCreate. It fetches the list on a
 * worker thread, converts each entry to a RouterConnectDeviceNew, and posts the result to
 * CurAccessDeviceAdapter on the UI thread. onStop interrupts the worker, and onBackPressed sends
 * the adapter's MAC list before closing.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.widget.adapter.CurAccessDeviceAdapter;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.domain.router.ubus.RouterGetUnknownDeviceResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetAdmitStrangeDevRespone;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowFamiliarDeviceActivity extends BaseNewWiFiJDActivity implements
		OnDeviceConnectChangedListener {
	
	public static final String USER_DATA_KEY_IS_HOST = "isHost";
	
	private ListView unfamiliarLstView;
	private CurAccessDeviceAdapter unfamiliarDeviceAdapter;
	
	/**
	 * -1 means the Intent carried no timestamp; StartThread then skips the fetch entirely.
	 */
	private long timestamp = -1;
	
	private Thread getUnfamiliarDevLstThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_access_device_activity);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			timestamp = intent.getLongExtra("timestamp", -1);
		}
		
		initView();
		global.registerOnDeviceConnectChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in onCreate so global
		// stops calling back into a finished screen.
		global.unregisterOnDeviceConnectChangedListener(this);
		super.onDestroy();
	}

	private void initView() {
		topGoBackText.setText(R.string.notify_msg_unfamiliar_manage);
		
		unfamiliarLstView = (ListView) findViewById(R.id.curAccessDeviceListView);
		unfamiliarDeviceAdapter = new CurAccessDeviceAdapter(this);
		unfamiliarLstView.setAdapter(unfamiliarDeviceAdapter);
	}
	
	private void StartThread() {
		if (timestamp < 0) {
			return;
		}
		
		// A fetch that is still running is left alone rather than doubled. A new thread is created
		// only when none exists or the last one has finished.
		if (getUnfamiliarDevLstThread != null && getUnfamiliarDevLstThread.isAlive()) {
			
		} else {
			getUnfamiliarDevLstThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The field timestamp goes into the request. Inside the loop below, a local of
					// the same name shadows it and holds each device's own time.
					RouterGetUnknownDeviceResponse result = RouterUbusManager.getInstance().GetUnknownDevice(NewWifiJdConstant.ROUTER_SESSIONID, timestamp);
					if (result != null && result.isSuccess()) {
						if(result.getM_res() != null) {
							int count = result.getM_res().size();
							String hostMac = SystemUtil.getDeviceMac(":", global.getApplicationContext());
							List<RouterConnectDeviceNew> unfamiliar_deviceLst = new ArrayList<RouterConnectDeviceNew>();
							
							if(result != null && result.getM_res() != null) {
								for(RouterGetUnknownDeviceResponse.UnknownDevice item : result.getM_res()) {
									long timestamp;
									RouterConnectDeviceNew deviceModel = new RouterConnectDeviceNew();
									// Long.parseLong throws NumberFormatException on a non-numeric
									// time string. That ends the worker before anything is posted.
									timestamp = Long.parseLong(item.getM_strTIME());
									deviceModel.setMac(item.getM_strMAC());
									deviceModel.setDeviceName(item.getM_strNAME());
									deviceModel.setIp(item.getM_strIP());
									if (item.getM_strTYPE().equals("0")) //0:有线
										deviceModel.setFrequency(RouterConnectDeviceNew.FrequencyType.TYPE_WIRED);
									else
										deviceModel.setFrequency(RouterConnectDeviceNew.FrequencyType.TYPE_WIRELESS);
									
									long currentTimeStamp = System.currentTimeMillis() / 1000;
									// Connected time is in seconds. With the clock at 5000 s and a
									// device time of 4400, setConnectedTime gets 600.
									deviceModel.setConnectedTime(currentTimeStamp - timestamp);
									
									String deviceMac = item.getM_strMAC();
									// The comparison ignores case, so the phone's own MAC is
									// flagged as host whether the router reports it in upper or
									// lower case. A null phone MAC marks every device as non-host.
									if (hostMac != null && hostMac.equalsIgnoreCase(deviceMac)) {
										deviceModel.setUserData(USER_DATA_KEY_IS_HOST, true);
									} else {
										deviceModel.setUserData(USER_DATA_KEY_IS_HOST, false);
									}
									
									unfamiliar_deviceLst.add(deviceModel);
								}
							} else {
								return;
							}
							
							// The adapter is touched only on the UI thread, because views may not
							// be updated from the worker.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (unfamiliarDeviceAdapter != null) {
										unfamiliarDeviceAdapter.addDataAndUpdateUI(unfamiliar_deviceLst);
									}
								}
							}); 
						}
					}
				}
			});
			
			// only a newly created thread may be started
			getUnfamiliarDevLstThread.start();
		}
	}
	
	private void StopThread() {
		if (getUnfamiliarDevLstThread != null) {
			getUnfamiliarDevLstThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StartThread();
	}

	@Override
	protected void onStop() {
		super.onStop();
		StopThread();
	}
	

	@Override
	public void onDeviceConnected(Device curConnectedDevice, boolean isReconnect) {
		// A first connection does not refetch; only a reconnect does, on top of the fetch from
		// onResume.
		if (isReconnect) {
			StartThread();
		}
	}
	
	@Override
	public void onDeviceDisconnect() {
		
		
	}

	@Override
	public void onBackPressed() {
		// A null or empty list skips the request. Otherwise the call runs on a worker thread while
		// the screen closes, and its outcome is only logged.
		final String macLst = unfamiliarDeviceAdapter.getMacList();
		if(macLst != null && !TextUtils.isEmpty(macLst)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
			RouterUbusSetAdmitStrangeDevRespone result = RouterUbusManager.getInstance().setRouterXcloudUbusAdmitStrangeDev(NewWifiJdConstant.ROUTER_SESSIONID, macLst);
			if(result != null && result.isSuccess()) {
				if(result.isChanged()) {
					Log.d("notify_msg", "将某时间段的所有陌生设备置为可信任设备成功。");
				} else {
					Log.d("notify_msg", "将某时间段的所有陌生设备置为可信任设备失败。");
				}
			} else {
				Log.d("notify_msg", "将某时间段的所有陌生设备置为可信任设备失败。");
			}
				}
			}).start();
		}
		
		super.onBackPressed();
	}

	
}
