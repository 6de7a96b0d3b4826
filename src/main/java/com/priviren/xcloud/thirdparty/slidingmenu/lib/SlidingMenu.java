package com.priviren.xcloud.thirdparty.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view an activity of SlidingActivityBase hands out by getSlidingMenu(). No class implements
 * that interface and no caller uses a member of the menu, so it holds nothing beyond its layout.
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
