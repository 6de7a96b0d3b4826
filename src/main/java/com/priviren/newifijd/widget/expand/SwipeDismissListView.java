/*
 * Tells a horizontal swipe apart from normal scrolling. The down event records the start point and
 * the row under it. A move that is mostly horizontal and beyond the touch slop switches to swiping
 * and takes events from the list. The up event then decides whether to dismiss. While the user is
 * not swiping, a downward pull at the top rotates the refresh image by the distance pulled, and it
 * resets on release.
 */
package com.priviren.newifijd.widget.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose rows are dismissed by a horizontal swipe: a swipe over more than a third of the
 * list's width reports the row's position (header rows counted) to the OnDismissCallback. Pulling
 * the list down at its top turns the refresh indicator set with setImageView.
 */
public class SwipeDismissListView extends ListView {

	public interface OnDismissCallback {
		void onDismiss(int position);
	}

	private OnDismissCallback onDismissCallback;
	private ImageView refreshImageView;
	/**
	 * The smallest move in pixels that counts as a drag, scaled for screen density.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;
	/**
	 * Set to INVALID_POSITION when the press was not on a row; no dismiss is reported in that
	 * case.
	 */
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeDismissListView(Context context) {
		this(context, null);
	}

	public SwipeDismissListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDismissCallback(OnDismissCallback onDismissCallback) {
		this.onDismissCallback = onDismissCallback;
	}

	public void setImageView(ImageView imageView) {
		this.refreshImageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				// Sends the ListView a cancel so it drops any press or scroll it had begun. The
				// copied event is recycled after use.
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (swiping) {
				return true;
			}
			if (refreshImageView != null && dy > 0 && getFirstVisiblePosition() == 0) {
				// The rotation in degrees equals the pixels pulled, so a 90 px pull turns the
				// image a quarter turn.
				refreshImageView.setRotation(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (refreshImageView != null) {
				refreshImageView.setRotation(0);
			}
			if (swiping) {
				swiping = false;
				// For example, on a 720 px wide list the finger must end more than 240 px from
				// where it started, in either direction.
				if (Math.abs(ev.getX() - downX) > getWidth() / 3 && downPosition != INVALID_POSITION
						&& onDismissCallback != null) {
					onDismissCallback.onDismiss(downPosition);
				}
				// The up event of a swipe is consumed even when the swipe is too short, so
				// super.onTouchEvent never sees it.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
