/*
 * Shows a bitmap scrolling sideways inside a bordered circle, wrapping so the bitmap's start
 * follows its end. The constructor reads the attributes and turns the drawable into a bitmap.
 * Attaching to a window starts a thread that adds offsetXSpeed to srcOffsetX every animSleepTime
 * ms and requests a redraw, and detaching stops it. onDraw copies the offset and drawNext under
 * the view's lock and draws a view-wide window of the bitmap. Near the bitmap's end, it fills the
 * rest of the circle with the bitmap's start.
 */
package com.priviren.xcloud.widget.expand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.priviren.xcloud.R;

import java.lang.reflect.Method;

public class CircleMarqueeView extends View {
    /** 绘制源区域与目标区域 */
    final Rect src = new Rect();
    final Rect dst = new Rect();
    /** X轴偏移量 */
    float srcOffsetX = 0.0f, dstOffsetX = 0.0f;
    /** 偏移量每次增长长度 */
    int offsetXSpeed = 0;
    /** 动画休眠时间 */
    long animSleepTime = 0;
    /** 是否正在动画播放 */
    private boolean isPlaying = false;
    /**
     * Set by the animation thread once the window's right edge reaches the bitmap's end, so onDraw
     * adds a second copy from the bitmap's start; it is written and read under the view's monitor.
     */
    private boolean drawNext = false;
    /**
     * Volatile, so a running thread sees when it has been replaced; a thread keeps looping only
     * while it is the current one.
     */
    private volatile Thread animThread;

    enum MarqueeDrawableGravity {
        TOP(0), CENTER(1), BOTTOM(2);

        int value;

        MarqueeDrawableGravity(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unmatched value, including an unknown attribute value, falls back to CENTER.
         */
        public static MarqueeDrawableGravity getObjectByValue(int i) {
            for (MarqueeDrawableGravity tStatus : values())
                if (tStatus.value == i) return tStatus;
            return CENTER;
        }
    }

    int borderWidth, borderColor, backgroundColor;

    RectF oval = new RectF();
    Paint paint = new Paint();
    /** 参数设置 */
    Bitmap marqueeBitmap;
    MarqueeDrawableGravity marqueeDrawableGravity;
    private Path clipPath = new Path();

