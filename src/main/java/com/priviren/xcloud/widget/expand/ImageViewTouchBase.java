package com.priviren.xcloud.widget.expand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable image: the bitmap is fitted into the view (base matrix), then zoomed and moved by the
 * user (supplementary matrix). getScale() is the user zoom, 1 = fitted. MyGallery drives it with
 * pinch, double tap and scroll; ImageTouchView adds its own touch handling.
 */
public class ImageViewTouchBase extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private static final int FRAME_MS = 16;

	protected Bitmap bitmap;
	private final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the bitmap (null clears), fitted to the view; resetSupp drops the user's zoom and move. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (resetSupp) {
			suppMatrix.reset();
		}
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBase();
	}

	private void fitBase() {
		baseMatrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		}
		updateMatrix();
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	protected void updateMatrix() {
		setImageMatrix(getImageViewMatrix());
	}

	protected static float scaleOf(Matrix matrix, float[] values) {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getScale() {
		return scaleOf(suppMatrix, values);
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/** The image's bounds on the view, or null without a bitmap. */
	public RectF getRectF() {
		if (bitmap == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	/** Zooms about (centerX, centerY), up to getMaxZoom(). */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > getMaxZoom()) {
			scale = getMaxZoom();
		}
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		updateMatrix();
	}

	/** Brings (x, y) to the middle of the view and zooms there. */
	public void zoomToPoint(float scale, float x, float y) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		suppMatrix.postTranslate(centerX - x, centerY - y);
		zoomTo(scale, centerX, centerY);
		center(true, true);
	}

	/** Zooms about the middle to scale over durationMs, then closes gaps at the edges. */
	public void zoomToDur(final float scale, final float durationMs) {
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			public void run() {
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(startScale + (scale - startScale) * t / durationMs, getWidth() / 2f, getHeight() / 2f);
				if (t < durationMs) {
					handler.postDelayed(this, FRAME_MS);
				} else {
					center(true, true);
				}
			}
		});
	}

	/**
	 * Moves the image, only as far as it is larger than the view and keeping its edges outside the
	 * view. Returns false when a horizontal move was asked for but the image is at that edge.
	 */
	public boolean postTranslate(float dx, float dy) {
		RectF rect = getRectF();
		if (rect == null) {
			return false;
		}
		float moveX = limit(dx, rect.left, rect.right, getWidth());
		float moveY = limit(dy, rect.top, rect.bottom, getHeight());
		suppMatrix.postTranslate(moveX, moveY);
		updateMatrix();
		return dx == 0 || moveX != 0;
	}

	private static float limit(float d, float start, float end, int size) {
		if (end - start <= size) {
			return 0;
		}
		if (d > 0) {
			return Math.max(0, Math.min(d, -start));
		}
		return Math.min(0, Math.max(d, size - end));
	}

	/** Moves the image down by dy (up when negative) over durationMs. */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			float done = 0;

			public void run() {
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				float target = dy * t / durationMs;
				suppMatrix.postTranslate(0, target - done);
				updateMatrix();
				done = target;
				if (t < durationMs) {
					handler.postDelayed(this, FRAME_MS);
				}
			}
		});
	}

	/** After a gesture: centres an image narrower than the view, else closes a gap at its left or right. */
	public void changepost() {
		center(true, false);
	}

	protected void center(boolean horizontal, boolean vertical) {
		RectF rect = getRectF();
		if (rect == null) {
			return;
		}
		float dx = horizontal ? gap(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? gap(rect.top, rect.bottom, getHeight()) : 0;
		suppMatrix.postTranslate(dx, dy);
		updateMatrix();
	}

	private static float gap(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
