/*
 * Pins down how FileUtil normalises paths, splits names from parent folders, validates names for
 * renaming and prints sizes, and how UploadFile and RemoteFile build on those same rules.
 */
package com.priviren.xcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.UploadFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Path rules the transfer queues, the remote file cache and uploads rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void pathsAreFormattedWithOneSeparatorKind() {
        // one-argument form: backslashes, so an upload is named after the last path part
        assertEquals("\\sdcard\\DCIM\\Camera\\a b.jpg", FileUtil.formatFilePath("/sdcard//DCIM/Camera/a b.jpg"));
        // The double slash collapses and the space in the name is kept.
        assertEquals("a b.jpg", new UploadFile("/mnt/sda1/xcloud/pic", "/sdcard//DCIM/Camera/a b.jpg").getFileName());
        // given separator: mixed and repeated separators collapse, a trailing one goes
        assertEquals("/mnt/sda1/xcloud/pic", FileUtil.formatFilePath("\\mnt\\sda1//xcloud/pic/", "/"));
        // A path made only of separators keeps a single one instead of ending up empty.
        assertEquals("/", FileUtil.formatFilePath("//", "/"));
    }

    @Test
    public void nameAndParentSplitAtTheLastSeparator() {
        RemoteFile remoteFile = new RemoteFile();
        remoteFile.setAbsolutePath("/mnt/sda1//xcloud/pic/b.png");
        assertEquals("b.png", remoteFile.getName());
        // The parent path comes back with the double slash collapsed.
        assertEquals("/mnt/sda1/xcloud/pic", remoteFile.getParentPath());
        // Either separator kind counts, so the split falls at the backslash here.
        assertEquals("c.txt", FileUtil.getFileName("/a/b\\c.txt"));
        assertEquals("/a/b", FileUtil.getCatalogPath("/a/b\\c.txt"));
        assertEquals("c.txt", FileUtil.getFileName("c.txt"));
        // With no separator the whole string is the name and the folder part is empty.
        assertEquals("", FileUtil.getCatalogPath("c.txt"));
    }

    @Test
    public void renameAcceptsOnlyValidNames() {
        assertTrue(FileUtil.isValidFileName("photo 1.jpg"));
        assertFalse(FileUtil.isValidFileName("a/b.jpg"));
        assertFalse(FileUtil.isValidFileName("a?.jpg"));
        // A name of only whitespace is rejected just as names holding / or ? are.
        assertFalse(FileUtil.isValidFileName(" "));
    }

    @Test
    public void sizesShowWithTheirUnitLetter() {
        assertEquals("512B", FileUtil.formateFileSizeUnit(512, 1));
        // 1536 / 1024 = 1.5 gives KB and 2 * 1024 * 1024 gives MB, shown with one decimal even
        // when whole, while plain bytes show none.
        assertEquals("1.5KB", FileUtil.formateFileSizeUnit(1536, 1));
        assertEquals("2.0MB", FileUtil.formateFileSizeUnit(2L * 1024 * 1024, 1));
    }
}