    @SuppressLint("NewApi")
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public CircleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 通过反射调用setLayerType(View.LAYER_TYPE_SOFTWARE, null)关闭硬件加速,
        // 低版本不存在该方法时忽略
        Class class_view = View.class;
        try {
            Method method = class_view.getMethod("setLayerType", new Class[] { int.class, Paint.class });
            if (method != null) {
                method.invoke(this, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 获取相关属性
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleMarqueeView);
            // 获取属性
            int _marqueeDrawableGravity = mTypedArray.getInteger(6, MarqueeDrawableGravity.CENTER.getValue());
            int _borderWidth = (int) mTypedArray.getDimension(1, 4);
            Drawable _marqueeDrawable = mTypedArray.getDrawable(3);
            int _backgroundColor = mTypedArray.getColor(0, Color.WHITE);
            int _offsetXSpeed = mTypedArray.getInt(4, 2);
            int _animSleepTime = mTypedArray.getInt(5, 50);
            int _borderColor = mTypedArray.getColor(2, Color.rgb(87, 135, 182));

            // 设置
            // without a marquee drawable an empty (transparent) one-pixel bitmap is drawn
            Bitmap _newBitmap = _marqueeDrawable != null ? drawableToBitmap(_marqueeDrawable)
                    : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            marqueeBitmap = _newBitmap;
            marqueeDrawableGravity = MarqueeDrawableGravity.getObjectByValue(_marqueeDrawableGravity);
            borderWidth = _borderWidth;
            borderColor = _borderColor;
            backgroundColor = _backgroundColor;
            offsetXSpeed = _offsetXSpeed;
            animSleepTime = _animSleepTime;
            mTypedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMarqueeDrawableGravity(MarqueeDrawableGravity marqueeDrawableGravity) {
        this.marqueeDrawableGravity = marqueeDrawableGravity;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is. Other drawables are rendered at their
        // intrinsic size, at least 1x1, because drawables without one report -1.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (width != height) {
            // 当高宽不相等的时候,需要计算可画图区域的宽高
            width = height = Math.min(width, height);
        }

        // 抗锯齿,文字具体参考Paint.ANTI_ALIAS_FLAG的特点
        paint.setAntiAlias(true);
        // 设置画笔的颜色
        paint.setColor(borderColor);
        // 设置画笔的宽度
        paint.setStrokeWidth(borderWidth);
        // 设置画笔的风格为"空心"
        paint.setStyle(Paint.Style.STROKE);

        // The oval is inset by half the border so the ring, stroked on its edge, stays inside the
        // square; integer division means a border of 5 insets by 2.
        oval.left = borderWidth / 2;
        oval.top = borderWidth / 2;
        oval.right = width - borderWidth / 2;
        oval.bottom = height - borderWidth / 2;

        // The source window is one view-width wide and slides right by srcOffsetX.
        float src_left = 0, src_top = 0, src_right = width, src_bottom = marqueeBitmap.getHeight();
        // Source and destination have the same width and the bitmap's height, so the bitmap is
        // drawn unscaled.
        float dst_left = 0, dst_top = 0, dst_right = width, dst_bottom = marqueeBitmap.getHeight();
        float offsetX;
        boolean next;
        // Both values are read under the lock the animation thread writes them with, so the offset
        // and flag always match each other.
        synchronized (this) {
            offsetX = srcOffsetX;
            next = drawNext;
        }
        src_left += offsetX;
        src_right += offsetX;
        // Gravity only picks the vertical place of the bitmap in the square: top edge, centred, or
        // bottom edge.
        switch (marqueeDrawableGravity) {
            case TOP:
                dst_left += dstOffsetX;
                dst_top = 0;
                dst_right += dstOffsetX;
                dst_bottom = marqueeBitmap.getHeight();
                break;
            case CENTER:
                dst_left += dstOffsetX;
                dst_top = (height - marqueeBitmap.getHeight()) * 0.5f;
                dst_right += dstOffsetX;
                dst_bottom = dst_top + marqueeBitmap.getHeight();
                break;
            case BOTTOM:
                dst_left += dstOffsetX;
                dst_top = height - marqueeBitmap.getHeight();
                dst_right += dstOffsetX;
                dst_bottom = height;
                break;
            default:
                dst_left += dstOffsetX;
                dst_top = (height - marqueeBitmap.getHeight()) * 0.5f;
                dst_right += dstOffsetX;
                dst_bottom = dst_top + marqueeBitmap.getHeight();
                break;
        }
        // Near the end, the first copy is cut at the bitmap's right edge. For example, with a
        // bitmap 500 wide, a view 200 wide and offset 400, source 400..500 is drawn to 0..100.
        if (next) {
            src_right = marqueeBitmap.getWidth();
            dst_right = src_right - src_left;
        }

        src.left = (int) src_left;
        src.top = (int) src_top;
        src.right = (int) src_right;
        src.bottom = (int) src_bottom;
        dst.left = (int) dst_left;
        dst.top = (int) dst_top;
        dst.right = (int) dst_right;
        dst.bottom = (int) dst_bottom;

        clipPath.reset();
        clipPath.addArc(oval, -90, 360);

        canvas.save();
        // 先画内部的Bitmap
        canvas.clipPath(clipPath);
        // Inside the circular clip, the background fills the oval and the bitmap is drawn over it;
        // restore removes the clip before the ring is drawn.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(oval, paint);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawBitmap(marqueeBitmap, src, dst, paint);
        // The second copy fills the rest of the width from the bitmap's start. In the same
        // example, source 0..100 goes to 100..200.
        if (next) {
            int tempLeft = src.left;
            src.left = 0;
            src.top = 0;
            src.right = getWidth() - (marqueeBitmap.getWidth() - tempLeft);
            dst.left = marqueeBitmap.getWidth() - tempLeft;
            dst.right = getWidth();
            canvas.drawBitmap(marqueeBitmap, src, dst, paint);
        }
        canvas.restore();
        // 外圈
        paint.setColor(borderColor);
        canvas.drawArc(oval, -90, 360, false, paint);
    }

    public boolean isAnimatePlaying() {
        return isPlaying;
    }

    /**
     * 启动动画
     */
    public synchronized void startAnim() {
        // Because of the isPlaying check, repeated calls while running start no second thread.
        if (!isPlaying) {
            isPlaying = true;
            animThread = new Thread() {
                public void run() {
                    // The identity check ends an old thread even if stop and start ran again
                    // before it saw isPlaying change.
                    while (isPlaying && animThread == this) {
                        synchronized (CircleMarqueeView.this) {
                            // 处理动画效果
                            srcOffsetX += offsetXSpeed;
                            // Wraps once the window's left edge reaches the bitmap's end: with a
                            // width of 500 and a speed of 2, offset 500 becomes 0 and the second
                            // copy is dropped.
                            if (srcOffsetX >= marqueeBitmap.getWidth()) {
                                srcOffsetX = 0;
                                drawNext = false;
                            }
                            // With a bitmap 500 wide and a view 200 wide, this holds for offsets
                            // 300 through 498.
                            if (srcOffsetX >= (marqueeBitmap.getWidth() - getWidth())) {
                                drawNext = true;
                            }
                        }
                        // 重绘
                        postInvalidate();
                        try {
                            // An interrupt from stopAnim only cuts this sleep short; the loop then
                            // ends because isPlaying is false.
                            sleep(animSleepTime);
                        } catch (InterruptedException e) {
                        }
                    }
                };
            };
            animThread.start();
        }
    }

    /**
     * 停止动画
     */
    public synchronized void stopAnim() {
        if (isPlaying) {
            isPlaying = false;
            // The interrupt wakes the thread from its sleep, so it sees isPlaying is false without
            // waiting out animSleepTime.
            if (animThread != null && animThread.isAlive()) animThread.interrupt();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation is tied to attachment: it starts here and stops in onDetachedFromWindow.
        startAnim();// 启动动画
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

}
