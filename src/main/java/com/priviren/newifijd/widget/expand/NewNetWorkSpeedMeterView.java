package com.priviren.newifijd.widget.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.priviren.newifijd.interfaces.EndOfOnekeyAccelerationAnimation;
import com.priviren.newifijd.thirdparty.nineoldandroids.animation.ArgbEvaluator;
import com.priviren.newifijd.thirdparty.nineoldandroids.animation.FloatEvaluator;

/**
 * The home tab's speed meter: a 270-degree dial whose needle shows the router's WAN download rate,
 * and the one-key acceleration sweep (needle up to the end of the dial and back).
 */
public class NewNetWorkSpeedMeterView extends View {

	/** The dial's end: 10 MB/s. */
	private static final long MAX_SPEED = 10L * 1024 * 1024;
	private static final float SWEEP = 270f;
	private static final long SPEED_UP_TIME = 1500;
	private static final long FRAME = 16;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final FloatEvaluator floatEvaluator = new FloatEvaluator();
	private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
	private float degree;
	private float targetDegree;

	public NewNetWorkSpeedMeterView(Context context) {
		super(context);
	}

	public NewNetWorkSpeedMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Moves the needle to the given rate (bytes per second). */
	public void setDegree(long bytesPerSec) {
		targetDegree = SWEEP * Math.min(Math.max(bytesPerSec, 0), MAX_SPEED) / MAX_SPEED;
		degree = targetDegree;
		invalidate();
	}

	/** Sweeps the needle to the end of the dial and back to the last rate, then calls back. */
	public void speedUp(final EndOfOnekeyAccelerationAnimation callback) {
		final long start = SystemClock.uptimeMillis();
		final float back = targetDegree;
		post(new Runnable() {
			@Override
			public void run() {
				float fraction = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) SPEED_UP_TIME);
				degree = fraction < 0.5f ? floatEvaluator.evaluate(fraction * 2, back, SWEEP)
						: floatEvaluator.evaluate((fraction - 0.5f) * 2, SWEEP, back);
				invalidate();
				if (fraction < 1f) {
					postDelayed(this, FRAME);
				} else if (callback != null) {
					callback.CallbackAction();
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float stroke = size / 12;
		float left = (getWidth() - size) / 2 + stroke;
		float top = (getHeight() - size) / 2 + stroke;
		oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 135, SWEEP, false, paint);
		paint.setColor((Integer) argbEvaluator.evaluate(degree / SWEEP, Color.GREEN, Color.RED));
		canvas.drawArc(oval, 135, degree, false, paint);
		double angle = Math.toRadians(135 + degree);
		float radius = oval.width() / 2 - stroke;
		paint.setStrokeWidth(stroke / 3);
		canvas.drawLine(oval.centerX(), oval.centerY(), oval.centerX() + (float) (radius * Math.cos(angle)),
				oval.centerY() + (float) (radius * Math.sin(angle)), paint);
	}
}
