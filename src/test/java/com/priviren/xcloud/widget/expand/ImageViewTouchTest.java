package com.priviren.xcloud.widget.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo preview's zoom and pan, and the head-portrait cut-out that keeps the frame covered. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {

    private static <T extends View> T laidOut(T view) {
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 400, 400);
        return view;
    }

    private static final Bitmap PHOTO = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    @Test
    public void previewZoomsAtATapAndPansUpToTheImageEdge() {
        ImageViewTouchBase view = laidOut(new ImageViewTouchBase(RuntimeEnvironment.getApplication()));
        view.setImageBitmapResetBase(PHOTO, true);
        assertRect(0, 100, 400, 300, view.getRectF());

        view.zoomToPoint(3f, 100, 200);
        assertEquals(3f, view.getScale(), 0.001f);
        assertEquals(1200f, view.getRectF().width(), 0.1f);

        assertTrue(view.postTranslate(1000, 0));
        assertEquals(0f, view.getRectF().left, 0.1f);
        assertFalse(view.postTranslate(10, 0));

        view.zoomTo(1f);
        assertRect(0, 100, 400, 300, view.getRectF());
    }

    @Test
    public void cutOutImageSpringsBackOverTheFrame() {
        ImageTouchView view = laidOut(new ImageTouchView(RuntimeEnvironment.getApplication()));
        view.setScaleMinRate(0.8f);
        view.setMinImageZoom(true);
        view.setImageBitmapResetBase(PHOTO, true);
        view.setMinWithAndHeight(200, 200);
        view.setLimitPoint(100, 100, 300, 300);
        assertEquals(2f, view.getDisplayScale(), 0.001f);

        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 350, 250);
        assertEquals(150f, view.getRectF().left, 0.1f);
        touch(view, MotionEvent.ACTION_UP, 350, 250);
        assertRect(100, 100, 500, 300, view.getRectF());
    }

    private static void assertRect(float left, float top, float right, float bottom, RectF rect) {
        assertEquals(new RectF(left, top, right, bottom).toShortString(), new RectF(Math.round(rect.left),
                Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom)).toShortString());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
