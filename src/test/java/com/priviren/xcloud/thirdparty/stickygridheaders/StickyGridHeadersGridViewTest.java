/*
 * Builds a two-column sticky-header grid over a fixed two-group adapter inside a real activity,
 * lets layout run, then reads the header cells back and taps one photo and one header. Albums
 * supplies both the header side (count per group, header views) and the flat item side, and the
 * grid is expected to put a header row before each group. Taps go through dispatchTouchEvent with
 * looper idling between and after, so item and header clicks reach the listeners as they would
 * from a touch screen.
 */
package com.priviren.xcloud.thirdparty.stickygridheaders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The photo grids (router albums, upload picker): a header per date group, items by flat position. */
@RunWith(RobolectricTestRunner.class)
public class StickyGridHeadersGridViewTest {

    /** Two groups as the albums adapters give them: "2026-12" with 3 photos, "2026-11" with 2. */
    static class Albums extends BaseAdapter implements StickyGridHeadersBaseAdapter {
        final String[] headers = {"2026-12", "2026-11"};
        /**
         * Group counts must add up to getCount: 3 + 2 = 5 photos, so flat positions 0 to 2 belong
         * to the first group and 3 to 4 to the second.
         */
        final int[] counts = {3, 2};
        final String[] photos = {"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"};

        public int getCountForHeader(int header) { return counts[header]; }
        public int getNumHeaders() { return headers.length; }
        public View getHeaderView(int header, View convertView, ViewGroup parent) { return text(parent, headers[header]); }
        public int getCount() { return photos.length; }
        public Object getItem(int position) { return photos[position]; }
        public long getItemId(int position) { return position; }
        /**
         * Items are looked up by flat position only; the grid, not the adapter, works out which
         * group a position falls in.
         */
        public View getView(int position, View convertView, ViewGroup parent) { return text(parent, photos[position]); }

        private static TextView text(ViewGroup parent, String s) {
            TextView view = new TextView(parent.getContext());
            view.setText(s);
            return view;
        }
    }

    @Test
    public void showsAHeaderPerGroupAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity, null);
        grid.setNumColumns(2);
        final Albums albums = new Albums();
        grid.setAdapter(albums);
        activity.setContentView(grid);
        // Runs the pending layout passes; before this the grid has no children to inspect or tap.
        ShadowLooper.idleMainLooper();

        // Rows: header 2026-12 | a b | c | header 2026-11 | d e
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The expected list holds each header text exactly once and in group order, so
            // getHeaderAt must give a view for just one child per header.
            if (grid.getHeaderAt(i) != null) {
                headers.add(((TextView) grid.getHeaderAt(i)).getText().toString());
            }
        }
        assertEquals(List.of("2026-12", "2026-11"), headers);

        final List<String> taps = new ArrayList<String>();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                taps.add((String) albums.getItem(position));
            }
        });
        grid.setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {
            public void onHeaderClick(AdapterView<?> parent, View header, long headerId, float x, float y) {
                taps.add(headerId + "@" + x);
            }
        });
        // Counting two cells per row (header with its filler, a b, c with a filler), child 8 is
        // the left cell of the d e row, so x = 30 hits d at flat position 3.
        tap(grid, 30, grid.getChildAt(8).getTop() + 5);
        tap(grid, 250, grid.getChildAt(6).getTop() + 5);
        assertEquals(List.of("d.jpg", "1@250.0"), taps);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 200 ms before the up event keeps the gesture a tap, under the platform's default
        // long-press timeout.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
        // The click is delivered through the main looper, so idling here lets the listeners run
        // before the caller checks taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
