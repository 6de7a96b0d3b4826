/*
 * Opens the portrait cut-out screen on a 600x400 red photo from the SD card and confirms the cut.
 * It checks that the portrait stored for demo in the portrait database is a 200x200 image that is
 * red at its centre. It then deletes the local records and has HeadPortraitServiceImpl load the
 * portrait path for the signed-in user. That load must yield a different local file with the same
 * bytes, and the record must then point at it.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.database.UserHeadPortraitSqliteHelper;
import com.priviren.xcloud.domain.UserHeadProtrait;
import com.priviren.xcloud.services.impl.HeadPortraitServiceImpl;
import com.priviren.xcloud.widget.expand.ImageTouchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A photo is cut out as the head portrait, uploaded, and fetched back. */
@RunWith(RobolectricTestRunner.class)
public class ImageCutOutActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        FilesTesting.leave();
    }

    @Test
    public void cutOutPortraitIsUploadedAndFetchedBack() throws Exception {
        Application app = FilesTesting.phoneSignedIn();
        // The photo is one colour throughout, so the centre check further down holds wherever the
        // cut-out circle lies.
        File picture = FilesTesting.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/me.png"), 600, 400, Color.RED);
        ImageCutOutActivity activity = FilesTesting.open(ImageCutOutActivity.class, new Intent(app, ImageCutOutActivity.class)
                .putExtra(ImageCutOutActivity.BITMAP_LOCALPATH_PARAM, picture.getPath()));
        ImageTouchView photo = activity.findViewById(R.id.imageTouchView);
        // The screen decodes the photo asynchronously, so there is no bitmap to cut from until
        // this holds.
        FilesTesting.await(() -> photo.getBitmap() != null);
        // the screen is drawn once: the cut-out circle reports its frame
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so this relies on setup having
        // already laid the decor view out.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        activity.findViewById(R.id.bottomOkBtn).performClick();
        // The confirm button finishes the screen only after the upload, so isFinishing is what the
        // test waits for.
        FilesTesting.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserHeadPortraitSqliteHelper portraits = new UserHeadPortraitSqliteHelper(app);
        UserHeadProtrait saved = portraits.getUserHeadProtraitByUserName("demo");
        byte[] uploaded = Files.readAllBytes(new File(saved.getLocalFilePath()).toPath());
        Bitmap portrait = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The stored portrait is 200x200 whatever the source size, here 600x400.
        assertEquals(200, portrait.getWidth());
        assertEquals(200, portrait.getHeight());
        // (100, 100) is the middle of the 200x200 portrait.
        assertEquals(Color.RED, portrait.getPixel(100, 100));

        // a phone that keeps no portrait gets it from the server
        portraits.deleteAll();
        final String[] fetched = new String[1];
        // The callback may come on another thread, so the path goes into an array slot that the
        // await polls.
        new HeadPortraitServiceImpl().loadHeadPortraitPath(Global.getInstance().getUser(), (user, path) -> fetched[0] = path);
        FilesTesting.await(() -> fetched[0] != null);
        // A different path shows the file was fetched again rather than the deleted record's file
        // being reused.
        assertTrue(!fetched[0].equals(saved.getLocalFilePath()));
        assertArrayEquals(uploaded, Files.readAllBytes(new File(fetched[0]).toPath()));
        // The fetch writes a new record for demo that holds the fetched path.
        assertEquals(fetched[0], portraits.getUserHeadProtraitByUserName("demo").getLocalFilePath());
        portraits.close();
    }
}
