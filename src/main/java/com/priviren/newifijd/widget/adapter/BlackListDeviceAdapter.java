/*
 * Lists blacklisted router devices and lets the user take each one off the list. Data is replaced,
 * appended or cleared through methods that post to the UI thread via mHandler before calling
 * notifyDataSetChanged. A row's button sends a MAC filter request to the router on a worker
 * thread. On success, that device is removed from the local list on the UI thread and a toast
 * names it.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.domain.router.basic.BlackDeviceResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetMacAddressFilterResponse;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.adapter.AdapterInterface;
import com.priviren.xcloud.widget.expand.XToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表显示
 */
public class BlackListDeviceAdapter extends BaseAdapter implements
		AdapterInterface {

	/**
	 * The list is mutated on the UI thread through runOnUIThread, except by remove(int), which
	 * changes it on the caller's thread.
	 */
	private List<BlackDeviceResponse> blackListDeviceList = new ArrayList<BlackDeviceResponse>();
	private Handler mHandler = new Handler();
	private LayoutInflater layoutInflater;
	private Context context;

	private RouterUbusManager routerUbusManager;

	private ListView listView;

	public BlackListDeviceAdapter(Context context, ListView listView) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.listView = listView;
		this.routerUbusManager = RouterUbusManager.getInstance();
	}

	@Override
	public int getCount() {
		return blackListDeviceList == null ? 0 : blackListDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return blackListDeviceList == null ? null : blackListDeviceList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Recycled rows reuse their ViewHolder. The click listener is set again on every bind, so
		// it always captures the device now shown in that row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.balcklist_device_listitem_layout, null);
			viewHolder.balcklistDeviceName = (TextView) convertView
					.findViewById(R.id.balcklistDeviceName);
			viewHolder.removeBlackListBtn = (ImageView) convertView
					.findViewById(R.id.removeBlackListBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BlackDeviceResponse device = (BlackDeviceResponse) getItem(position);
		if (device != null) {
			viewHolder.balcklistDeviceName.setText(device.getDeviceName());
			viewHolder.removeBlackListBtn
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							// One thread field is shared by all rows, so while any request is
							// running, taps on every row are ignored.
							if (enableThread == null
									|| !enableThread.isAlive()) {
								enableThread = new Thread(new Runnable() {
									public void run() {
										if (device != null) {
											String deviceMac = device
													.getDeviceMac();
											// The request carries the router session id, the
											// device MAC and the fixed arguments "reject" and "0";
											// the response flag chooses between the success and
											// failure toasts.
											RouterUbusSetMacAddressFilterResponse response = routerUbusManager
													.routerXcloudUbusSetMacAddressFilter(
															NewWifiJdConstant.ROUTER_SESSIONID,
															deviceMac, "reject",
															"0");
											boolean isSetBlackListSuccess = response
													.isSetMacAddressSuccess();
											if (isSetBlackListSuccess) {
												// On success the row is dropped locally by its
												// device instead of reloading the list.
												removeDevice(device);
												String blackListTips = context
														.getString(
																R.string.cur_device_enable_success,
																device.getDeviceName());
												XToast.showToast(blackListTips,
														0);
											} else {
												String blackListTips = context
														.getString(
																R.string.cur_device_enable_failed,
																device.getDeviceName());
												XToast.showToast(blackListTips,
														0);
											}
										}
									}
								});
								enableThread.start();
							}
						}
					});
		}
		return convertView;
	}

	Thread enableThread = null;

	private class ViewHolder {
		TextView balcklistDeviceName;
		ImageView removeBlackListBtn;
	}

	public void updateUI() {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Appends to the current rows. Null input is ignored, and the unchecked cast requires every
	 * element to be a BlackDeviceResponse.
	 */
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				if (dataListTemp != null) {
					blackListDeviceList
							.addAll((List<BlackDeviceResponse>) dataListTemp);
					notifyDataSetChanged();
				}
			}
		});
	}

	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);
	}

	/**
	 * Replaces all rows, then runs the callback after notifying. Null input leaves the list
	 * unchanged and skips the callback.
	 */
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp,
			final CallBack callback) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				if (dataListTemp != null) {
					blackListDeviceList.clear();
					blackListDeviceList
							.addAll((List<BlackDeviceResponse>) dataListTemp);
					notifyDataSetChanged();
					if (callback != null) {
						callback.call();
					}
				}
			}
		});
	}

	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				blackListDeviceList.clear();
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * An out-of-range position throws, and the exception is printed and swallowed; a UI refresh is
	 * still queued.
	 */
	public synchronized void remove(int position) {
		try {
			blackListDeviceList.remove(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateUI();
	}

	/**
	 * List.remove(Object) drops the first element equal to the device; the list stays unchanged if
	 * no element matches.
	 */
	private void removeDevice(final BlackDeviceResponse device) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				blackListDeviceList.remove(device);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * After this, rows without a recycled view cannot be inflated, so the adapter should no longer
	 * be shown.
	 */
	public void clear() {
		context = null;
		layoutInflater = null;
	}
}
