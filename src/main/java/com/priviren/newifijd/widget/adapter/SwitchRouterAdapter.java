/*
 * Lists routers as rows with a name and one of two icons chosen from the connection status. The
 * "sure" icon shows only for CONNECTED, and the "cancel" icon for every other status. The
 * constructor keeps the caller's list in place of the initial empty one, and getDataList hands
 * back that same list. The data methods post both the list change and the refresh through
 * ThreadUtils.runOnUIThread; remove changes the list at once and posts only the refresh.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.Device.DeviceConnectStatus;
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.adapter.AdapterInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SwitchRouterAdapter extends BaseAdapter implements AdapterInterface {
	/**
	 * The constructor replaces this with its argument, so the adapter shares the caller's list.
	 */
	private List<Device> routerList = new ArrayList<Device>();
	private LayoutInflater layoutInflater;
	private Context context;
	private Handler mHandler = new Handler();
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call.
	 */
	private ViewHolder viewHolder = null;

	public SwitchRouterAdapter(Context context, List<Device> routerList) {
		
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.routerList = routerList;
	}
	
	@Override
	public int getCount() {
		return this.routerList == null ? 0 : this.routerList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.routerList == null ? null : this.routerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.switch_router_listitem_layout, null);
			viewHolder.switchRouterName = (TextView) convertView.findViewById(R.id.switchRouterName);
			viewHolder.switchRouterListSureBtn = (ImageView) convertView.findViewById(R.id.switchRouterListSureBtn);
			viewHolder.switchRouterListCancleBtn = (ImageView) convertView.findViewById(R.id.switchRouterListCancleBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Device device = routerList.get(position);
		if (device != null) {
			viewHolder.switchRouterName.setText(device.getName());
			DeviceConnectStatus deviceConnectStatus = device.getConnectStatus();
			// Only CONNECTED shows the sure icon and hides the cancel icon; DISCONNECT,
			// CONNECTING, WAITING and any other value do the reverse. INVISIBLE keeps the hidden
			// icon's space, so row width stays the same.
			switch (deviceConnectStatus) {
				case DISCONNECT:
					viewHolder.switchRouterListSureBtn.setVisibility(View.INVISIBLE);
					viewHolder.switchRouterListCancleBtn.setVisibility(View.VISIBLE);
					break;
				case CONNECTING:
					viewHolder.switchRouterListSureBtn.setVisibility(View.INVISIBLE);
					viewHolder.switchRouterListCancleBtn.setVisibility(View.VISIBLE);
					break;
				case CONNECTED:
					viewHolder.switchRouterListSureBtn.setVisibility(View.VISIBLE);
					viewHolder.switchRouterListCancleBtn.setVisibility(View.INVISIBLE);
					break;
				case WAITING:
					viewHolder.switchRouterListSureBtn.setVisibility(View.INVISIBLE);
					viewHolder.switchRouterListCancleBtn.setVisibility(View.VISIBLE);
					break;
				default:
					viewHolder.switchRouterListSureBtn.setVisibility(View.INVISIBLE);
					viewHolder.switchRouterListCancleBtn.setVisibility(View.VISIBLE);
					break;
			}
		}
		return convertView;
	}
	
    /**
     * Returns the live list, not a copy, so changes made through it appear on the next refresh.
     */
    public List<Device> getDataList() {
    	return this.routerList;
    }

	@Override
	public void updateUI() {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			
			@Override
			public void run() {
				notifyDataSetChanged();	
			}
		});
	}

	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			
			@Override
			public void run() {
				if (dataListTemp != null) {
					// Appends without clearing. The unchecked cast means the elements must really
					// be Device.
					routerList.addAll((Collection<? extends Device>) dataListTemp);
					notifyDataSetChanged();	
				}
			}
		});

	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		// Logs the incoming size to standard output, printing 0 for a null list.
		System.out.println("dataListTemp:"+(dataListTemp == null ? 0 : dataListTemp.size()));
		setDataAndUpdateUI(dataListTemp, null);
		
	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			
			@Override
			public void run() {
				if (dataListTemp != null) {
					routerList.clear();
					routerList.addAll((Collection<? extends Device>) dataListTemp);
					notifyDataSetChanged();	
					
					if(callback != null) {
						callback.call();
					}
					
				}
			}
		});
	}

	@Override
	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			
			@Override
			public void run() {
				routerList.clear();
				notifyDataSetChanged();	
			}
		});
	}
	
	/**
	 * The removal happens at once on the calling thread and only the refresh is posted, unlike the
	 * data methods, which post both. An out-of-range index throws here.
	 */
	public void remove(int index) {
		this.routerList.remove(index);
		this.updateUI();
	}
	
	/**
	 * After this, getView can only rebind recycled rows, because inflating a new row needs
	 * layoutInflater.
	 */
	public void clear() {
		context = null;
		layoutInflater = null;
	}
	
	/**
	 * Stored as each row view's tag, so a recycled row reuses its looked-up views.
	 */
	private class ViewHolder {
		TextView switchRouterName;
		ImageView switchRouterListSureBtn;
		ImageView switchRouterListCancleBtn;
	}
}
