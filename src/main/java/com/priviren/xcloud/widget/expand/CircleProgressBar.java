/*
 * Draws a circular progress ring over an ImageView. It paints a full track circle, an optional
 * filled disc behind it, and a clockwise arc from the top whose sweep is progress divided by
 * maxProgress. Every setProgress overload ends in the four-argument one. That one either redraws
 * at once, or starts a background thread that steps animProgress toward the target every 20 ms and
 * posts redraws. onDraw reads animProgress while isPlaying is set and progress otherwise. stopAnim
 * interrupts and joins that thread, so setProgress and setMaxProgress end a running animation
 * before changing state.
 */
package com.priviren.xcloud.widget.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priviren.xcloud.R;
import com.priviren.xcloud.interfaces.CallBack;

import java.lang.reflect.Method;

public class CircleProgressBar extends ImageView 
{
	/**
	 * Length of one animation step in ms: each step sleeps this long, then moves animProgress by
	 * one increment.
	 */
	private static final int ANIM_INTERVAL = 20;
	/**
	 * Used when no duration is given, or when a zero or negative one is passed.
	 */
	private static final int ANIM_TIME_DEFAULT = 1000;
	
	private int maxProgress = 100;
	/**
	 * During an animation this already holds the target value, while the ring shows animProgress.
	 */
	private int progress = 10;
	
	/**
	 * Fractional value drawn while isPlaying is true; written by the animation thread and read by
	 * onDraw on the UI thread.
	 */
	private float animProgress;
	
	/**
	 * Pixels after construction; half of it insets the oval so the stroke stays inside the view
	 * bounds.
	 */
	private int progressStrokeWidth = 4;
	
    private int progressBackColor;
    private int backgroundColor;
    private int progressColor;
    
    /**
     * True only when the layout sets attribute index 5, so the disc is drawn only when its color
     * was given explicitly.
     */
    private boolean isDrawBackgroundColor = false;
    
    private boolean isPlaying = false;
    private int animTime = ANIM_TIME_DEFAULT;
    private Thread animThread;
    
    // 画圆所在的距形区域
    RectF oval = new RectF();
    
    /**
     * Shared paint, set up again on every draw: track color first, then progress color.
     */
    Paint paint = new Paint();
    
    private Path clipPath = new Path();
    
