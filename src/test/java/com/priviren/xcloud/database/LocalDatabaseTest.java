/*
 * Checks two local stores. ImageCacheSqliteHelper keeps a bitmap per file path in imageCache.db
 * under the external cache directory. GlobalDataUtil is a key/value store whose rows
 * GlobalDataSqLiteHelper counts. The image test closes and reopens the helper to show the row
 * lives in the file, and the global-data test resets the singleton first.
 */
package com.priviren.xcloud.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.priviren.xcloud.domain.ImageCache;
import com.priviren.xcloud.util.GlobalDataUtil;
import com.priviren.newifijd.widget.activity.RouterScreensTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The thumbnail cache database on external storage and the global key/value store. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Test
    public void thumbnailCacheRowsAreKeptInImageCacheDb() {
        Context context = RuntimeEnvironment.getApplication();
        // An 8×6 size lets the reopened read be checked by its dimensions.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ImageCacheSqliteHelper helper = new ImageCacheSqliteHelper(context);
        // A positive return means a row was inserted.
        assertTrue(helper.save(new ImageCache("/sdcard/DCIM/a.jpg", bitmap, 1234)) > 0);
        helper.close();

        // The database file sits in getExternalCacheDir, not in the app's default database folder.
        assertTrue(new File(context.getExternalCacheDir(), "imageCache.db").isFile());
        helper = new ImageCacheSqliteHelper(context);
        ImageCache cached = helper.get("/sdcard/DCIM/a.jpg");
        assertEquals(8, cached.getBitmap().getWidth());
        assertEquals(6, cached.getBitmap().getHeight());
        // A path never saved has no data; after delete, get returns null rather than throwing.
        assertFalse(helper.hasData("/sdcard/DCIM/b.jpg"));
        assertTrue(helper.delete("/sdcard/DCIM/a.jpg"));
        assertNull(helper.get("/sdcard/DCIM/a.jpg"));
        helper.close();
    }

    @Test
    public void globalDataIsStoredByKeyAndOverwritten() throws Exception {
        // the store is a process singleton: an earlier test's Application made it on its own files
        RouterScreensTest.forget(GlobalDataUtil.class, null, "instance");
        GlobalDataUtil store = GlobalDataUtil.getInstance(RuntimeEnvironment.getApplication());
        // An absent key yields the supplied default.
        assertEquals("none", store.getString("last_login_device_key", "none"));
        assertTrue(store.getGlobalDataEditor().putString("last_login_device_key", "K1")
                .putBoolean("is_first_run", false).putInt("pre_version_code", 7).putLong("t", 1L << 40).commit());
        assertTrue(store.getGlobalDataEditor().putString("last_login_device_key", "K2").commit());
        assertEquals("K2", store.getString("last_login_device_key", "none"));
        assertFalse(store.getBoolean("is_first_run", true));
        assertEquals(7, store.getInt("pre_version_code", 0));
        assertEquals(1L << 40, store.getLong("t", 0));
        // Four distinct keys were written; the overwrite of last_login_device_key replaced its row
        // instead of adding a fifth.
        assertEquals(4, new GlobalDataSqLiteHelper(RuntimeEnvironment.getApplication()).getCount());
    }
}
