package com.priviren.xcloud.thirdparty.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.priviren.xcloud.thirdparty.slidingmenu.lib.SlidingMenu;

/**
 * Contract for an activity that hosts a SlidingMenu. The behind view is the menu; showContent,
 * showMenu, showSecondaryMenu and toggle switch between it and the content.
 */
public interface SlidingActivityBase {

	/**
	 * 设置打开菜单列表
	 */
	public void setBehindContentView(View view);

	/**
	 * 设置菜单视图及其布局参数.
	 *
	 * @param view the new behind content view
	 * @param layoutParams the layout params
	 */
	public void setBehindContentView(View view, android.view.ViewGroup.LayoutParams layoutParams);

	/**
	 * 通过布局资源id设置菜单视图
	 */
	public void setBehindContentView(int id);

	/**
	 * 获取SlidingMenu.
	 *
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * 切换Menu.
	 */
	public void toggle();

	/**
	 * 显示内容.
	 */
	public void showContent();

	/**
	 * 显示左侧Menu.
	 */
	public void showMenu();

	/**
	 * Show secondary menu.
	 */
	public void showSecondaryMenu();

	/**
	 * 设置SlidingActionBar开启还是关闭.
	 */
	public void setSlidingActionBarEnabled(boolean enable);
}
