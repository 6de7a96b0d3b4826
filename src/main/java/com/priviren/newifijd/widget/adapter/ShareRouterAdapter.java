/*
 * Adapts a caller-supplied list of Device entries into share-router rows, each inflated with a
 * name text and two image views, and edits that same list in place. The AdapterInterface methods
 * make each list change inside a Runnable handed to ThreadUtils.runOnUIThread with the adapter's
 * handler, together with notifyDataSetChanged. remove() instead edits the list directly and then
 * posts only the refresh. The ViewHolder is kept in a field that every getView call overwrites.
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
import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.interfaces.CallBack;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.widget.adapter.AdapterInterface;

import java.util.List;

/**
 * 类说明: 共享路由器服务
 */
public class ShareRouterAdapter extends BaseAdapter implements AdapterInterface {

	/** The context. */
	private Context context;

	/** The layout inflater. */
	private LayoutInflater layoutInflater;

	/** The view holder. */
	private ViewHolder viewHolder = null;

	/** The routerList. */
	private List<Device> routerList;

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that
	 * constructs the adapter.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Instantiates a new share router adapter.
	 * 
	 * @param context
	 *            the context
	 * @param routerList
	 *            the router list
	 */
	public ShareRouterAdapter(Context context, List<Device> routerList) {
		// Stores the list by reference; no copy is made, and a null list is not replaced with an
		// empty one.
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
		// A fresh row gets a new holder cached as its tag, and a recycled row reads its holder
		// back; either way the field ends up pointing at the holder of the row just returned.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.share_router_listitem_layout, null);
			viewHolder.shareRouterName = (TextView) convertView.findViewById(R.id.shareRouterName);
			viewHolder.shareRouterListSureBtn = (ImageView) convertView.findViewById(R.id.shareRouterListSureBtn);
			viewHolder.shareRouterListCancleBtn = (ImageView) convertView.findViewById(R.id.shareRouterListCancleBtn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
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
					// Appends to the caller's list; a null argument skips both the append and the
					// refresh.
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
					// given, and after notifyDataSetChanged.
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
		// must be within the list or List.remove throws.
		routerList.remove(position);
		updateUI();
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// Releases only the context and the inflater; the list stays referenced.
		context = null;
		layoutInflater = null;
	}

	/**
	 * The Class ViewHolder.
	 */
	private class ViewHolder {

		/** The share router name. */
		TextView shareRouterName;

		/** The share router list sure btn. */
		ImageView shareRouterListSureBtn;

		/** The share router list cancle btn. */
		ImageView shareRouterListCancleBtn;
	}

}