    public CircleProgressBar(Context context, AttributeSet attrs) {
    	super(context, attrs);
 
		// 通过反射将绘制层设为软件层
	    try {
	    	// canvas.clipPath with a path is not supported under hardware acceleration on older
	    	// platform versions, so a software layer is requested; if the lookup or call throws,
	    	// the default layer stays.
	    	Method setLayerType = View.class.getMethod("setLayerType",int.class,Paint.class);
	    	if(setLayerType != null) {
	    		setLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
	    	}
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
    	
    	try
    	{
    		// Attributes are read by index; if anything throws, the field initial values (progress
    		// 10, max 100, stroke 4) remain.
    		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        	
        	int curProgress = array.getInteger(0, 0);
        	int progressMax = array.getInteger(1, 100);
        	// getDimension converts to pixels and the cast truncates, e.g. 4.5 px becomes 4.
        	int progressWidth = (int) array.getDimension(4, 4);
        	isDrawBackgroundColor = array.hasValue(5);
        	int backgroundColor = array.getColor(5, 0xffffffff);
        	int progressBackColor = array.getColor(2, 0xffffffff);
        	int progressColor = array.getColor(3, 0xff5787b6);
        	
        	this.progress = curProgress; 
        	this.maxProgress = progressMax;
        	this.progressStrokeWidth = progressWidth; 
        	this.progressBackColor = progressBackColor; 
        	this.progressColor = progressColor;
        	this.backgroundColor = backgroundColor;
        	
        	array.recycle();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	

    }
        
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	int width = getWidth();
        int height = getHeight();
        // Forces a square, using the smaller side for this draw and writing it back to the layout
        // params, e.g. 200x120 is drawn as 120x120.
        if (width != height)
        {
            int min = Math.min(width, height);
            width = height = min;
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        
        canvas.drawColor(Color.TRANSPARENT);
        
        paint.setAntiAlias(true);
        paint.setColor(progressBackColor);
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        
        // Integer division: with stroke 5 the inset is 2, so a 120 px view gets an oval from 2 to
        // 118.
        oval.left = progressStrokeWidth / 2; 
        oval.top = progressStrokeWidth / 2; 
        oval.right = width - progressStrokeWidth / 2;
        oval.bottom = height - progressStrokeWidth / 2;
    
        // 画圆形背景
        if(isDrawBackgroundColor) {
        	// Clipping to the circle makes drawColor fill only the disc; save/restore keeps the
        	// clip from cutting the arcs drawn next.
        	clipPath.reset();
        	clipPath.addArc(oval, -90, 360);
    		canvas.save();
    		canvas.clipPath(clipPath);
    		canvas.drawColor(backgroundColor);
    		canvas.restore();
        }
        
        // 画圆形进度条
        canvas.drawArc(oval, -90, 360, false, paint);
        // The progress arc is drawn over the track with the same stroke width.
        paint.setColor(progressColor);
        if(isPlaying) 
        {
        	// A float numerator lets the sweep move between whole values, e.g. animProgress 25 of
        	// 100 gives 90 degrees.
        	canvas.drawArc(oval, -90, 360 * (animProgress / maxProgress), false, paint); 
        } 
        else
        {
        	// E.g. progress 30 of max 100 sweeps 108 degrees.
        	canvas.drawArc(oval, -90, 360 * ((float) progress / (float) maxProgress), false, paint);  //根据进度画圆弧  
        }
    }
        
    public int getMaxProgress() {
		return maxProgress;
	}

	/** 
     * 设置进度的最大值,正在执行动画则先停止动画
     *  
     */  
    public void setMaxProgress(int maxProgress) {
    	// Stopping first means onDraw then uses progress, which already holds the last target,
    	// against the new maximum.
    	if (isPlaying())
    	{
    		stopAnim();
    	}
    	
        this.maxProgress = maxProgress;
        invalidate();
    }  
    
    /** 
     * 设置进度，使用动画效果，为setProgress(progress, true, ANIM_TIME_DEFAULT, null);
     */  
    public void setProgress(int progress) {
    	// Animated, 1000 ms, no callback.
    	setProgress(progress, true, ANIM_TIME_DEFAULT, null);
    }
    
    /** 
     * 设置进度
     * animTime为默认值
     */  
    public void setProgress(int progress, boolean anim) {
    	setProgress(progress, anim, ANIM_TIME_DEFAULT, null);
    }
    
    /** 
     * 设置进度
     * @param progress 设置当前进度值
     * @param anim 是否使用动画
     * @param animDuration 若使用动画，所需时间，此时间不包括动画刷新时间，为纯动画转化进度时间，单位ms
     */  
    public void setProgress(int progress, boolean anim, int animDuration) {
    	setProgress(progress, anim, animDuration, null);
    }
    
    /** 
     * 设置进度
     * animTime为默认值
     * @param animCallBack 动画结束后通知接口
     */
    public void setProgress(int progress, boolean anim, CallBack animCallBack) {
    	setProgress(progress, anim, ANIM_TIME_DEFAULT, animCallBack);
    }
    
    /** 
     * 设置进度
     * @param progress 设置当前进度值
     * @param anim 是否使用动画
     * @param animDuration 若使用动画，所需时间，此时间不包括动画刷新时间，为纯动画转化进度时间，单位ms
     * @param animCallBack 动画结束后通知接口
     */  
    public void setProgress(int progress, boolean anim, int animDuration, CallBack animCallBack) {
    	// The comparison is with progress, which already holds the target during an animation.
    	// Repeating the target while it plays only fires the callback at once.
    	if (progress!=this.progress)
    	{
	        if (anim)
	        {
	        	// 若正在执行动画，则先停止
	        	if (isPlaying())
	        	{
	        		stopAnim();
	        	} 
        		// The new animation starts from the stored progress, that is the previous target,
        		// not from where a stopped animation was.
        		resetAnim();
        	
	        	// Must come after resetAnim, which sets animTime back to the default.
	        	animTime = animDuration <= 0 ? ANIM_TIME_DEFAULT : animDuration;
	        	// playAnim captures the old progress before this assignment overwrites it.
	        	playAnim(progress, animCallBack);
        		this.progress = progress;
	        }
	        else 
	        {
	        	// 若正在执行动画，则停止，并按设置进度显示
	        	if (isPlaying())
	        	{
	        		stopAnim();
	        	}
	        	
	            // Immediate path: one redraw with the new value.
	            this.progress = progress;
	        	invalidate();
	        }
    	}
    	else if (animCallBack!=null)
    	{
    		// 若值相同，不进行动画，仅通知回调
    		animCallBack.call();
    	}
    }  
    
    /*
     * 当前是进行动画哪
     */
    private boolean isPlaying()
    {
    	return isPlaying;
    }
    
    /*
     * 执行动画，此动画运行在线程
     * @param targetProgress 目标进度值
     * @param animCallBack 动画结束后通知回调，若为null则不通知
     */
    private synchronized void playAnim(final int targetProgress, 
    		final CallBack animCallBack){
    	// Set before the thread starts, so onDraw switches to animProgress right away.
    	isPlaying = true;
    	final int preProgress = progress;
    	animThread = new Thread() {
    		@Override
    		public void run() {
    			// Signed distance, negative when the value decreases.
    			int maxAnimProgress = targetProgress - preProgress;
    			
    			// 按间隔时间获取执行动画的次数
    			int animCount = animTime/ANIM_INTERVAL + ((animTime % ANIM_INTERVAL != 0) ? 1:0);
    			
    			// 每次动画推移百分值
    			float pct = (float)maxAnimProgress / (float)animCount;
    			if (pct == 0)
    			{
    				pct = maxAnimProgress / Math.abs(maxAnimProgress) * 1;
				}
    			
    			// 当前动画推移百分值
    			animProgress = preProgress;
    			// Remaining time budget; the last sleep may be shorter than one interval, and
    			// after that the sleeps are 0.
    			int curAnimTime = animTime;
    			
    			// Remaining absolute distance; the loop ends by distance, not by time.
    			float finalMaxAnimProgress = Math.abs(maxAnimProgress);
    			while(true) {
    				try {
    					// An interrupt during sleep, sent by stopAnim, lands in the catch below.
    					if(curAnimTime < ANIM_INTERVAL) {
    						sleep(curAnimTime);
    						curAnimTime = 0;
    					} else {
    						sleep(ANIM_INTERVAL);
    						curAnimTime -= ANIM_INTERVAL;
    					}
    				} catch (InterruptedException e) {
    					// 有打断标志，直接退出
    					CircleProgressBar.this.postInvalidate();
    					break;
    				}
    				
    				// When less than one step remains, only the remainder is added, with the sign
    				// of pct, so the value stops at the target. E.g. 90 over 50 steps moves 1.8
    				// per step.
    				if (finalMaxAnimProgress < Math.abs(pct))
    				{
    					animProgress += (pct / Math.abs(pct)) * finalMaxAnimProgress;
    					break;
					}
    				else 
    				{
    					animProgress += pct;
					}
    				
    				finalMaxAnimProgress -= Math.abs(pct);
    				CircleProgressBar.this.postInvalidate();
    			}
    			
    			// Reached on both normal and interrupted exit; the callback then runs on this
    			// background thread, not the UI thread.
    			isPlaying = false;
    			
    			if (animCallBack!=null)
    			{
    				animCallBack.call();
    			}
    		}
    	};
    	animThread.start();
    }
    
    /*
     * 停止当前动画播放
     */
	private void stopAnim() {
		// Cleared before the interrupt, so any draw from now on uses progress.
		isPlaying = false;
		if(animThread != null && animThread.isAlive()) {
			animThread.interrupt();
			try {
				// Blocks the caller until the thread exits: at most one sleep step plus the
				// callback.
				animThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
    
    /*
     * 重置回最初状态
     */
    private void resetAnim() {
        // animTime is reset here and then overwritten by setProgress.
        animProgress = progress;
        animTime = ANIM_TIME_DEFAULT;
	}
}
