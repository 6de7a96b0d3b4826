/*
 * Tests MainActivity's file tab against files placed on the router's disk through FilesTesting.
 * fileTab puts two photos and a short video in the picture folder and opens Main on the file tab.
 * shownAlbums waits until both thumbnails hold bitmaps and the video cell exists. The tests cover
 * month grouping and disk switching, renaming and multi-delete (including a delete made while the
 * router goes offline), the video tap after the heartbeat finds the router gone, and copying a
 * photo to the phone. Grid cells are found by tags made of the router path plus the file name.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.host.router.RouterHost;
import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.api.XCloudAPI;
import com.priviren.xcloud.thirdparty.stickygridheaders.StickyGridHeadersGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The file tab on the router's disks. */
@RunWith(RobolectricTestRunner.class)
public class FileTabTest {

    /**
     * The picture folder's path on the router; grid cells are tagged with this prefix plus the
     * file name.
     */
    private static final String PICTURES = "/mnt/sda1/xcloud/pic/";
    /**
     * The same folder on the test's local disk, set by fileTab, so renames, deletes and copies can
     * be checked against the files themselves.
     */
    private File pictures;

    @After
    public void tearDown() throws InterruptedException {
        FilesTesting.leave();
    }

    /** Signed in, with two photos (one from 40 days back) and a video in the disk's picture folder; the file tab open. */
    private MainActivity fileTab() throws Exception {
        Application app = FilesTesting.phoneSignedIn();
        pictures = new File(FilesTesting.routerDisk(), "xcloud/pic");
        FilesTesting.photo(new File(pictures, "today.png"), 300, 200, Color.RED);
        File older = FilesTesting.photo(new File(pictures, "older.png"), 200, 300, Color.BLUE);
        // 40 days is 40 × 24 × 3600 × 1000 = 3,456,000,000 ms, beyond the int range, hence the
        // long literal. Because no month has 40 days, the photo always falls under an earlier
        // month's header.
        older.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        // A minimal eight-byte file: a box size of 24 followed by the ftyp box type that opens an
        // MP4 file.
        Files.write(new File(pictures, "clip.mp4").toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return FilesTesting.open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "login")
                .putExtra(MainActivity.EXTRA_PARAMS_KEY_SHOW_MODE, MainActivity.EXTRA_PARAMS_VALUE_SHOW_FILE));
    }

    private static boolean thumbnailShown(View grid, String name) {
        View photo = grid.findViewWithTag(PICTURES + name);
        // A cell counts only when it is an ImageView holding a BitmapDrawable with a bitmap, so a
        // cell whose image is not loaded yet fails.
        return photo instanceof ImageView && ((ImageView) photo).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) photo).getDrawable()).getBitmap() != null;
    }

    private StickyGridHeadersGridView shownAlbums(MainActivity main) throws InterruptedException {
        StickyGridHeadersGridView grid = main.findViewById(R.id.albumsGridView);
        FilesTesting.await(() -> thumbnailShown(grid, "today.png") && thumbnailShown(grid, "older.png")
                && grid.findViewWithTag(PICTURES + "clip.mp4") != null);
        return grid;
    }

    @Test
    public void routerPhotosAndVideosShowByMonthWithThumbnailsOnTheChosenDisk() throws Exception {
        MainActivity main = fileTab();
        StickyGridHeadersGridView grid = shownAlbums(main);
        List<String> headers = new ArrayList<String>();
        // Only cells that carry a header add an entry, which gives one "date count" string per
        // group.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getHeaderAt(i) != null) {
                headers.add(((TextView) grid.getHeaderAt(i).findViewById(R.id.curDate)).getText() + " "
                        + ((TextView) grid.getHeaderAt(i).findViewById(R.id.imageNum)).getText());
            }
        }
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_YEAR, -40);
        // Expected: a today group of two items (today.png and clip.mp4) and the month 40 days back
        // with one item. That month's text is built from the calendar's year and its 0-based month
        // plus one.
        assertEquals(List.of(main.getString(R.string.file_today_text) + " 2", main.getString(R.string.file_cur_date_text,
                String.valueOf(before.get(Calendar.YEAR)), String.valueOf(before.get(Calendar.MONTH) + 1)) + " 1"), headers);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.findViewWithTag(PICTURES + "today.png")).getDrawable()).getBitmap();
        assertEquals(100, thumbnail.getWidth()); // the router's 100 x 100 thumbnail of the 300 x 200 photo
        // A 300 × 200 photo fitted into 100 × 100 keeps its aspect ratio: width 100 and height 100
        // × 200 / 300 ≈ 66.7, so 66 is checked with a tolerance of 1.
        assertEquals(66, thumbnail.getHeight(), 1);

        main.findViewById(R.id.fileTopTitleTxv).performClick();
        ListView disks = main.findViewById(R.id.sotrageNameList);
        // Both disks must be listed, sda1 first and mmcblk0p1 second.
        FilesTesting.await(() -> disks.getChildCount() == 2);
        assertEquals("sda1", ((TextView) disks.getChildAt(0).findViewById(R.id.usbName)).getText().toString());
        assertEquals("mmcblk0p1", ((TextView) disks.getChildAt(1).findViewById(R.id.usbName)).getText().toString());
        FilesTesting.tap(disks, disks.getChildAt(0));
        assertEquals("sda1", ((TextView) main.findViewById(R.id.fileTopTitleTxv)).getText().toString());
        // Choosing sda1 reloads the grid; the wait shows the photos come back on that disk.
        FilesTesting.await(() -> thumbnailShown(grid, "today.png"));

        // The video page shows the Sohu folders of the router's TF card
        main.findViewById(R.id.fileTabVideoBtn).performClick();
        GridView folders = main.findViewById(R.id.file_video_folder);
        // Waits until the folder grid is visible and holds two folders before checking the second
        // folder's name.
        FilesTesting.await(() -> folders.isShown() && folders.getChildCount() == 2);
        assertEquals("老街故事", ((TextView) folders.getChildAt(1).findViewById(R.id.video_folder_name)).getText().toString());
    }

    @Test
    public void onePhotoIsRenamedAndTwoFilesDeletedOnTheRouterDisk() throws Exception {
        MainActivity main = fileTab();
        StickyGridHeadersGridView grid = shownAlbums(main);
        // The long press starts selection with today.png chosen.
        FilesTesting.longPress(grid, grid.findViewWithTag(PICTURES + "today.png"));
        // the file tab hides its rename button; its handler is pressed
        main.findViewById(R.id.fileReName).performClick();
        // Idling lets the rename dialog be posted before its text field is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fileRename)).setText("sunny.png");
        FilesTesting.confirm();
        FilesTesting.await(() -> new File(pictures, "sunny.png").exists() && grid.findViewWithTag(PICTURES + "sunny.png") != null);
        assertFalse(new File(pictures, "today.png").exists());

        FilesTesting.longPress(grid, grid.findViewWithTag(PICTURES + "sunny.png"));
        // After the long press, a plain tap adds clip.mp4 to the selection, so both files go in
        // one delete.
        FilesTesting.tap(grid, grid.findViewWithTag(PICTURES + "clip.mp4"));
        main.findViewById(R.id.fileOptions).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fileDelete).performClick();
        FilesTesting.confirm();
        FilesTesting.await(() -> !new File(pictures, "sunny.png").exists() && !new File(pictures, "clip.mp4").exists()
                && grid.findViewWithTag(PICTURES + "clip.mp4") == null);
        assertTrue(new File(pictures, "older.png").exists());

        // the router drops as a deletion is confirmed: the progress closes with the failure tip
        FilesTesting.longPress(grid, grid.findViewWithTag(PICTURES + "older.png"));
        main.findViewById(R.id.fileOptions).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fileDelete).performClick();
        // The router goes offline between opening the delete prompt and confirming it, so the
        // delete request itself fails.
        RouterHost.get().setOnline(Global.getInstance().getLastLoginDeviceKey(), false);
        FilesTesting.confirm();
        FilesTesting.await(() -> main.getString(R.string.file_delete_failed_tip).equals(RouterScreensTest.toast()));
        // The progress dialog must be closed, and older.png must still be in place.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(pictures, "older.png").exists());
    }

    @Test
    public void aVideoTappedAsTheRouterDropsAsksForTheHomeWifi() throws Exception {
        XCloudAPI.configHeartbeatInterval(200);
        try {
            MainActivity main = fileTab();
            StickyGridHeadersGridView grid = shownAlbums(main);
            RouterHost.get().setOnline(Global.getInstance().getLastLoginDeviceKey(), false);
            // Waits up to 2000 × 10 ms = 20 s for the heartbeat to clear the connected flag before
            // the tap.
            for (int i = 0; i < 2000 && Global.getInstance().isConnected(); i++) {
                Thread.sleep(10); // the heartbeat finds it; the screen has not redrawn yet
            }
            View clip = grid.findViewWithTag(PICTURES + "clip.mp4");
            assertTrue(clip.isShown());
            // performItemClick runs the grid's item listener as a real tap would, using the
            // position the grid reports for that cell.
            grid.performItemClick(clip, grid.getPositionForView(clip), 0);
            assertEquals(main.getString(R.string.file_sohu_video_network_propmt), RouterScreensTest.toast());
        } finally {
            // The heartbeat interval is reset even if an assertion fails, so later tests run
            // without the 200 ms heartbeat.
            XCloudAPI.configHeartbeatInterval(0);
        }
    }

    @Test
    public void aPhotoIsCopiedToThePhone() throws Exception {
        MainActivity main = fileTab();
        StickyGridHeadersGridView grid = shownAlbums(main);
        FilesTesting.longPress(grid, grid.findViewWithTag(PICTURES + "older.png"));
        // The copy button acts on the selected photo, and confirm accepts the prompt.
        main.findViewById(R.id.fileCopyBtn).performClick();
        FilesTesting.confirm();
        File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/older.png");
        byte[] original = Files.readAllBytes(new File(pictures, "older.png").toPath());
        // The wait on the length lets the copy finish, and the byte comparison then shows the copy
        // in Pictures is identical to the router file.
        FilesTesting.await(() -> copy.length() == original.length);
        assertArrayEquals(original, Files.readAllBytes(copy.toPath()));
    }
}
