/*
 * Flips a container between two child views in two halves. startRotate plays a first
 * Rotate3dAnimation toward 90 degrees about the container's center. When it ends, DisplayNextView
 * posts SwapViews, which switches which of layout1 and layout2 is visible and plays the second
 * half from 90 degrees. Second-half animations are built once per direction and cached. Both
 * halves share duration, fillAfter and a DecelerateInterpolator.
 */
package com.priviren.xcloud.widget.expand;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * 翻转控件
 */
public class Rotate3dAnimationImpl {

	/**
	 * 逆时针翻转
	 */
	public static final int CONVER_ANTI_CLOCKWISE = 0x1;
	/**
	 * 顺时针翻转
	 */
	public static final int CONVER_CLOCKWISE = 0x0;
	
	/**
	 * Only the container is animated; the two layouts just have their visibility switched.
	 */
	private View mContainer;
	private View layout1;
	private View layout2;
	private Rotate3dAnimation rotationFrom1To2;
	private Rotate3dAnimation rotationFrom2To1;
	private DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();
	
	/**
	 * Passed as the last argument of every Rotate3dAnimation built here.
	 */
	private boolean reverseX = false;
	/**
	 * Default, kept when the constructor gets zero or a negative value.
	 */
	private int duration = 500;
	
	public Rotate3dAnimationImpl(View container, View layout1, View layout2, boolean reverseX, int duration) {
		if (container == null || layout1 == null || layout2 == null) {
			throw new RuntimeException();
		}
		if (duration > 0) {
			this.duration = duration;
		}
		this.reverseX = reverseX;
		this.mContainer = container;
		this.layout1 = layout1;
		this.layout2 = layout2;
	}
	
	/**
	 * 开始翻转
	 * 
	 * @param direction CONVER_CLOCKWISE 或 CONVER_ANTI_CLOCKWISE
	 */
	public void startRotate(int direction) {
		// Values other than the two constants start no animation.
		switch (direction) {
		case CONVER_ANTI_CLOCKWISE: 
			// Anticlockwise runs 180 to 90 with -180, clockwise runs 0 to 90 with 0, so both first
			// halves end at 90, where the second halves begin.
			applyRotation(CONVER_ANTI_CLOCKWISE, 180, 90, -180, reverseX);
			break;
		case CONVER_CLOCKWISE: 
			applyRotation(CONVER_CLOCKWISE, 0, 90, 0, reverseX);
			break;
		}   
	}
	
	/**
	 * 播放前半段翻转动画，结束后切换视图
	 */
	private void applyRotation(int direction, float start, float end, int adjustDgrees, boolean reverseY) {
		
		// Center comes from the current size; a container not yet laid out gives 0, 0.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		// Same depth as the second-half animations.
		final float depthZ = 310.0f;

		final Rotate3dAnimation rotation =
				new Rotate3dAnimation(
						start, end, centerX, centerY, depthZ, true, adjustDgrees, reverseY);

		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(mDecelerateInterpolator);
		// A new listener for each flip, carrying the direction to SwapViews.
		rotation.setAnimationListener(new DisplayNextView(direction));
		
		mContainer.startAnimation(rotation);
	}
	
	/**
	 * 动画结束后切换视图
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		private final int direction;
		
		private DisplayNextView(final int direction) {
			this.direction = direction;
		}
		
		/**
		 * 
		 * 开始回调
		 */
		@Override
		public void onAnimationStart(Animation animation) { }

		/**
		 * 
		 * 结束回调
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting moves the swap to a later message on the UI thread, out of the end callback.
			mContainer.post(new SwapViews(direction));
		}
		
		/**
		 * 
		 * 动画重复
		 */
		@Override
		public void onAnimationRepeat(Animation animation) { }

	}

	private final class SwapViews implements Runnable {
		
		private final int mDirectoin;
		
		public SwapViews(int direction) {
			this.mDirectoin = direction;
		}
		
		/**
		 * 切换显示的视图并播放后半段翻转动画
		 */
		public void run() {
			// Switches based only on layout1's visibility, whatever the direction.
			if (layout1.getVisibility() == View.VISIBLE) {
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			} else {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}
			Rotate3dAnimation rotation = null;
			if (mDirectoin == CONVER_CLOCKWISE) {
				// Built on first use; later size changes of the container are not picked up.
				if (rotationFrom1To2 == null) {
					float centerX = mContainer.getWidth() / 2.0f;
					float centerY = mContainer.getHeight() / 2.0f;
					rotationFrom1To2 =
							new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false, 180, reverseX);
				}
				rotation = rotationFrom1To2;
			} else if (mDirectoin == CONVER_ANTI_CLOCKWISE) {
				if (rotationFrom2To1 == null) {
					float centerX = mContainer.getWidth() / 2.0f;
					float centerY = mContainer.getHeight() / 2.0f;
					rotationFrom2To1 =
							new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false, 0, reverseX);
				}
				rotation = rotationFrom2To1;
			}
			// Duration and settings are applied again to the cached animation on each flip.
			rotation.setDuration(duration);
			rotation.setFillAfter(true);
			rotation.setInterpolator(mDecelerateInterpolator);
			mContainer.startAnimation(rotation);
		}
	}
}
