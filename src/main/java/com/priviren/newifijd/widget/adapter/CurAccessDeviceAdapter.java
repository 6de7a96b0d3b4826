/*
 * Shows the devices connected to a router as a list, one row per device with its name, connection
 * type and online time, and lets the user block a device by tapping its state icon. A tap starts a
 * background thread that refuses the host and wired devices, sends the device's MAC to the
 * router's MAC-address filter call, and on success posts removal of that row. Callers change the
 * list through methods that post the list edit and notifyDataSetChanged through a handler created
 * with the adapter, so the list is changed on that handler's thread.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew.FrequencyType;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetMacAddressFilterResponse;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.adapter.AdapterInterface;
import com.priviren.xcloud.widget.expand.XToast;

import java.util.ArrayList;
import java.util.List;

public class CurAccessDeviceAdapter extends BaseAdapter implements AdapterInterface{
	/**
	 * User-data key that marks the host device, which is shown as 本机 and cannot be blocked; only
	 * the text "true" (any case) marks it, and a missing value reads as "null" and so as false.
	 */
	public static final String USER_DATA_KEY_IS_HOST = "isHost";
	
	private LayoutInflater layoutInflater;
	private Context context;
	private List<RouterConnectDeviceNew> accessDeviceList = new ArrayList<RouterConnectDeviceNew>();
	/**
	 * A Handler made with no arguments binds to the looper of the thread that constructs the
	 * adapter, so every posted list edit and refresh runs there.
	 */
	private Handler mHandler = new Handler();
	private RouterUbusManager routerUbusManager;
	/**
	 * Only one block request runs at a time; taps while this thread is still alive are ignored.
	 */
	private Thread disableThread;
	
	public CurAccessDeviceAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		routerUbusManager = RouterUbusManager.getInstance();
	}

	@Override
	public int getCount() {
		return accessDeviceList  == null ? 0 : accessDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return accessDeviceList  == null ? null : accessDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// Recycled rows already carry their ViewHolder as tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.cur_access_device_listitem_layout, null);
			viewHolder.curDeviceItemDeviceType = (TextView) convertView.findViewById(R.id.curDeviceItemDeviceType);
			viewHolder.curDeviceItemDeviceName = (TextView) convertView.findViewById(R.id.curDeviceItemDeviceName);
			viewHolder.curDeviceItemstateIcon = (ImageView) convertView.findViewById(R.id.curDeviceItemstateIcon);
			viewHolder.curDeviceOnlineTime = (TextView) convertView.findViewById(R.id.curDeviceOnlineTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final RouterConnectDeviceNew device = (RouterConnectDeviceNew) this.getItem(position);
		if (device != null) {
			viewHolder.curDeviceItemstateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cur_access_device_icon_state));
			// The listener is set again on every bind, so a recycled row blocks the device it
			// shows now, not the one it held before.
			viewHolder.curDeviceItemstateIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(disableThread == null || !disableThread.isAlive()){
						disableThread = new Thread(new Runnable() {
							@Override
							public void run() {
								String s = String.valueOf(device.getUserData(USER_DATA_KEY_IS_HOST));
								boolean ishost = Boolean.valueOf(s);
								if(ishost){
									XToast.showToast(R.string.cur_device_can_not_disable_tips, Toast.LENGTH_SHORT);
								} else{
									if(device != null){
										//有线不能禁用
										if (device.getFrequency() == RouterConnectDeviceNew.FrequencyType.TYPE_WIRED){
											XToast.showToast(R.string.cur_device_can_not_wired, Toast.LENGTH_SHORT);
											return;
										}
										// The router call runs synchronously on this background
										// thread, and its response decides which toast is shown.
										String deviceMac = device.getMac();
										// 将该设备禁止掉
										RouterUbusSetMacAddressFilterResponse response = 
												routerUbusManager.routerXcloudUbusSetMacAddressFilter(NewWifiJdConstant.ROUTER_SESSIONID, deviceMac, "reject", "1");
										if(response.isSetMacAddressSuccess()){
											// Removes the row that currently holds this device.
											ThreadUtils.runOnUIThread(mHandler, new Runnable(){
												@Override
												public void run() {
													// Looks the device up again when the posted task
													// runs, because rows may have shifted since the tap;
													// if the device is gone, indexOf gives -1, remove
													// leaves the list as it is and still refreshes.
													remove(accessDeviceList.indexOf(device));
												}});
											String successTips = context.getString(R.string.cur_device_disable_success, device.getDeviceName());
											XToast.showToast(successTips, Toast.LENGTH_SHORT);
												XLog.d("xCloud_LogMsg", "拉黑设备成功--Name:" + device.getDeviceName());
										} else{
											String failedTips = context.getString(R.string.cur_device_disable_failed, device.getDeviceName());
											XToast.showToast(failedTips, Toast.LENGTH_SHORT);
											XLog.d("xCloud_LogMsg", "拉黑设备失败--Name:" + device.getDeviceName());
										}
									} else{
										XLog.d("xCloud_LogMsg", "拉黑设备失败，设备句柄为空！");
									}
							}
						}
					});
					disableThread.start();
				}
			}});
			// 判断设备连接类型
			String connectType = "";
			// Any frequency other than wired, 2.4G or 5G, null included, falls through to the
			// generic wireless label 无线.
			FrequencyType Type = device.getFrequency();
			if (Type == FrequencyType.TYPE_WIRED){
				connectType = "有线";
			} else if (Type == FrequencyType.TYPE_24G){
				connectType = "2.4G";
			} else if (Type == FrequencyType.TYPE_5G){
				connectType = "5G";
			} else {
				connectType = "无线";
			}
			
			// 连接时长格式化显示
			String connectTime = this.getConnectTitmeFormat(device.getConnectedTime());
			String s = String.valueOf(device.getUserData(USER_DATA_KEY_IS_HOST));
			boolean ishost = Boolean.valueOf(s);
			// Same host test as in the click handler; the host row shows 本机 in place of the device
			// name.
			if(ishost){
				viewHolder.curDeviceItemDeviceName.setText("本机");
			} else{
				viewHolder.curDeviceItemDeviceName.setText(device.getDeviceName());
			}
			viewHolder.curDeviceItemDeviceType.setText(connectType);
			viewHolder.curDeviceOnlineTime.setText(connectTime);
		}
		return convertView;
	}
	
	/**
	 * 获取设备在线时长格式化显示
	 */
	public String getConnectTitmeFormat(long routerConnectTime) {
		// Treats the value as seconds: 90061 gives day 90061 / 86400 = 1, hour 3661 / 3600 = 1 and
		// min 61 / 60 = 1, and the leftover second is dropped.
		int day = (int) (routerConnectTime / (3600 * 24));

		int hour = (int) (routerConnectTime % (3600 * 24) / 3600);

		int min = (int) (routerConnectTime % 3600 / 60);

		// The three numbers fill the cur_device_connected_time format in day, hour, minute order.
		String routerConnectedTime = context.getString(R.string.cur_device_connected_time, day, hour, min);

		return routerConnectedTime;
	}

	@Override
	public void updateUI() {
		ThreadUtils.runOnUIThread(mHandler, new Runnable(){
			@Override
			public void run() {
				notifyDataSetChanged();
			}});
	}

	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable(){
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if(dataListTemp != null){
					// Clears before adding, so this call replaces the rows, while
					// setDataAndUpdateUI appends; elements must be RouterConnectDeviceNew, since
					// getView casts each one to that type.
					accessDeviceList.clear();
					accessDeviceList.addAll((List<RouterConnectDeviceNew>)dataListTemp);
					notifyDataSetChanged();
				}
			}});
	}

	@Override
	public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);
	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable(){
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if(dataListTemp != null){
					// Appends to the current rows without clearing; the callback runs after the
					// refresh and only for a non-null list, so a null list skips the callback as
					// well.
					accessDeviceList.addAll((List<RouterConnectDeviceNew>)dataListTemp);
					notifyDataSetChanged();
					if(callback != null){
						callback.call();
					}
				}
			}});
	}

	@Override
	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(mHandler, new Runnable(){
			@Override
			public void run() {
				accessDeviceList.clear();
				notifyDataSetChanged();
			}});
	}
	
	/**
	 * 获取设备Mac列表，以；分割
	 */
	public String getMacList(){
		// Builds ";A;B" for MACs A and B, then drops the leading separator to give "A;B"; an empty
		// list stays "". replaceFirst takes a regex, and ";" matches only the literal semicolon.
		String macLst = "";
		if (accessDeviceList != null) {
			for (RouterConnectDeviceNew item : accessDeviceList) {
				macLst += ";" + item.getMac();
			}

			//　去掉第一个分号
			macLst = macLst.replaceFirst(";", "");
		}
		return macLst;
	}

	/**
	 * 删除指定位置的数据
	 */
	public synchronized void remove(int position) {
		// A position outside the list or a null entry is kept, but the UI is still refreshed.
		if (accessDeviceList != null && position >= 0 && position < accessDeviceList.size()
				&& accessDeviceList.get(position) != null) {
			accessDeviceList.remove(position);
		}
		// Posts a refresh through the handler whether or not a row was removed.
		updateUI();
	}
	
	private class ViewHolder {
		TextView curDeviceItemDeviceName;
		TextView curDeviceItemDeviceType;
		TextView curDeviceOnlineTime;
		ImageView curDeviceItemstateIcon;
		ImageView curDeviceItemTypeIcon;
	}
}
