/*
 * Pages a ViewPager through a list of prebuilt views: the view at a position is added to the pager
 * when it asks for that page and is returned as the page key. The list can be replaced, appended
 * to or dropped, and the update methods post their changes and notifyDataSetChanged through a
 * handler made with the adapter.
 */
package com.priviren.newifijd.widget.adapter;

import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.priviren.xcloud.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeBinarPagerAdapter extends PagerAdapter {
	
	/**
	 * Held by reference, not copied, so clear() empties the very list passed to the constructor or
	 * to setDataAndUpdateUI.
	 */
	private List<View> viewList;
	
	private Handler handler = new Handler();
	
	public HomeBinarPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public void startUpdate(View container) {
		
	}

	/**
	 * 根据position向ViewPager中添加对应的子项
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		// The view itself is the page key, which isViewFromObject matches by identity; with a null
		// or empty list nothing is added and null is returned.
		if(viewList != null && !viewList.isEmpty()){
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		} else{
			return null;
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) { 
		((ViewPager) container).removeView((View) object); 
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no page state, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	
	/* 提供的基本方法 */
	
	/**
	 * 更新界面
	 */
	public void updateUI(){
		ThreadUtils.runOnUIThread(handler, new Runnable(){
			@Override
			public void run() {
				notifyDataSetChanged();
			}});
	}
	
	public void addDataAndUpdateUI(final List<View> dataListTemp) {
		ThreadUtils.runOnUIThread(handler, new Runnable(){
			@Override
			public void run() {
				if(dataListTemp != null){
					// after clear() there is no list yet to add to
					if(viewList == null){
						viewList = new ArrayList<View>();
					}
					viewList.addAll(dataListTemp);
					notifyDataSetChanged();
				}
			}});
	}

	public void setDataAndUpdateUI(final List<View> dataListTemp) {
		ThreadUtils.runOnUIThread(handler, new Runnable(){
			@Override
			public void run() {
				if(dataListTemp != null){
					viewList = dataListTemp;
					notifyDataSetChanged();
				}
			}});
	}

	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(handler, new Runnable(){
			@Override
			public void run() {
				notifyDataSetChanged();
			}});
	}
	
	public void clear() {
		// Empties the list object itself, so a list handed in by a caller is emptied as well; no
		// refresh is posted here.
		viewList.clear();
		// After this, getCount reports 0 until setDataAndUpdateUI or addDataAndUpdateUI supplies a new list.
		viewList = null;
	}
}
