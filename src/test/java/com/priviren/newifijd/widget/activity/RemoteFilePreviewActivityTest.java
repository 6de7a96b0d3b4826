/*
 * Writes two single-colour photos straight into the router's disk folder and opens
 * RemoteFilePreviewActivity on them by their /mnt/sda1 paths, with gallery positions from
 * ImageUtil.calcBestPosition. Once the hill.png page holds a decoded bitmap, its centre colour,
 * portrait shape and title are checked. A double tap at the gallery's centre must then zoom that
 * page past 1.5x.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.domain.ImageFile;
import com.priviren.xcloud.util.ImageUtil;
import com.priviren.xcloud.widget.expand.ImageViewTouchBase;
import com.priviren.xcloud.widget.expand.ImageViewTouchTest;
import com.priviren.xcloud.widget.expand.MyGallery;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** A photo on the router's disk shows full screen in the preview and zooms on a double tap. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFilePreviewActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        FilesTesting.leave();
    }

    @Test
    public void routerPhotoShowsFullScreenAndZoomsOnDoubleTap() throws Exception {
        Application app = FilesTesting.phoneSignedIn();
        FilesTesting.runServices(NetTransmissionService.class);
        // The router serves this folder as /mnt/sda1, so the paths given to ImageFile below reach
        // these files.
        File pictures = new File(FilesTesting.routerDisk(), "xcloud/pic");
        File sea = FilesTesting.photo(new File(pictures, "sea.png"), 800, 600, Color.BLUE);
        File hill = FilesTesting.photo(new File(pictures, "hill.png"), 600, 800, Color.GREEN);
        ArrayList<ImageFile> photos = new ArrayList<ImageFile>();
        photos.add(new ImageFile("sea.png", "/mnt/sda1/xcloud/pic/sea.png", sea.length()));
        photos.add(new ImageFile("hill.png", "/mnt/sda1/xcloud/pic/hill.png", hill.length()));
        // The current, start and end positions go into the intent, and the assertions below
        // require the screen to show hill.png, index 1 in photos.
        ImageUtil.ImageGalleryPositionResult at = ImageUtil.calcBestPosition(2, 1);
        Intent intent = new Intent(app, RemoteFilePreviewActivity.class)
                .putExtra(RemoteFilePreviewActivity.REMOTE_FILE_TYPE_PARAM, RemoteFilePreviewActivity.REMOTE_FILE_IMAGE_TYPE)
                .putExtra(RemoteFilePreviewActivity.FILE_LIST_PARAM, photos)
                .putExtra(RemoteFilePreviewActivity.FILE_POSITION_PARAM, at.getResultCurPostion())
                .putExtra(RemoteFilePreviewActivity.FILE_TOTAL_START_POSITION_PARAM, at.getResultStartPosition())
                .putExtra(RemoteFilePreviewActivity.FILE_TOTAL_END_POSITION_PARAM, at.getResultEndPosition());
        RemoteFilePreviewActivity activity = FilesTesting.open(RemoteFilePreviewActivity.class, intent);
        MyGallery gallery = activity.findViewById(R.id.remoteImageGallery);

        // Each step is type-checked before the cast, so while the page is still loading the
        // condition is false instead of throwing a ClassCastException.
        FilesTesting.await(() -> gallery.findViewWithTag("/mnt/sda1/xcloud/pic/hill.png") instanceof ImageViewTouchBase
                && ((ImageViewTouchBase) gallery.findViewWithTag("/mnt/sda1/xcloud/pic/hill.png")).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageViewTouchBase) gallery.findViewWithTag("/mnt/sda1/xcloud/pic/hill.png")).getDrawable()).getBitmap() != null);
        ImageViewTouchBase photo = gallery.findViewWithTag("/mnt/sda1/xcloud/pic/hill.png");
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The thresholds leave room for colour shifts from decoding or scaling, but they still
        // tell green from the blue sea.png.
        assertTrue(Color.green(middle) > 240 && Color.red(middle) < 16 && Color.blue(middle) < 16);
        // hill.png is 600x800, so a height greater than the width shows the right photo was
        // decoded and not turned.
        assertTrue(shown.getHeight() > shown.getWidth());
        // The title is the file name without its extension.
        assertEquals("hill", ((TextView) activity.findViewById(R.id.topGoBackText)).getText().toString());

        ImageViewTouchTest.doubleTap(gallery, gallery.getWidth() / 2f, gallery.getHeight() / 2f);
        // Read from the view fetched before the tap, so the zoom is checked on the page that was
        // shown.
        assertTrue(photo.getScale() > 1.5f);
    }
}
