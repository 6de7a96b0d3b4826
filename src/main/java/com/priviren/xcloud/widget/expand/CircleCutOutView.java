/*
 * Draws a background rectangle over the whole view, then a centred filled circle and a stroked
 * ring whose diameter is four fifths of the shorter side. The constructor switches the view to a
 * software layer through reflection and reads the colours and border width from the
 * CircleCutOutView attributes. onDraw recomputes the circle bounds on every pass. On the first
 * pass that finds a listener set through setOnDrawListener, it also reports the size and bounds to
 * that listener.
 */
package com.priviren.xcloud.widget.expand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.priviren.xcloud.R;

import java.lang.reflect.Method;

public class CircleCutOutView extends View {
    /** 最小尺寸压缩比例 */
    public static final float SCALE_RATE = 4 * 1.0f / 5;

    int borderWidth, borderColor, backgroundColor, circleColor;
    /** 是否已通知过绘制尺寸 */
    private boolean onRefreshListener = false;

    private OnDrawListener onDrawListener;

    public interface OnDrawListener {
        /**
         * Receives the circle's diameter twice (width and height are equal) and its bounding box
         * in view coordinates.
         */
        public abstract void draw(int width, int height, float left, float top, float right, float bottom);
    }

    RectF oval = new RectF();
    RectF backRect = new RectF();

    Paint paint = new Paint();

    private Path clipPath = new Path();

    @SuppressLint("NewApi")
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public CircleCutOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 通过反射调用setLayerType(View.LAYER_TYPE_SOFTWARE, null)关闭硬件加速,
        // 低版本不存在该方法时忽略
        Class class_view = View.class;
        try {
            // The method is looked up by name at run time. Any failure is printed, and the view
            // keeps its default layer type.
            Method method = class_view.getMethod("setLayerType", new Class[] { int.class, Paint.class });
            if (method != null) {
                method.invoke(this, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 获取相关属性
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleCutOutView);
            // 获取属性
            int _borderWidth = (int) mTypedArray.getDimension(1, 4);
            // Raw indices into the styleable array: 0 background colour, 1 border width (4 px
            // default), 2 border colour, 3 circle colour; if reading throws, the fields keep their
            // 0 defaults.
            int _backgroundColor = mTypedArray.getColor(0, Color.WHITE);
            int _circleColor = mTypedArray.getColor(3, Color.WHITE);
            int _borderColor = mTypedArray.getColor(2, Color.rgb(87, 135, 182));

            // 设置
            borderWidth = _borderWidth;
            borderColor = _borderColor;
            backgroundColor = _backgroundColor;
            circleColor = _circleColor;
            mTypedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = 0, height = 0;
        int w = getWidth(), h = getHeight();
        // 计算可画图区域的宽高: 300x200 gives a 160x160 circle, and so does 200x200.
        width = (int) (Math.min(w, h) * SCALE_RATE);
        height = (int) (Math.min(w, h) * SCALE_RATE);
        backRect.left = 0;
        backRect.top = 0;
        backRect.right = w;
        backRect.bottom = h;

        // Centres the box: with w=300, h=200 and a diameter of 160, it runs from (70,20) to
        // (230,180).
        oval.left = w * 0.5f - width * 0.5f;
        oval.top = h * 0.5f - height * 0.5f;
        oval.right = w * 0.5f + width * 0.5f;
        oval.bottom = h * 0.5f + height * 0.5f;

        if (!onRefreshListener && onDrawListener != null) {
            // 首次绘制时通知一次尺寸
            onDrawListener.draw(width, height, oval.left, oval.top, oval.right, oval.bottom);
            onRefreshListener = true;
        }

        // 抗锯齿,文字具体参考Paint.ANTI_ALIAS_FLAG的特点
        paint.setAntiAlias(true);
        // 设置画笔的颜色
        paint.setColor(borderColor);
        // 设置画笔的宽度
        paint.setStrokeWidth(borderWidth);
        // 设置画笔的风格为"空心"
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The background goes down first, and the circle and ring are painted over it afterwards.
        canvas.drawRect(backRect, paint);

        clipPath.reset();
        clipPath.addArc(oval, -90, 360);

        canvas.save();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.clipPath(clipPath);
        canvas.restore();
        // 填充圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawArc(oval, -90, 360, false, paint);
        // 边框
        paint.reset();
        // After the reset, the ring is drawn without the transfer mode set earlier. The stroke is
        // centred on the oval's edge, so half the border width lies outside the filled circle.
        paint.setAntiAlias(true);
        // 设置画笔的颜色
        paint.setColor(borderColor);
        // 设置画笔的宽度
        paint.setStrokeWidth(borderWidth);
        // 设置画笔的风格为"空心"
        paint.setStyle(Paint.Style.STROKE);
        // 画圈
        canvas.drawArc(oval, -90, 360, false, paint);
    }

    /**
     * 设置监听绘制尺寸事件
     * 
     * @param onDrawListener
     */
    public void setOnDrawListener(OnDrawListener onDrawListener) {
        // A listener set after the first draw is still notified once, on the next draw.
        this.onDrawListener = onDrawListener;
    }
}
