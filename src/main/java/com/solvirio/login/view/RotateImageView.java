/*
 * Spinner image for a loading box: startRotate turns it once a second about its own centre,
 * repeating forever at even speed, and stopRotate clears the animation.
 */
package com.solvirio.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载框中转动的图片：startRotate 开始绕中心不停转动，stopRotate 停止
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRotate() {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		// Linear interpolation keeps the speed constant, so no slowdown shows where one turn joins
		// the next.
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	public void stopRotate() {
		clearAnimation();
	}
}
