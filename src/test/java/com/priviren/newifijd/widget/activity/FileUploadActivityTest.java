/*
 * Drives the upload screen on the signed-in phone that FilesTesting sets up. A photo, a video and
 * a second photo go into the camera folder, the app's media scan indexes them, and
 * FileUploadActivity opens aimed at /mnt/sda1/xcloud/pic. Once the grid shows cells tagged with
 * the files' paths, the test taps upload with nothing picked, then picks a.png and b.mp4 and taps
 * upload again. The copies are awaited in the router's disk folder and compared byte for byte, and
 * c.png, never picked, must not be there.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.priviren.host.phone.PhoneMedia;
import com.priviren.newifijd.R;
import com.priviren.xcloud.thirdparty.stickygridheaders.StickyGridHeadersGridView;
import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A photo and a video of the phone chosen on the upload screen land on the router's disk. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        // Runs after a failed assertion too, so the screens, services and sign-in are undone
        // before the next test.
        FilesTesting.leave();
    }

    @Test
    public void aChosenPhotoAndVideoAreUploadedToTheRouterDisk() throws Exception {
        Application app = FilesTesting.phoneSignedIn();
        PhoneMedia.register();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File a = FilesTesting.photo(new File(camera, "a.png"), 64, 48, Color.RED);
        File b = new File(camera, "b.mp4");
        Files.write(b.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 5, 7});
        File c = FilesTesting.photo(new File(camera, "c.png"), 32, 32, Color.BLUE);
        ScanUtil.getInstance().scanAllLocalMedia(app); // the scan the app runs when it starts
        FilesTesting.runServices(NetTransmissionService.class);

        FileUploadActivity activity = FilesTesting.open(FileUploadActivity.class, new Intent(app, FileUploadActivity.class).putExtra("remotePath", "/mnt/sda1/xcloud/pic"));
        StickyGridHeadersGridView grid = activity.findViewById(R.id.fileUploadGridView);
        // Cells are tagged with the file's path and exist only once the scan result has reached
        // the grid, so the test waits for both.
        FilesTesting.await(() -> grid.findViewWithTag(a.getPath()) != null && grid.findViewWithTag(b.getPath()) != null);
        FilesTesting.tap(activity.findViewById(R.id.localFileUpload));
        // With nothing chosen, the upload button must only raise this tip.
        assertEquals("未选择文件", RouterScreensTest.toast());
        // The two-argument tap sends a touch to the grid at the cell's middle, so the grid's own
        // item handling does the picking.
        FilesTesting.tap(grid, grid.findViewWithTag(a.getPath()));
        FilesTesting.tap(grid, grid.findViewWithTag(b.getPath()));
        FilesTesting.tap(activity.findViewById(R.id.localFileUpload));

        File pictures = new File(FilesTesting.routerDisk(), "xcloud/pic");
        // File.length() is 0 for a missing file and grows while a copy is written, so equal
        // lengths mark both uploads done before the bytes are compared.
        FilesTesting.await(() -> new File(pictures, "a.png").length() == a.length()
                && new File(pictures, "b.mp4").length() == b.length());
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(pictures, "a.png").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(pictures, "b.mp4").toPath()));
        assertFalse(new File(pictures, c.getName()).exists());
    }
}
