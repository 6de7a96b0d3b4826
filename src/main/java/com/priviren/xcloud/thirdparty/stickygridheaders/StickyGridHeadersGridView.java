package com.priviren.xcloud.thirdparty.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Grid with a header above each group of the project's StickyGridHeadersBaseAdapter. The served
 * com.tonicartos grid does the layout, the sticky header and the position mapping (item listeners
 * get flat adapter positions); this class hands the project's adapter to it and reports header
 * clicks with the touch point in the header's coordinates, as the project's listeners expect.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {

	public interface OnHeaderClickListener {
		void onHeaderClick(AdapterView<?> parent, View header, long headerId, float x, float y);
	}

	private float touchX;
	private float touchY;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
		super.setOnHeaderClickListener(listener == null ? null
				: new com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView.OnHeaderClickListener() {
					@Override
					public void onHeaderClick(AdapterView<?> parent, View header, long headerId) {
						listener.onHeaderClick(parent, header, headerId, touchX - header.getLeft(), touchY - header.getTop());
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyGridHeadersBaseAdapter) {
			adapter = new HeadersAdapter((StickyGridHeadersBaseAdapter) adapter);
		}
		super.setAdapter(adapter);
	}

	/** The project's adapter under the served grid's adapter type (the methods are the same). */
	private static class HeadersAdapter implements com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter {
		private final StickyGridHeadersBaseAdapter adapter;

		HeadersAdapter(StickyGridHeadersBaseAdapter adapter) {
			this.adapter = adapter;
		}

		public int getCountForHeader(int header) { return adapter.getCountForHeader(header); }
		public int getNumHeaders() { return adapter.getNumHeaders(); }
		public View getHeaderView(int header, View convertView, ViewGroup parent) { return adapter.getHeaderView(header, convertView, parent); }
		public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
		public boolean isEnabled(int position) { return adapter.isEnabled(position); }
		public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
		public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
		public int getCount() { return adapter.getCount(); }
		public Object getItem(int position) { return adapter.getItem(position); }
		public long getItemId(int position) { return adapter.getItemId(position); }
		public boolean hasStableIds() { return adapter.hasStableIds(); }
		public View getView(int position, View convertView, ViewGroup parent) { return adapter.getView(position, convertView, parent); }
		public int getItemViewType(int position) { return adapter.getItemViewType(position); }
		public int getViewTypeCount() { return adapter.getViewTypeCount(); }
		public boolean isEmpty() { return adapter.isEmpty(); }
	}
}
