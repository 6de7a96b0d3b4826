/*
 * Draws a horizontal progress bar with two views of the same track: a magnified strip along the
 * bottom that scrolls horizontally, and a miniature of the full track at the top left with a thin
 * marker. Layout fixes the widths. updateProportional sizes the magnified strip as the miniature
 * width times the zoom factor, and createCacheBmp paints the background, sections and labels into
 * cached bitmaps. updateProgress then places the strip and both pointers from progress divided by
 * max progress. dispatchDraw only copies these caches to the screen, so any change to geometry or
 * content has to go through updateProportional or updateProgress. One finger drags the progress
 * and a two-finger pinch changes the zoom, and both are reported through the change listener.
 */
package com.priviren.xcloud.widget.expand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.priviren.xcloud.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProportionalProgressBar extends View {

	/**
	 * 最大可设置的放大率(最大)
	 */
	public static final int MAX_PROPORTIONAL = 30;

	/**
	 * 默认的最小可设置的放大率(最小)
	 */
	public static final int MIN_PROPORTIONAL = 1;

	/**
	 * 步进的基数(百分比)
	 */
	private static final float STEP_BASE_OF_PERCENT = 50f;

	/**
	 * Message codes for mHandler: SHOW_FLOAT sets isShowFloatWindow and HIDE_FLOAT clears it, and
	 * each one is followed by a redraw.
	 */
	private static final int HIDE_FLOAT = 3;
	private static final int SHOW_FLOAT = 4;

	/**
	 * 指向器文字转换器
	 *
	 */
	public interface ProportionalProgressPointerTextConverter {
		/**
		 * 进度文字转换
		 * 
		 * @param progress
		 
		 */
		public String onTextConvert(int progress);
	}
	
	/**
	 * Returns the label for equal division i, where i runs from 0 to one less than the total
	 * passed to setDivideEquallyTextConverter; the labels are painted only on the magnified strip.
	 */
	public interface ProportionalDivideEquallyTextConverter{
		public String onTextConvert(int pos);
	}

	/**
	 * 滚动条改变事件
	 *
	 */
	public interface OnProportionalProgressBarChangeListener {

		/**
		 * 进度改变
		 * 
		 * @param progressBar
		 * @param progress
		 
		 * @param fromUser
		 */
		public void onProgressChanged(ProportionalProgressBar progressBar,
				int progress, boolean fromUser);

		/**
		 * 开始拖动
		 * 
		 * @param progressBar
		 */
		public void onStartTrackingTouch(ProportionalProgressBar progressBar);

		/**
		 * 结束拖动
		 * 
		 * @param progressBar
		 */
		public void onStopTrackingTouch(ProportionalProgressBar progressBar);
	}


	/**
	 * 均分文字转换器
	 */
	private ProportionalDivideEquallyTextConverter mDivideEquallyTextConverter;

	/**
	 * 均分数量
	 */
    private int mDivideEquallyTotal = 0;
	
	/**
	 * 当前放大率
	 */
	private float mProportional = 0.0f;

	/**
	 * 限制可设置的放大率(最大)
	 */
	private float mLimitMaxProportional = MAX_PROPORTIONAL;

	/**
	 * 限制可设置的放大率(最小)
	 */
	private float mLimitMinProportional = MIN_PROPORTIONAL;
    
	/**
	 * 放大指示器,用来表示当前放大器的大小
	 */
	private Bitmap mProportionalIndicatorBitmap;

	/**
	 * 放大滚动条是否初始化
	 */
	private boolean isProportionalIsInited;

	/**
	 * 是否初始化
	 */
	private boolean isInited = false;

	/**
	 * 当前进度
	 */
	private int mProgress = -1;

	/**
	 * 最大进度
	 */
	private int mMaxProgress = -1;

	/**
	 * 进度滚动条是否初始化
	 */
	private boolean isProportionalProgressIsInited;

	/**
	 * 浮动窗口的目标矩形
	 */
	private Rect mFloatWindowDstRect = new Rect();

	/**
	 * 浮动窗口的片段图片
	 */
	private Bitmap mFloatWindowSectionCacheBmp;

	/**
	 * 浮动窗口的指示器显示在目标矩形内的矩形
	 */
	private RectF mFloatWindowPointerDstRectF = new RectF();

	/**
	 * 浮动窗口是否正在显示
	 */
	private boolean isShowFloatWindow = false;
	
	/***
	 * 是否永远显示浮动可
	 */
	private boolean isAwaysShowMiniWindow = false;

	/**
	 * 放大滚动条的目标区域
	 */
	private Rect mProportionalDstRect = new Rect();

	/**
	 * 放大滚动条将显示在目标位置的小矩形
	 */
	private Rect mProportionalRect = new Rect();

	/**
	 * 放大滚动条片段图片
	 */
	private Bitmap mProportionalSectionCacheBmp;

	/**
	 * 放大滚动条的画笔
	 */
	private Paint mProportionalPaint = new Paint();

	/**
	 * 浮动窗口的画笔
	 */
	private Paint mFloatWindowPaint = new Paint();

	/**
	 * 放大滚动条背景色
	 */
	private int mProportionalBackgroundColor = Color.BLACK;

	/**
	 * 已放大区域填充颜色
	 */
	private int mProportionalDataColor = Color.GRAY;

	/**
	 * 放大滚动条上的分割文字的颜色
	 */
	private int mProportionalFontColor = Color.WHITE;

	/**
	 * 文字大小
	 */
	private int mProportionalFontSize = 30;

	/**
	 * 指向器文字的颜色
	 */
	private int mProportionalPointerFontColor = Color.WHITE;

	/**
	 * 指向器文字大小
	 */
	private int mProportionalPointerFontSize = 20;

	/**
	 * 指代器将绘制点位RECTF
	 */
	private RectF mProportionalPointerDstRectF = new RectF();

	/**
	 * 指向器文字
	 */
	private String mPointerText;

	/**
	 * 当前指向器指向位置
	 */
	private float mProportionalPointerX = 0.0f;

	/**
	 * 进度变更事件
	 */
	private OnProportionalProgressBarChangeListener mOnProportionalProgressBarChangeListener;

	/**
	 * 指代器文字转换器
	 */
	private ProportionalProgressPointerTextConverter mPointerTextConverter;
	
	/**
	 * 是否响应触屏事件
	 */
	private boolean mHandleTouchEvent = false;

	/**
	 * 触摸模式:无、缩放、拖动
	 */
	int NONE = 0;
	int ZOOM = 1;
	int DRAG = 2;
	/**
	 * ACTION_DOWN inside the bar sets DRAG, and a second finger more than 10 px from the first
	 * sets ZOOM. ACTION_UP and ACTION_POINTER_UP reset the mode to NONE.
	 */
	private int mode = NONE;
	
	/***
	 * 原始两点距离
	 */
	float oldDist = 1;

	/**
	 * 显示或隐藏浮动窗口
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created the view. A delayed HIDE_FLOAT can still
		// be cancelled with removeMessages before it runs.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_FLOAT:
				isShowFloatWindow = false;
				invalidate();
				break;
			case SHOW_FLOAT:
				isShowFloatWindow = true;
				invalidate();
				break;
			}
		}
	};

	/**
	 * Progress change for a drag across the full view width, before dividing by the zoom. It is
	 * set on each ACTION_DOWN to STEP_BASE_OF_PERCENT percent of mMaxProgress, so a max of 1000
	 * gives 500.
	 */
	private int step;

	/**
	 * 前一次点击的X
	 */
	private float preTouchX = -1;

	/**
	 * Fractional progress accumulated during a drag, so that moves worth less than one unit add up
	 * instead of being truncated away.
	 */
	private float changeProgress;

	/**
	 * 区间列表
	 */
	private List<Section> sectionList = new ArrayList<Section>();

	/**
	 * 区间
	 * 
	 */
	public static class Section {
		/**
		 * The section searches below treat start and end as inclusive and need the list sorted by
		 * start with no overlaps; both values are in progress units.
		 */
		int start;
		int end;

		public Section(int start, int end) {
			super();
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		@Override
		public String toString() {
			return "Section [start=" + start + ", end=" + end + "]";
		}

	}

	/**
	 * @param context
	 */
	public ProportionalProgressBar(Context context) {
		super(context);
		initParams(context, null);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public ProportionalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ProportionalProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initParams(context, attrs);
	}

	private void initParams(Context context, AttributeSet attrs) {

		// 通过反射设置软件绘制层
		try {
			// Calls setLayerType(1, null) through reflection, 1 being View.LAYER_TYPE_SOFTWARE;
			// any failure, including a missing method, is printed and construction continues.
			Method setLayerTypeMethod = View.class.getMethod("setLayerType",
					int.class, Paint.class);
			if (setLayerTypeMethod != null) {
				setLayerTypeMethod.invoke(this, 1, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only this branch sets the rectangle heights. With null attrs they stay zero, so
		// createCacheBmp never builds the caches.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ProportionalProgressBar);
			float proportionalConfig = typedArray.getFloat(
					R.styleable.ProportionalProgressBar_proportional, 2.0f);
			int proportionalProgressConfig = typedArray
					.getInteger(
							R.styleable.ProportionalProgressBar_proportional_progress,
							0);
			int proportionalMaxProgressConfig = typedArray
					.getInteger(
							R.styleable.ProportionalProgressBar_proportional_max_progress,
							0);
			int proportionalBackgroundColorConfig = typedArray
					.getColor(
							R.styleable.ProportionalProgressBar_proportional_background_color,
							Color.BLACK);
			int proportionalDataColorConfig = typedArray
					.getColor(
							R.styleable.ProportionalProgressBar_proportional_data_color,
							Color.GRAY);
			Drawable proportionalIndicatorDrawableProgressConfig = typedArray
					.getDrawable(R.styleable.ProportionalProgressBar_proportional_indicator_drawable);
			int proportionalFontColorConfig = typedArray
					.getColor(
							R.styleable.ProportionalProgressBar_proportional_font_color,
							Color.WHITE);
			int proportionalFontSizeConfig = (int) typedArray.getDimension(
					R.styleable.ProportionalProgressBar_proportional_font_size,
					30f);
			int proportionalPointerFontColorConfig = typedArray
					.getColor(
							R.styleable.ProportionalProgressBar_proportional_pointer_font_color,
							Color.WHITE);
			int proportionalPointerFontSizeConfig = (int) typedArray
					.getDimension(
							R.styleable.ProportionalProgressBar_proportional_pointer_font_size,
							20f);

			// 滚动条高度
			int proportionalProgressBarHeightConfig = (int) typedArray
					.getDimension(
							R.styleable.ProportionalProgressBar_proportional_height,
							50f);
			// 迷你模式下滚动条高度
			int proportionalFloatWindowProgressBarHeightConfig = (int) typedArray
					.getDimension(
							R.styleable.ProportionalProgressBar_floatwindow_proportional_height,
							50f);

			// 释放属性
			typedArray.recycle();

			// 放大滚动条
			mProportionalBackgroundColor = proportionalBackgroundColorConfig;
			mProportionalDataColor = proportionalDataColorConfig;
			if (proportionalIndicatorDrawableProgressConfig != null) {
				// The indicator must be a BitmapDrawable, otherwise this cast throws; its bitmap
				// is stretched into both pointer rectangles when drawn.
				mProportionalIndicatorBitmap = ((BitmapDrawable) proportionalIndicatorDrawableProgressConfig)
						.getBitmap();
			}
			mProportionalFontColor = proportionalFontColorConfig;
			mProportionalFontSize = proportionalFontSizeConfig;
			mProportionalPointerFontColor = proportionalPointerFontColorConfig;
			mProportionalPointerFontSize = proportionalPointerFontSizeConfig;

			// 放大滚动条
			mProportionalDstRect.top = 0;
			// Only top and bottom are known here; left and right depend on the view width and are
			// set once layout has happened.
			mProportionalDstRect.bottom = proportionalProgressBarHeightConfig;

			// 放大条指向器
			mProportionalPointerDstRectF.top = 0;
			mProportionalPointerDstRectF.bottom = proportionalProgressBarHeightConfig;
			mProportionalPointerDstRectF.left = 0;
			// The magnified pointer is 10 px wide, and updateProgress rewrites its edges as the
			// pointer x minus and plus 5.
			mProportionalPointerDstRectF.right = 10;

			// 放大滚动条矩形区域
			mProportionalRect.top = 0;
			mProportionalRect.bottom = proportionalProgressBarHeightConfig;

			// 浮动窗口
			mFloatWindowDstRect.top = 0;
			mFloatWindowDstRect.bottom = proportionalFloatWindowProgressBarHeightConfig;

			// 设置相关参数
			setProportional(proportionalConfig);
			setMaxProgress(proportionalMaxProgressConfig);
			setProgress(proportionalProgressConfig);
			// Views inflated from XML therefore always show the miniature, which skips the
			// touch-driven show and hide unless setAlwaysShowMiniWindow(false) is called later.
			setAlwaysShowMiniWindow(true);
		}
	}

	/**
	 * 通过布局阶段参数初始化
	 */
	private void initByLayout() {
		// Does its work only until the first layout with a nonzero width; after that, isInited
		// blocks it, so later size changes do not recompute rectangles or caches.
		if (!isInited) {

			mProportionalDstRect.left = 0;
			mProportionalDstRect.right = getWidth();

			mFloatWindowDstRect.left = 0;
			mFloatWindowDstRect.right = getWidth();

			// 创建缓存图片
			createCacheBmp();

			updateProportional();
			updateProgress();
			if (getWidth() > 0) {
				isInited = true;
			}
		}
	}

	/**
	 * 获取进度
	 * 
	 * @return
	 */
	public int getProgress() {
		return mProgress;
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 * @param fromUser
	 */
	private void setProgress(int progress, boolean fromUser) {
		// Also passes when the value is unchanged but the geometry is not yet computed. The
		// listener is called for programmatic changes as well, with fromUser false.
		if (progress != mProgress || !isProportionalProgressIsInited) {
			mProgress = progress;
			if (mOnProportionalProgressBarChangeListener != null) {
				mOnProportionalProgressBarChangeListener.onProgressChanged(
						this, mProgress, fromUser);
			}

			// 转换指向器文字
			if (mPointerTextConverter != null) {
				// The pointer text is regenerated only here, so a converter set later takes effect
				// at the next progress change.
				mPointerText = mPointerTextConverter.onTextConvert(mProgress);
			}
			updateProgress();
			postInvalidate();
		}
	}

	/**
	 * 获取最大进度
	 * 
	 * @return
	 */
	public int getMaxProgress() {
		return mMaxProgress;
	}

	/**
	 * 设置最大进度
	 * 
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		// Only repositions; the cached section rectangles keep the old max scale until something
		// calls updateProportional (zoom, sections or labels).
		if (maxProgress != mMaxProgress || !isProportionalProgressIsInited) {
			mMaxProgress = maxProgress;
			updateProgress();
			postInvalidate();
		}
	}

	/**
	 * 更新进度条
	 */
	private void updateProgress() {
		if (getWidth() != 0 && getHeight() != 0) {
			// percent is the position from 0 to 1. lefeMinPercent is the share of the strip
			// covered by half the view width; below it the strip is pinned left, and above one
			// minus it the strip is pinned right. Example: a 1000 px view at zoom 2 gives a 2000
			// px strip and 0.25.
			float percent = (float) mProgress / (float) mMaxProgress;
			float lefeMinPercent = getWidth() / 2.0f
					/ (float) mProportionalRect.width();

			// 如果百分比比左侧最小百分比小
			float rightMinPercent = (1 - lefeMinPercent);
			if (percent <= lefeMinPercent) {
				int proportionalWidth = mProportionalRect.width();
				mProportionalRect.left = 0;
				mProportionalRect.right = mProportionalRect.left
						+ proportionalWidth;

				// Pinned left, the pointer moves across the left half: percent 0.1 gives 500 * 0.1
				// / 0.25 = 200, the same as 0.1 * 2000 on the unscrolled strip.
				mProportionalPointerX = getWidth() / 2.0f * percent
						/ lefeMinPercent;
				mProportionalPointerDstRectF.left = mProportionalPointerX - 5;
				mProportionalPointerDstRectF.right = mProportionalPointerX + 5;
			} else if (percent >= rightMinPercent) {
				int proportionalWidth = mProportionalRect.width();
				// Pinned right, the strip left is 1000 - 2000 = -1000; percent 0.9 puts the
				// pointer at 500 + 500 * 0.15 / 0.25 = 800, which is strip x 1800 minus 1000.
				mProportionalRect.left = getWidth() - proportionalWidth;
				mProportionalRect.right = mProportionalRect.left
						+ proportionalWidth;

				mProportionalPointerX = getWidth() / 2.0f
						+ getWidth()
						/ 2.0f
						* (percent - rightMinPercent)
						/ lefeMinPercent;
				mProportionalPointerDstRectF.left = mProportionalPointerX - 5;
				mProportionalPointerDstRectF.right = mProportionalPointerX + 5;
			} else {
				int proportionalWidth = mProportionalRect.width();
				// In the middle the pointer stays at the centre and the strip scrolls under it:
				// percent 0.5 gives left = -0.25 * 2000 = -500, so strip x 1000 lands at 500.
				mProportionalRect.left = (int) (-(percent - lefeMinPercent) * proportionalWidth);
				mProportionalRect.right = mProportionalRect.left
						+ proportionalWidth;

				mProportionalPointerX = getWidth() / 2;
				mProportionalPointerDstRectF.left = mProportionalPointerX - 5;
				mProportionalPointerDstRectF.right = mProportionalPointerX + 5;
			}

			// 浮动窗口的指代器所在的位置
			float floatPointerX = mFloatWindowDstRect.width()
					* ((float) mProgress / (float) mMaxProgress);
			mFloatWindowPointerDstRectF.left = floatPointerX - 2;
			mFloatWindowPointerDstRectF.right = floatPointerX + 2;
			mFloatWindowPointerDstRectF.top = 0;
			mFloatWindowPointerDstRectF.bottom = mFloatWindowDstRect.height();

			isProportionalProgressIsInited = true;
		} else {
			isProportionalProgressIsInited = false;
		}
	}

	/**
	 * 获取放大率
	 * 
	 * @return
	 */
	public float getProportional() {
		return mProportional;
	}
	
	/**
	 * 设置放大率
	 * 
	 * @param proportional
	 */
	public void setProportional(float proportional) {
		// Clamps to the current limits first. An unchanged result causes no work unless the
		// geometry is still uncomputed.
		if (proportional < mLimitMinProportional) {
			proportional = mLimitMinProportional;
		}

		if (proportional > mLimitMaxProportional) {
			proportional = mLimitMaxProportional;
		}

		if (proportional != mProportional || !isProportionalIsInited) {
			mProportional = proportional;
			updateProportional();
			postInvalidate();
		}
	}

	/**
	 * 获取限制的最大放大率
	 * 
	 * @return
	 */
	public float getLimitMaxProportional() {
		return mLimitMaxProportional;
	}

	/**
	 * 设置限制的最大放大率
	 * 
	 * @param limitMaxProportional
	 */
	public void setLimitMaxProportional(float limitMaxProportional) {
		// Only caps the limit; the current zoom is not re-clamped until the next setProportional
		// call.
		mLimitMaxProportional = limitMaxProportional > MAX_PROPORTIONAL ? MAX_PROPORTIONAL
				: limitMaxProportional;
	}

	/**
	 * 获取限制的最小放大率
	 * 
	 * @return
	 */
	public float getLimitMinProportional() {
		return mLimitMinProportional;
	}

	/**
	 * 设置限制的最小放大率
	 * 
	 * @param limitMinProportional
	 */
	public void setLimitMinProportional(float limitMinProportional) {
		mLimitMinProportional = limitMinProportional < MIN_PROPORTIONAL ? MIN_PROPORTIONAL
				: limitMinProportional;
	}
	
	/**
	 * 更新放大率
	 */
	private void updateProportional() {
		// Cleared first, so that if createCacheBmp cannot build, the flag stays false and the next
		// setProportional rebuilds even for an unchanged value.
		isProportionalIsInited = false;
		// 获取到矩形的宽度
		int targetWidth = (int) (mFloatWindowDstRect.width() * mProportional);
		mProportionalRect.right = mProportionalRect.left + targetWidth;
		createCacheBmp();
		updateProgress();
	}

	private void createCacheBmp() {
		// Bitmap.createBitmap rejects zero sizes, so building needs every size nonzero; otherwise
		// the flag is cleared and any old bitmaps stay.
		if (getWidth() != 0 && getHeight() != 0 && mProportionalRect.width() != 0
				&& mProportionalRect.height() != 0 && mFloatWindowDstRect.height() != 0) {

			// 创建滚动条
			if (mProportionalSectionCacheBmp != null
					&& !mProportionalSectionCacheBmp.isRecycled()) {
				// The view owns both cache bitmaps, and it recycles the old one before replacing
				// it so its pixels are released at once.
				mProportionalSectionCacheBmp.recycle();
				mProportionalSectionCacheBmp = null;
			}
			mProportionalSectionCacheBmp = Bitmap.createBitmap(
					mProportionalRect.width(), mProportionalRect.height(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(mProportionalSectionCacheBmp);

			// 透明清屏
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			// 首先画背景
			Paint tmpPaint = new Paint();
			tmpPaint.setColor(mProportionalBackgroundColor);
			
			// 绘制背景色
			canvas.drawRect(new Rect(0, 0, mProportionalRect.width(),
					mProportionalRect.height()), tmpPaint);

			// 绘制区间
			tmpPaint.setColor(mProportionalDataColor);

			// 如果区间不为空
			if (sectionList != null) {
				for (Section section : sectionList) {
					RectF rect = new RectF(mProportionalRect);
					// Section edges scale by strip width over max: start 100 and end 300 of 1000
					// on a 2000 px strip fill x 200 to 600. Anything under a pixel is widened to 1
					// px.
					rect.left = (float) mProportionalRect.width()
							* ((float) section.start / (float) mMaxProgress);
					rect.right = (float) mProportionalRect.width()
							* ((float) section.end / (float) mMaxProgress);
					// 如果太小则先画一个像素点
					if (rect.width() < 1f) {
						rect.right = rect.left + 1f;
					}
					canvas.drawRect(rect, tmpPaint);
				}
			}

			// 创建浮动窗口图片
			if (mFloatWindowSectionCacheBmp != null
					&& !mFloatWindowSectionCacheBmp.isRecycled()) {
				mFloatWindowSectionCacheBmp.recycle();
				mFloatWindowSectionCacheBmp = null;
			}
			mFloatWindowSectionCacheBmp = Bitmap.createBitmap(
					mFloatWindowDstRect.width(), mFloatWindowDstRect.height(),
					Bitmap.Config.ARGB_8888);

			Canvas floatCanvas = new Canvas();
			floatCanvas.setBitmap(mFloatWindowSectionCacheBmp);

			// 透明清屏
			floatCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// The miniature is the whole strip scaled down into the mini rectangle; it is drawn
			// before the labels are added, so it shows the sections but no labels.
			floatCanvas.drawBitmap(
					mProportionalSectionCacheBmp,
					null,
					new Rect(0, 0, mFloatWindowDstRect.width(),
							mFloatWindowDstRect.height()), null);

			// 绘制放大间隔文字
			if (mDivideEquallyTextConverter != null && mDivideEquallyTotal > 0) {
				int totalChunk = mDivideEquallyTotal;
				// Label i is centred on i * singleWidth, except label 0, which starts at 0 so it
				// is not cut off: a 2000 px strip with 4 divisions centres labels at 500, 1000 and
				// 1500. The baseline puts the font bottom on the strip's bottom edge.
				int singleWidth = (mProportionalRect.width()) / totalChunk;
				tmpPaint.setColor(mProportionalFontColor);
				tmpPaint.setStrokeWidth(2f);
				tmpPaint.setTextSize(mProportionalFontSize);
				Paint.FontMetrics fm = tmpPaint.getFontMetrics();
				float textBaseY = mProportionalRect.height() - fm.bottom;
				for (int i = 0; i < totalChunk; i++) {
					String drawText = mDivideEquallyTextConverter
							.onTextConvert(i);
					// 计算字符串的宽度
					float textWidth = tmpPaint.measureText(drawText);
					float drawX = i * singleWidth - textWidth / 2;
					if (i == 0) {
						drawX = 0;
					}
					canvas.drawText(drawText,
							drawX, textBaseY, tmpPaint);
				}
			}

			isProportionalIsInited = true;
		} else {
			isProportionalIsInited = false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (isAwaysShowMiniWindow || isShowFloatWindow) {
			canvas.save();
			if (mFloatWindowSectionCacheBmp != null) {
				// Drawn at the top-left corner in its own pixel size, without scaling to the view.
				canvas.drawBitmap(mFloatWindowSectionCacheBmp, 0, 0, null);

				// 画指代器
				mFloatWindowPaint.setColor(Color.GREEN);
				if (mProportionalIndicatorBitmap != null) {
					canvas.drawBitmap(mProportionalIndicatorBitmap, null,
							mFloatWindowPointerDstRectF, null);
				}
			}
			canvas.restore();
		}

		canvas.save();
		// From here the origin is the top of the magnified bar, which is aligned to the bottom of
		// the view.
		canvas.translate(mProportionalDstRect.left, getHeight()
				- mProportionalDstRect.height());
		// 裁剪到放大滚动条区域
		canvas.save();
		// mProportionalRect usually starts at a negative x and is wider than the view, so the clip
		// shows only the visible window of the strip.
		canvas.clipRect(mProportionalDstRect);
		// 画缓存好的滚动条
		mProportionalPaint.setColor(Color.argb(80, 255, 255, 255));
		if (mProportionalSectionCacheBmp != null) {
			canvas.drawBitmap(mProportionalSectionCacheBmp, null,
					mProportionalRect, null);
		}
		canvas.restore();

		// 画指代器,不能超过屏幕显示
		canvas.save();
		if (mProportionalIndicatorBitmap != null) {
			canvas.drawBitmap(mProportionalIndicatorBitmap, null,
					mProportionalPointerDstRectF, null);
		}
		canvas.restore();

		// 最后画指代器上的时间
		if (!TextUtils.isEmpty(mPointerText)) {
			mProportionalPaint.setColor(mProportionalPointerFontColor);
			mProportionalPaint.setTextSize(mProportionalPointerFontSize);

			// 使字符串显示在canvas居中
			final float timeStrWidth = mProportionalPaint
					.measureText(mPointerText);
			// The text is centred on the pointer and clamped to between 0 and the width minus the
			// text width; it is drawn 20 px above the bar top, so the view needs room there.
			float timeStrDrawX = mProportionalPointerDstRectF.centerX()
					- timeStrWidth / 2;
			// 处理当溢出屏幕后的情景:X Axis
			if (timeStrDrawX + timeStrWidth >= getWidth()) {
				timeStrDrawX = getWidth() - timeStrWidth;
			} else if (timeStrDrawX <= 0) {
				timeStrDrawX = 0;
			}

			canvas.drawText(mPointerText, timeStrDrawX, -20,
					mProportionalPaint);
		}
		canvas.restore();
	}

	/***
	 * 计算两点之间的距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Distance between the first two pointers; it is used only while two fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void attemptClaimDrag() {
		if (this.getParent() != null) {
			// Keeps a parent, such as a scrolling container, from taking over the gesture while
			// the bar is being dragged.
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
	
	/**
	 * 设置触屏事件
	 * 
	 * @param handleTouchEvent
	 */
	private void setHandleTouchEvent(boolean handleTouchEvent) {
		// Acts only on a change of state. When the miniature is not always shown, a touch shows it
		// and cancels a pending hide, and a release hides it 1000 ms later.
		if (mHandleTouchEvent != handleTouchEvent) {
			mHandleTouchEvent = handleTouchEvent;
			// 如果松开手显示或隐藏气泡
			if (!isAwaysShowMiniWindow) {
			    if (mHandleTouchEvent) {
				    mHandler.sendEmptyMessage(SHOW_FLOAT);
				    mHandler.removeMessages(HIDE_FLOAT);
			    } else {
				    mHandler.sendEmptyMessageDelayed(HIDE_FLOAT, 1000);
			    }
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			// 如果不在放大条显示的范围内,则不处理
			if (event.getY() < getHeight() - mProportionalDstRect.height()) {
				// Touches above the bar are declined; returning false here means the view receives
				// no further events of that gesture.
				return handled;
			}
			
			this.mode = DRAG;
			if (mOnProportionalProgressBarChangeListener != null) {
				mOnProportionalProgressBarChangeListener.onStartTrackingTouch(this);
			}
			// On ACTION_DOWN this only records the start x and the step; it applies no offset.
			trackTouchEvent(event);
			setPressed(true);
			setHandleTouchEvent(true);
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// A zoom starts only if the fingers are more than 10 px apart. preScale 0 marks that
			// no zoom sample has been taken yet, and the drag is reported as stopped.
			oldDist = spacing(event);// 记录两点距离
			if (oldDist > 10f) {
				this.mode = ZOOM;
			}
			
			preScale = 0;
			
			if (mOnProportionalProgressBarChangeListener != null) {
				mOnProportionalProgressBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 如果是缩放动作
			if (mode == ZOOM) {
				// 计算新的距离
				float newDist = spacing(event);
				// 如果两点距离大于10
				if (newDist > 10f) {
					// 获取当前间距大小
					float scale = newDist / oldDist;

					// Applies the change in scale since the last sample, at most once every 10 ms,
					// and the first sample is only stored. Example: fingers start 200 px apart; at
					// 220 px, 1.1 is stored; at 240 px, 1.2 - 1.1 turns zoom 2 into 2.2, still
					// subject to clamping.
					float diffScale = scale - preScale;
					if (System.currentTimeMillis() - preTime >= 10) {
						if (preScale != 0.0f) {
							setProportional(mProportional * (1 + diffScale));
						}
						preScale = scale;
						preTime = System.currentTimeMillis();
					}
				}
			} else if (mode == DRAG) {
				trackTouchEvent(event);
				attemptClaimDrag();
			}
			break;
		// 结束
		case MotionEvent.ACTION_UP:
			// The stop is reported only for drags, since a pinch already reported it when the
			// second finger landed.
			if (this.mode == DRAG && mOnProportionalProgressBarChangeListener != null) {
				mOnProportionalProgressBarChangeListener
				.onStopTrackingTouch(this);
			}
			setPressed(false);
			setHandleTouchEvent(false);
			preTouchX = -1;

			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the mode, so the remaining finger does not resume
			// dragging.
			this.mode = NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mOnProportionalProgressBarChangeListener != null) {
				mOnProportionalProgressBarChangeListener
						.onStopTrackingTouch(this);
			}
			setPressed(false);
			setHandleTouchEvent(false);
			preTouchX = -1;
			break;
		default:
			break;
		}

		// Every accepted event is also passed to View.onTouchEvent, and it is reported handled
		// whatever that returns.
		super.onTouchEvent(event);
		handled = true;

		return handled;
	}
	
	long preTime;
	float preScale;
	
	/***
	 * 设置是否永远显示浮动
	 * 
	 * @param awaysShowMiniWindow
	 */
	public void setAlwaysShowMiniWindow(boolean awaysShowMiniWindow) {
		// When false, the miniature is drawn only while isShowFloatWindow is set through the
		// handler.
		this.isAwaysShowMiniWindow = awaysShowMiniWindow;
		postInvalidate();
	}
	
	public boolean isAwaysShowMiniWindow() {
		return isAwaysShowMiniWindow;
	}

	/**
	 * 拖动进度
	 * 
	 * @param event
	 */
	private void trackTouchEvent(MotionEvent event) {

		// 如果是按下
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			step = (int) (mMaxProgress / 100.0f * STEP_BASE_OF_PERCENT);
			preTouchX = event.getX();
		}

		float touchX = event.getX();
		// 如果有前一次点击的位置,则根据偏移改变进度
		if (preTouchX != -1) {
			// The offset is the previous x minus the current x, so moving left raises progress.
			// Example: with max 1000, width 1000 and zoom 2, moving 100 px left adds 500 * 0.1 / 2
			// = 25; a higher zoom gives finer control.
			float offsetX = preTouchX - touchX;

			// 计算偏移的进度
			float offsetXPercent = offsetX / getWidth();
			float changeValue = step * offsetXPercent / mProportional;
			// 如果累积进度与当前进度不一致,则以当前进度为准
			if ((int) changeProgress != mProgress) {
				changeProgress = mProgress;
			}

			changeProgress += changeValue;
			int progress = (int) changeProgress;
			if (progress > mMaxProgress) {
				progress = mMaxProgress;
			}
			if (progress < 0) {
				progress = 0;
			}

			// Clamped to 0 through max first. setProgress ignores an unchanged integer value while
			// the fractional part keeps accumulating.
			setProgress(progress, true);
		}
		preTouchX = touchX;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Layout is the earliest point where getWidth() is known, so the first geometry and caches
		// are computed from here.
		initByLayout();
	}
	
	/**
	 * 获取指代器转换器
	 * 
	 * @return
	 */
	public ProportionalProgressPointerTextConverter getPointerConverter() {
		return mPointerTextConverter;
	}

	/**
	 * 设置指代器转换器
	 * 
	 * @param pointerConverter
	 */
	public void setPointerConverter(
			ProportionalProgressPointerTextConverter pointerConverter) {
		mPointerTextConverter = pointerConverter;
		// Clearing the converter also clears the shown text; a new converter produces text only at
		// the next progress change.
		if (mPointerTextConverter == null) {
			mPointerText = null;
			postInvalidate();
		}
	}

	/**
	 * @return the divideEquallyTotal
	 */
	public int getDivideEquallyTotal() {
		return mDivideEquallyTotal;
	}

	/**
	 * @return the divideEquallyTextConverter
	 */
	public ProportionalDivideEquallyTextConverter getDivideEquallyTextConverter() {
		return mDivideEquallyTextConverter;
	}

	/**
	 * @param divideEquallyTextConverter the divideEquallyTextConverter to set
	 * @param divideEquallyTotal the divideEquallyTotal to set
	 */
	public void setDivideEquallyTextConverter(
			ProportionalDivideEquallyTextConverter divideEquallyTextConverter,int divideEquallyTotal) {
		mDivideEquallyTextConverter = divideEquallyTextConverter;
		mDivideEquallyTotal = divideEquallyTotal;
		// Labels live in the cache, so it is rebuilt through updateProportional.
		updateProportional();
	}

	/**
	 * 获取滚动条事件
	 * 
	 * @return
	 */
	public OnProportionalProgressBarChangeListener getOnProportionalProgressBarChangeListener() {
		return mOnProportionalProgressBarChangeListener;
	}

	/**
	 * *设置滚动条事件
	 * 
	 * @param proportionalProgressBarChangeListener
	 */
	public void setOnProportionalProgressBarChangeListener(
			OnProportionalProgressBarChangeListener proportionalProgressBarChangeListener) {
		this.mOnProportionalProgressBarChangeListener = proportionalProgressBarChangeListener;
	}

	public void setSectionList(List<Section> sectionList) {
		// The list is kept by reference, so later edits to it appear only after the next cache
		// rebuild and must keep it sorted for the searches.
		this.sectionList = sectionList;
		updateProportional();
	}

	public List<Section> getSectionList() {
		return sectionList;
	}

	/**
	 * 通过进度寻找区间
	 * 
	 * @param progress
	 * @return -1没找到
	 */
	public int indexOfSectionWithProgress(int progress) {
		if (sectionList == null || sectionList.isEmpty()) {
			return -1;
		}
		// 如果进度超出所有区间的范围,则没找到
		if (progress < sectionList.get(0).start
				|| progress > sectionList.get(sectionList.size() - 1).end) {
			return -1;
		}

		// 利用二分搜索lowIndex,hightIndex
		int lowIndex = 0;
		int highIndex = sectionList.size() - 1;
		while (lowIndex <= highIndex) {
			// Progress in a gap between two sections ends the loop with low above high and returns
			// -1.
			int midIndex = lowIndex + ((highIndex - lowIndex) >> 1);
			Section midSection = sectionList.get(midIndex);

			// 如果在当前区间内,则找到了,直接返回
			if (progress >= midSection.start && progress <= midSection.end) {
				return midIndex;
			} else if (progress > midSection.end) {
				// 区间过小
				lowIndex = midIndex + 1;
			} else {
				// 区间过大
				highIndex = midIndex - 1;
			}
		}
		return -1;
	}

	/**
	 * 通过进度寻找下一个区间
	 * 
	 * @param progress
	 * @return
	 */
	public Section getNextSectionWithProgress(int progress) {
		Section nextSection = null;
		if (sectionList != null && !sectionList.isEmpty()) {

			// Past the last end there is no following section. The scan returns the first section
			// starting strictly after progress, which for progress inside a section is the one
			// after it.
			if (progress > sectionList.get(sectionList.size() - 1).end) {
				return nextSection;
			}

			// 从前往后找第一个开始点大于进度的区间
			int size = sectionList.size();
			for (int i = 0; i < size; i++) {
				Section section = sectionList.get(i);
				if (progress < section.start) {
					nextSection = section;
					break;
				}
			}

		}
		return nextSection;
	}

	/**
	 * 通过进度寻找前一个区间
	 * 
	 * @param progress
	 * @return
	 */
	public Section getPreviousSectionWithProgress(int progress) {
		Section nextSection = null;
		if (sectionList != null && !sectionList.isEmpty()) {

			if (progress < sectionList.get(0).start) {
				return nextSection;
			}

			// 从后往前找第一个结束点小于进度的区间
			for (int i = sectionList.size() - 1; i >= 0; i--) {
				Section section = sectionList.get(i);
				if (progress > section.end) {
					nextSection = section;
					break;
				}
			}

		}
		return nextSection;
	}

	/**
	 * 获取与当前进度最近区段,如果在区段中,直接返回,如果不在区段中,则返回距离最近的
	 * 
	 * @param progress
	 * @return
	 */
	public Section getNearestSectionWithProgress(int progress) {
		Section nearestSection = null;
		// 如果列表为空 ,直接忽略
		if (sectionList == null || sectionList.isEmpty()) {
			return nearestSection;
		}

		int containsIndex = indexOfSectionWithProgress(progress);
		if (-1 != containsIndex) {
			nearestSection = sectionList.get(containsIndex);
		} else {
			// 获取前后区间,如果与任何一个区间的差别都是一样的,则把下一个区间作为最近的
			Section nextSection = getNextSectionWithProgress(progress);
			Section preSection = getPreviousSectionWithProgress(progress);

			if (nextSection == null) {
				nearestSection = preSection;
			} else if (preSection == null) {
				nearestSection = nextSection;
			} else if (nextSection != null && preSection != null) {
				// 分别计算与结束点和开始点是否最近
				int diffPre = Math.abs(preSection.end - progress);
				int diffNext = Math.abs(nextSection.start - progress);

				// Ties go to the next section: with the previous one ending at 10 and the next
				// starting at 20, progress 15 picks next and 12 picks previous.
				if (diffNext > diffPre) {
					nearestSection = preSection;
				} else {
					nearestSection = nextSection;
				}
			}

		}
		return nearestSection;
	}

}
