package com.priviren.newifijd.widget.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Holds a fixed list of pages, one view each (in XunleiActivity page 0 is the loading list and
 * page 1 the finished list, matching LOADING_STATE and FINISH_STATE).
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public ViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		if (viewList == null || viewList.isEmpty()) {
			return null;
		}
		((ViewPager) view).addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(View view, int position, Object o) {
		((ViewPager) view).removeView(viewList.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
