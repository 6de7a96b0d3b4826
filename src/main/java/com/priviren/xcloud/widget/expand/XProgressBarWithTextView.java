/*
 * Draws a horizontal progress bar with its whole-number percentage written on it, the label
 * sliding along with the fill. Each constructor runs init, which reads the styled attributes and
 * builds the first label; setProgress and setMax rebuild the label string, and onDraw measures it,
 * clips the bar around it and draws it.
 */
package com.priviren.xcloud.widget.expand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.priviren.xcloud.R;

import java.lang.reflect.Method;

@SuppressLint("InlinedApi")
public class XProgressBarWithTextView extends ProgressBar{
	private boolean showText = true;
	private int textColor = 0xffffffff;
	private int textSize = 18;
	private int textStrokeWidth = 4;
	String text = "";
	Paint paint;
	Rect rect;
	int percent = 0;
	int w = 0, h = 0, width = 0, height = 0;
	float drawX = 0, drawY = 0;
	
	public XProgressBarWithTextView(Context context) {
		super(context);
		init(context, null);
	}

	public XProgressBarWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public XProgressBarWithTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		try {
			// Looked up by reflection, so a missing method only ends in the caught exception; once
			// the layer is set, the view renders in software.
			Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
			if (method != null) {
				// software layer type
				int value = 0x00000001;
				method.invoke(this, value, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (attrs != null) {
			try {
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XProgressBarWithTextView);
				boolean showText = typedArray.getBoolean(2, this.showText);
				int textColor = typedArray.getColor(0, this.textColor);
				int textSize = (int) typedArray.getDimension(1, this.textSize);
				int textStrokeWidth = (int)typedArray.getDimension(3, this.textStrokeWidth);
				this.showText = showText; 
				this.textColor = textColor; 
				this.textSize = textSize;
				this.textStrokeWidth = textStrokeWidth;
				
				typedArray.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Needed even without attributes: field initializers such as text = "" run after the
		// superclass constructor, so the label is rebuilt from the progress and max already in
		// place.
		refreshText();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		width = this.getWidth();
		height = this.getHeight();
		
		if (paint == null) {
			paint = new Paint();
		}

		if (rect == null) {
			rect = new Rect();
		}
	
		paint.setColor(textColor);
		paint.setStrokeWidth(textStrokeWidth);
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), rect);
		
		w = rect.width();
		h = rect.height();
		 
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = fm.bottom - fm.top;
        
        float maxPercent = (width - w);
        // The label starts at the fill's percent of the width but never past width minus label
        // width; e.g. width 200, label 30 px, 90% gives 180, capped to 170, so the text stays
        // inside the view.
        float drawX = (maxPercent >= (width*percent*0.01f)) ? (width*percent*0.01f) : maxPercent;
        
        canvas.save();
        rect.left += drawX;
        rect.right += drawX;
        rect.top = 0;
        rect.bottom = (int) baseline;
        // The text bounds, moved to drawX and stretched from the top to the font's full height,
        // are cut out so the bar is not painted under the label.
        canvas.clipRect(rect, Region.Op.DIFFERENCE);
		super.onDraw(canvas);
        canvas.restore();
        
        // Centres the font's top-to-bottom box vertically, then lifts by its bottom to reach the
        // baseline.
        drawY = height-(height - baseline)/2 - fm.bottom;
        canvas.drawText(text, drawX, drawY, paint);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		refreshText();
		
	}
	
	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		refreshText();
	}
	
	private void refreshText() {
		// Truncated, not rounded: progress 2 of max 3 shows 66%. The division is float, so a max
		// of 0 does not throw.
		percent = (int) ((float)getProgress()/getMax()*100f);
		text = new StringBuilder().append(percent).append("%").toString();
	}
	
}
