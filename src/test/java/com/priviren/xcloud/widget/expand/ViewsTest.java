/*
 * Tests three custom widgets inside a plain Robolectric activity. XViewPager is checked to turn
 * pages by swipe only while scrollable. CircleProgressBar is checked to read its maximum from a
 * layout attribute set. CircleCutOutView is checked to report, through its draw listener, a circle
 * four fifths of a square view's side.
 */
package com.priviren.xcloud.widget.expand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priviren.xcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The file tab's swipe pager, the progress ring's settings from layout attributes, and the portrait cut-out circle. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pagerSwipesOnlyWhileScrollable() {
        XViewPager pager = new XViewPager(activity);
        // Two text pages give a page to swipe to. instantiateItem adds each page to the container
        // and returns it, so isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(position == 0 ? "图片" : "视频");
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        activity.setContentView(pager);
        // Lets the pager lay out and create its pages. swipeLeft needs a nonzero width.
        ShadowLooper.idleMainLooper();

        pager.setScrollable(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setScrollable(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Starts at 90% of the width and moves left by a tenth of the width in each of eight steps, 10
     * ms apart. For a width W, the first move is at 0.9W - 0.1W = 0.8W, and the up event is at
     * 0.1W, 90 ms after the down event.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * view.getWidth() / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - 0.8f * view.getWidth(), y, 0));
        // Gives the pager one second to finish its settling scroll before the current item is
        // read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void progressRingTakesItsLayoutAttributes() {
        CircleProgressBar ring = new CircleProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleMax, "60").build());
        assertEquals(60, ring.getMaxProgress());
    }

    @Test
    public void cutOutCircleOfASquareViewIsFourFifthsOfItsSide() {
        CircleCutOutView cutOut = new CircleCutOutView(activity, null);
        // Uses a one-element array because the lambda cannot assign a local variable.
        int[] reported = new int[1];
        cutOut.setOnDrawListener((width, height, left, top, right, bottom) -> reported[0] = width);
        // The view is laid out without measuring, so a 200x200 side is expected to give 200 * 4 /
        // 5 = 160.
        cutOut.layout(0, 0, 200, 200);
        cutOut.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(160, reported[0]);
    }
}
