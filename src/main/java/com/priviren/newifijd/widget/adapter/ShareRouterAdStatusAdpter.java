/*
 * Adapts a list of Device entries into share-status rows. Each row is inflated with a phone-number
 * text, a time text, an accept-state text and a cancel button, all cached in a ViewHolder. The
 * list passed to the constructor is kept by reference and edited in place, so the caller's list
 * and getDataList() see every change. The AdapterInterface methods wrap each list edit, together
 * with notifyDataSetChanged, in a Runnable passed to ThreadUtils.runOnUIThread with the adapter's
 * handler. remove() edits the list directly and then posts only the refresh.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.adapter.AdapterInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: 共享路由器-申请/邀请状态服务
 */
public class ShareRouterAdStatusAdpter extends BaseAdapter implements AdapterInterface {

	/** The context. */
	private Context context;

	/** The layout inflater. */
	private LayoutInflater layoutInflater;

	/** The routerList. */
	private List<Device> routerList = new ArrayList<Device>();

	/** The handler. */
	private Handler mHandler = new Handler();

	/**
	 * The given list is stored by reference and replaces the field's initial empty list; if it is
	 * null, getCount returns zero.
	 */
	public ShareRouterAdStatusAdpter(Context context, List<Device> routerList) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.routerList = routerList;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return routerList == null ? 0 : routerList.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException, as List.get does.
		return routerList == null ? null : routerList.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Rows are inflated once, and their child views are looked up into a ViewHolder kept
			// as the view's tag; a recycled convertView reuses that holder.
			convertView = layoutInflater.inflate(R.layout.share_router_status_item_layout, null);
			viewHolder.shareRouterPhoneNO = (TextView) convertView.findViewById(R.id.shareRouterPhoneNO);
			viewHolder.shareRouterTime = (TextView) convertView.findViewById(R.id.shareRouterTime);
			viewHolder.shareRouterAcceptState = (TextView) convertView.findViewById(R.id.shareRouterAcceptState);
			viewHolder.shareRouterStatusCancleBtn = (Button) convertView.findViewById(R.id.shareRouterStatusCancleBtn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Gets the data list.
	 * 
	 * @return the data list
	 */
	public List<Device> getDataList() {
		// Returns the live list, not a copy; edits made through it show up only after updateUI()
		// is called.
		return routerList;
	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#updateUI()
	 */
	@Override
	public void updateUI() {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#addDataAndUpdateUI
	 *      (java.util.List)
	 */
	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				if (dataListTemp != null) {
					// Appends the new devices; a null argument does nothing, not even a refresh.
					routerList.addAll((List<Device>) dataListTemp);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#setDataAndUpdateUI
	 *      (java.util.List)
	 */
	@Override
	public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);

	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#setDataAndUpdateUI(java.util.List,
	 *      com.priviren.xcloud.interfaces.CallBack)
	 */
	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {

		ThreadUtils.runOnUIThread(mHandler, new Runnable() {
			@Override
			public void run() {
				if (dataListTemp != null) {
					// Contents are replaced in place. The callback runs only when a list was
					// given, and only after the refresh has been requested.
					routerList.clear();
					routerList.addAll((List<Device>) dataListTemp);
					notifyDataSetChanged();
					if (callback != null) {
						callback.call();
					}
				}
			}
		});

	}

	/**
	 * @see com.priviren.xcloud.widget.adapter.AdapterInterface#clearDataAndUpdateUI()
	 */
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
	 * Removes the item at the position.
	 * 
	 * @param position
	 *            the position
	 */
	public void remove(int position) {
		// The list is edited on the calling thread and only the refresh is posted; the position
		// must lie within the list or List.remove throws.
		routerList.remove(position);
		updateUI();
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// Releases only the context and the inflater; the list and its contents are kept.
		context = null;
		layoutInflater = null;
	}

	/**
	 * The Class ViewHolder.
	 */
	private class ViewHolder {

		/** The share router phone no. */
		TextView shareRouterPhoneNO;

		/** The share router accept state. */
		TextView shareRouterAcceptState;

		/** The share router time. */
		TextView shareRouterTime;

		/** The share router status cancle btn. */
		Button shareRouterStatusCancleBtn;
	}

}
