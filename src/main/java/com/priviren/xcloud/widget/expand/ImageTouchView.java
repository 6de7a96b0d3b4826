package com.priviren.xcloud.widget.expand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Image the user moves with one finger and zooms with two, under a cut-out frame: once the frame is
 * known (setMinWithAndHeight, setLimitPoint), the image is kept at least the frame's size (with
 * setMinImageZoom(true); else at least the fitted size) and always covers the frame. While
 * pinching it may shrink to scaleMinRate of that size and springs back on release.
 */
public class ImageTouchView extends ImageViewTouchBase {

	private float scaleMinRate = 1f;
	private boolean minImageZoom;
	private int minWidth;
	private int minHeight;
	private RectF limitRect;
	private final float[] values = new float[9];

	private float lastX;
	private float lastY;
	private float lastDistance;

	public ImageTouchView(Context context) {
		super(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleMinRate(float scaleMinRate) {
		this.scaleMinRate = scaleMinRate;
	}

	public void setMinImageZoom(boolean minImageZoom) {
		this.minImageZoom = minImageZoom;
	}

	public void setMinWithAndHeight(int minWidth, int minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	public void setLimitPoint(float left, float top, float right, float bottom) {
		limitRect = new RectF(left, top, right, bottom);
		keepInLimits();
	}

	/** Screen pixels per bitmap pixel. */
	public float getDisplayScale() {
		return scaleOf(getImageViewMatrix(), values);
	}

	public int getImageWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getImageHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The smallest user zoom allowed after a gesture. */
	private float getMinZoom() {
		if (!minImageZoom || bitmap == null || getDisplayScale() == 0) {
			return 1f;
		}
		float fitted = getDisplayScale() / getScale();
		return Math.max(minWidth / (bitmap.getWidth() * fitted), minHeight / (bitmap.getHeight() * fitted));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float distance = distance(event);
				if (lastDistance > 0) {
					float scale = Math.max(getScale() * distance / lastDistance, getMinZoom() * scaleMinRate);
					zoomTo(scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				}
				lastDistance = distance;
			} else {
				suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				updateMatrix();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on moving the image from where it is.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			lastDistance = 0;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			keepInLimits();
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Zooms back up to the smallest size allowed, then moves the image over the whole frame. */
	private void keepInLimits() {
		if (getScale() < getMinZoom()) {
			zoomTo(getMinZoom());
		}
		RectF rect = getRectF();
		if (rect == null || limitRect == null) {
			return;
		}
		float dx = 0;
		float dy = 0;
		if (rect.left > limitRect.left) {
			dx = limitRect.left - rect.left;
		} else if (rect.right < limitRect.right) {
			dx = limitRect.right - rect.right;
		}
		if (rect.top > limitRect.top) {
			dy = limitRect.top - rect.top;
		} else if (rect.bottom < limitRect.bottom) {
			dy = limitRect.bottom - rect.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
		updateMatrix();
	}
}
