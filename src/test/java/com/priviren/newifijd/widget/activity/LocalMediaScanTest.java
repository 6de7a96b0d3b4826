/*
 * Places two PNGs in the camera folder and a short mp4 in Movies, and backdates first.png by 40
 * days. It then creates LocalInspectService with ScanFileService allowed to run and waits until
 * scanning ends. ScanUtil's groups must hold exactly the three files in three groups, with
 * clip.mp4 sharing a label with second.png and first.png's label differing. The connection library
 * must appear under the SD card's resource path with the MD5 that NativeLibUpdate reports.
 */
package com.priviren.newifijd.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.os.Environment;

import com.priviren.host.phone.PhoneMedia;
import com.priviren.host.web.NativeLibUpdate;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.domain.LocalMonthMedia;
import com.priviren.xcloud.util.MD5Util;
import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.widget.service.LocalInspectService;
import com.priviren.xcloud.widget.service.ScanFileService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The inspect service has the phone's photos and videos scanned, and fetches the new connection library. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaScanTest {

    @After
    public void tearDown() throws InterruptedException {
        FilesTesting.leave();
    }

    @Test
    public void inspectServiceScansLocalMediaAndFetchesTheLibraryUpdate() throws Exception {
        FilesTesting.phoneSignedIn();
        PhoneMedia.register();
        File sd = Environment.getExternalStorageDirectory();
        File first = FilesTesting.photo(new File(sd, "DCIM/Camera/first.png"), 40, 30, Color.BLUE);
        File second = FilesTesting.photo(new File(sd, "DCIM/Camera/second.png"), 40, 30, Color.GREEN);
        File clip = new File(sd, "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The long literal keeps the product in range: 40*24*3600*1000 is 3,456,000,000 ms, which
        // is more than an int can hold (2,147,483,647).
        first.setLastModified(first.lastModified() - 40L * 24 * 3600 * 1000);

        // Registered before the inspect service is created, so the scan service it starts is run
        // by the await that follows.
        FilesTesting.runServices(ScanFileService.class);
        Robolectric.buildService(LocalInspectService.class).create();
        FilesTesting.await(() -> !LocalInspectService.isScanning());

        // grouped by folder and day: first.png was taken 40 days before the others
        Map<String, String> dayOf = new TreeMap<String, String>();
        // Each group's getMonth() is the label compared below, keyed by file name.
        List<LocalMonthMedia> groups = ScanUtil.getInstance().getAllFile();
        for (LocalMonthMedia day : groups) {
            for (LocalFile file : day.getLocalFileList()) {
                dayOf.put(file.getFile().getName(), day.getMonth());
            }
        }
        assertEquals(Set.of("clip.mp4", "first.png", "second.png"), dayOf.keySet());
        // There are three groups while only two labels differ, because grouping is by folder and
        // day: camera/today, camera/40 days ago, and Movies/today.
        assertEquals(3, groups.size());
        assertEquals(dayOf.get("clip.mp4"), dayOf.get("second.png"));
        assertNotEquals(dayOf.get("first.png"), dayOf.get("second.png"));

        File library = new File(sd + FileConstant.FILE_RESOURCE_PATH, "libxcldtcpclt.so");
        // The library arrives by a download, so the test waits for the file.
        FilesTesting.await(library::exists);
        assertEquals(NativeLibUpdate.current().md5(), MD5Util.getFileMD5WholeString(library));
    }
}
