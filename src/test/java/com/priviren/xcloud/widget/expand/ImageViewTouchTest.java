/*
 * Tests the zoomable photo views under Robolectric, with every view laid out as a 400x400 square
 * and showing the same 200x100 bitmap. The first test zooms and pans an ImageViewTouchBase
 * directly. The second puts two such views in a MyGallery and zooms by double-tapping through
 * normal touch dispatch. The third drags an ImageTouchView past its limit rectangle and checks
 * that the image returns to cover it on release. The tests share the laidOut, doubleTap, touch and
 * assertRect helpers and the shared bitmap.
 */
package com.priviren.xcloud.widget.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.priviren.xcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The photo preview's zoom and pan, and the head-portrait cut-out that keeps the frame covered. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {

    /**
     * Measures and lays out the view at exactly 400x400 so it has a frame before a bitmap is set.
     * Every expected rectangle in these tests assumes this square.
     */
    private static <T extends View> T laidOut(T view) {
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 400, 400);
        return view;
    }

    /**
     * The bitmap has a 2:1 ratio, so it fits a 400 frame as 400x200, centred with top 100. That is
     * the rectangle (0,100,400,300) checked after zooming back out.
     */
    private static final Bitmap PHOTO = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    @Test
    public void zoomedPhotoPansUpToItsEdgeOnly() {
        ImageViewTouchBase view = laidOut(new ImageViewTouchBase(RuntimeEnvironment.getApplication()));
        view.setImageBitmapResetBase(PHOTO, true);
        // At three times the fitted size, the width is 400 * 3 = 1200.
        view.zoomToPoint(3f, 100, 200);
        assertEquals(1200f, view.getRectF().width(), 0.1f);

        // A 1000-pixel pan is more than the image can move, so it stops with its left edge at 0.
        // The true result only means that it moved at all.
        assertTrue(view.postTranslate(1000, 0));
        assertEquals(0f, view.getRectF().left, 0.1f);
        // at its left edge: MyGallery then pages to the previous photo
        assertFalse(view.postTranslate(10, 0));
    }

    @Test
    public void galleryDoubleTapZoomsThePhotoInAndBackOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyGallery gallery = new MyGallery(activity, null);
        // The adapter has two items, so the selected photo has a neighbour. Each item is laid out
        // like the first test's view, so the same fitted rectangle applies.
        gallery.setAdapter(new BaseAdapter() {
            public int getCount() { return 2; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageViewTouchBase image = new ImageViewTouchBase(parent.getContext());
                image.setId(R.id.myImgView);
                image.setLayoutParams(new Gallery.LayoutParams(400, 400));
                image.setImageBitmapResetBase(PHOTO, true);
                return image;
            }
        });
        activity.setContentView(gallery, new ViewGroup.LayoutParams(400, 400));
        // Runs the pending layout so the gallery has made its child views before getSelectedView
        // is read.
        ShadowLooper.idleMainLooper();
        ImageViewTouchBase photo = gallery.getSelectedView();

        // The first double tap at (100, 200) zooms from the fitted scale 1 to 3. The second double
        // tap returns to 1, and the rectangle goes back to the fitted (0,100,400,300).
        doubleTap(gallery, 100, 200);
        assertEquals(3f, photo.getScale(), 0.001f);
        doubleTap(gallery, 100, 200);
        assertEquals(1f, photo.getScale(), 0.001f);
        assertRect(0, 100, 400, 300, photo.getRectF());
    }

    /** Two taps at (x, y), 100 ms apart, and the zoom they start plays out. */
    public static void doubleTap(View view, float x, float y) {
        // Both taps last 50 ms and start 100 ms apart, well inside the platform's double-tap
        // timeout. The second down event gets its own down time t + 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper for one second of clock time so the animated zoom finishes before
        // anything is asserted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void cutOutImageSpringsBackOverTheFrame() {
        ImageTouchView view = laidOut(new ImageTouchView(RuntimeEnvironment.getApplication()));
        view.setScaleMinRate(0.8f);
        view.setMinImageZoom(true);
        view.setImageBitmapResetBase(PHOTO, true);
        // The limit rectangle is 200x200. Covering it with the 200x100 bitmap needs height 100 * 2
        // = 200, which gives the display scale of 2 asserted below.
        view.setMinWithAndHeight(200, 200);
        view.setLimitPoint(100, 100, 300, 300);
        assertEquals(2f, view.getDisplayScale(), 0.001f);

        // At scale 2 the image is 400x200 at (0,100). A drag by (150, 50) moves its left edge to
        // 150, which uncovers the limit's left edge at 100.
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 350, 250);
        assertEquals(150f, view.getRectF().left, 0.1f);
        // On release the image moves back until it covers the limit: left 100, top 100, and with
        // the 400x200 size, right 500 and bottom 300.
        touch(view, MotionEvent.ACTION_UP, 350, 250);
        assertRect(100, 100, 500, 300, view.getRectF());
    }

    /**
     * Rounds each edge before comparing, so float error below half a pixel is ignored. Comparing
     * toShortString output makes a failure show both rectangles.
     */
    private static void assertRect(float left, float top, float right, float bottom, RectF rect) {
        assertEquals(new RectF(left, top, right, bottom).toShortString(), new RectF(Math.round(rect.left),
                Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom)).toShortString());
    }

    /**
     * Calls onTouchEvent directly, so the event skips dispatch and any parent interception.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
