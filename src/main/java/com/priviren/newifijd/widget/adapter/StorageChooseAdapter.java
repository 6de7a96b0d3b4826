/*
 * Lists storage devices for picking, with each row showing a short name derived from the device's
 * name string. getView also stores extra values in the row's holder, which is the row view's tag:
 * a path with "dev" replaced by "mnt", a short name, the status and the struct itself. Code
 * holding the row view can read these back through the holder's getters. The list given to the
 * constructor is kept by reference. addDataAndUpdateUI and setDataAndUpdateUI both clear and
 * refill it through ThreadUtils.runOnUIThread, so the caller's list changes too.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse.TFResponseStruct;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.adapter.AdapterInterface;

import java.util.Collection;
import java.util.List;

public class StorageChooseAdapter extends BaseAdapter implements AdapterInterface {
	/**
	 * Must be non-null before either data method runs, since both call clear on it; getCount and
	 * getItem alone treat null as empty.
	 */
	private List<TFResponseStruct> DeviceDiskList;
	private LayoutInflater layoutInflater;
	/**
	 * Created when the adapter is built, so it is bound to the constructing thread's Looper.
	 */
	private Handler mHandler = new Handler();
	private Global global;
	private Context mContext;

	public StorageChooseAdapter(Context context, List<TFResponseStruct> DeviceDiskList) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.DeviceDiskList = DeviceDiskList;
	}

	@Override
	public int getCount() {
		return this.DeviceDiskList == null ? 0 : this.DeviceDiskList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.DeviceDiskList == null ? null : this.DeviceDiskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.storage_name_item_layout, null);
			viewHolder.usbName = (TextView) convertView.findViewById(R.id.usbName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TFResponseStruct usbDiskInfo = (TFResponseStruct) getItem(position);
		if (usbDiskInfo != null) {
			String addr;
			String name;
			// A non-empty name is split on "/" and its third part shown: "/dev/sda1" gives ["",
			// "dev", "sda1"], so "sda1". A name with fewer than two slashes uses the fallback below.
			if (!TextUtils.isEmpty(usbDiskInfo.getName()) && usbDiskInfo.getName().split("/").length > 2) {
				String[] names = usbDiskInfo.getName().split("/");
				String titlename = names[2];
				viewHolder.usbName.setText(titlename);
			} else {
				// A name with one slash shows the part after the last slash: "/sda1" splits into
				// ["", "sda1"], only two parts, so it shows "sda1".
				if (usbDiskInfo.getName() != null && usbDiskInfo.getName().contains("/")) {
					viewHolder.usbName.setText(usbDiskInfo.getName()
							.substring(
									usbDiskInfo.getName().lastIndexOf("/") + 1));
				} else {
					if (usbDiskInfo.getName() != null) {
						viewHolder.usbName.setText(usbDiskInfo.getName());
					} else {
						// A null name shows "UnKnow". An empty name is not null and has no slash,
						// so it shows as an empty label.
						viewHolder.usbName.setText("UnKnow");
					}
				}
			}
			// Every "dev" is replaced, since replaceAll takes a regex: "/dev/sda1" becomes
			// "/mnt/sda1" with name "sda1". A null name, or one with fewer than two slashes, is kept
			// as both path and name.
			if (TextUtils.isEmpty(usbDiskInfo.getName()) || usbDiskInfo.getName().split("/").length < 3) {
				addr = usbDiskInfo.getName();
				name = usbDiskInfo.getName();
			} else {
				addr = usbDiskInfo.getName().replaceAll("dev", "mnt");
				String[] names = addr.split("/");
				name = names[2];
			}
			// These values are overwritten each time a recycled row is rebound, so they always
			// describe the item currently shown in that row.
			int curdevicestatus = usbDiskInfo.getStatus();
			viewHolder.setAddr(addr);
			viewHolder.setName(name);
			viewHolder.setStatus(curdevicestatus);
			viewHolder.setDeviceInfo(usbDiskInfo);

		}
		return convertView;
	}

	/**
	 * Public, with getters, so code outside the adapter can read a row's device path, name, status
	 * and struct from the view's tag.
	 */
	public final class ViewHolder {
		TextView usbName;
		String addr;
		String name;
		int status;
		TFResponseStruct deviceInfo;

		public TFResponseStruct getDeviceInfo() {
			return deviceInfo;
		}

		public void setDeviceInfo(TFResponseStruct deviceInfo) {
			this.deviceInfo = deviceInfo;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getAddr() {
			return addr;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Override
	public void updateUI() {
		// Unlike the data methods, this calls notifyDataSetChanged directly instead of posting it,
		// so it must be called on the UI thread.
		notifyDataSetChanged();
	}

	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {

			@Override
			public void run() {
				if (dataListTemp != null ) {
						DeviceDiskList.clear();
						DeviceDiskList.addAll((Collection<? extends TFResponseStruct>) dataListTemp);
						notifyDataSetChanged();	
				}
			}
		});

	}

	@Override
	public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);
	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {

			@Override
			public void run() {
				if (dataListTemp != null ) {
						DeviceDiskList.clear();
						DeviceDiskList.addAll((Collection<? extends TFResponseStruct>) dataListTemp);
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
		
	}
}
