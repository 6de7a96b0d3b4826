/*
 * Caches images as JPEG blobs in t_image_cache, one row per path, in a database file in the app's
 * external cache directory opened through ImageCacheOpenDataBaseHelper. save adds a row only for a
 * path not yet present, get decodes it back and refreshes the row's last use time at most once a
 * day, and deleteByDay evicts rows by that time, so reads keep recently used images alive. All
 * methods share the database opened in the constructor, and each database call prints and swallows
 * exceptions, reporting failure only through its return value.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.priviren.xcloud.domain.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageCacheSqliteHelper {

    private ImageCacheOpenDataBaseHelper localSqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;

    public ImageCacheSqliteHelper(Context context) {
        //获取数据保存库路径 格式："/storage/emulated/0/Android/data/com.priviren.xcloud/cache/imageCache.db"
        final String dataBasePath = context.getExternalCacheDir()+File.separator+ "imageCache.db";
        //使用 SQLiteOpenHelperByPath 来管理db语句，可以在任意路径存储db文件  android默认的父类就是不让 放外存，所以只能自己改造
        localSqLiteHelper = new ImageCacheOpenDataBaseHelper(dataBasePath);
        try {
            // On failure sqLiteDatabase stays null and every later call falls into its catch and
            // returns its failure value.
            sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No closed flag is kept, so using the helper afterwards only yields failure values.
     */
    public void close() {
        try {
            if (localSqLiteHelper != null) {
                localSqLiteHelper.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据
     */
    public long save(ImageCache imageCache) {
        long result = -1;
        if (imageCache != null && imageCache.getBitmap() != null && !TextUtils.isEmpty(imageCache.getPath())) {
            // An existing path is never overwritten: save returns -1, and replacing an image needs
            // delete(path) first.
            if (hasData(imageCache.getPath())) {
                return result;
            }
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // Re-encodes at full JPEG quality whatever the source format; JPEG keeps no alpha
                // channel.
                imageCache.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
                ContentValues contentValues = new ContentValues();
                contentValues.put("image_cache_path", imageCache.getPath());
                contentValues.put("iamge_cache_bitmap_data", baos.toByteArray());
                // The stored size is the caller's value, not the length of the compressed blob.
                contentValues.put("iamge_cache_file_size", imageCache.getFileSize());
                contentValues.put("image_cache_last_use_time", System.currentTimeMillis());
                result = sqLiteDatabase.insert("t_image_cache", null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(baos !=null){
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取数据
     */
    public ImageCache get(String path) {
        ImageCache result = null;

        if (TextUtils.isEmpty(path)) {
            return result;
        }

        String sql = "select * from " + "t_image_cache"
                + " where "
                + "image_cache_path" + " = ?";
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{path});

            if (cursor.moveToFirst()) {
                int tempID = cursor.getInt(cursor.getColumnIndex("id"));
                String tempPath = cursor.getString(cursor.getColumnIndex("image_cache_path"));
                byte[] tempPicData = cursor.getBlob(cursor.getColumnIndex("iamge_cache_bitmap_data"));
                long tempFileSize = cursor.getLong(cursor.getColumnIndex("iamge_cache_file_size"));
                long tempLastUseTime = cursor.getLong(cursor.getColumnIndex("image_cache_last_use_time"));
                // decodeByteArray gives null for bytes it cannot decode, and the ImageCache is
                // then built with a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(tempPicData, 0, tempPicData.length);
                result = new ImageCache(tempPath, bitmap);
                result.setId(tempID);
                result.setFileSize(tempFileSize);
                result.setLastUseTime(tempLastUseTime);

                //如果超过24小时，就更新 最近使用时间
                if (System.currentTimeMillis() - tempLastUseTime > 86400000L) {
                    updateLastUseTime(tempID);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return result;
    }


    /**
     * 更新最近使用时间
     */
    private boolean updateLastUseTime(int id) {
        boolean result = false;
        int temp_result = 0;

        ContentValues contentValues = new ContentValues();

        contentValues.put("image_cache_last_use_time", System.currentTimeMillis());

        try {
            temp_result = sqLiteDatabase.update("t_image_cache", contentValues, "id= ? ",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (temp_result > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 删除数据
     */
    public boolean delete(String path) {
        boolean result = false;

        if (!TextUtils.isEmpty(path)) {
            long delete_result = -1;
            try {
                delete_result = sqLiteDatabase.delete("t_image_cache", "image_cache_path" + " = ?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (delete_result > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 删除day天之前上次使用的图片
     */
    public boolean deleteByDay(int day) {
        boolean result = false;
        if (day < 0) {
            return result;
        }
        long delete_result = -1;
        long currentTime = System.currentTimeMillis();
        // Cutoff is now minus day days, e.g. day = 7 gives now − 604800000 ms, and rows last used
        // strictly before it are deleted; day = 0 removes everything last used before this moment.
        long preDayCurTime = currentTime - (day * 86400000L);
        try {
            delete_result = sqLiteDatabase.delete("t_image_cache", "image_cache_last_use_time" + " < ?", new String[]{String.valueOf(preDayCurTime)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An already clean cache gives false, the same as a failed delete.
        if (delete_result > 0) {
            result = true;
        }

        return result;
    }


    /**
     * 删除所有
     */
    public boolean deleteAll() {
        boolean result = false;

        long delete_result = -1;
        try {
            delete_result = sqLiteDatabase.delete("t_image_cache", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty table gives false as well as a failed delete.
        if (delete_result > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Counts rows for the path; save uses it to skip duplicates, and an empty path or query error
     * gives false.
     */
    public boolean hasData(String path) {
        boolean result = false;

        if (TextUtils.isEmpty(path)) {
            return result;
        }

        String sql = "select count(*) from " + "t_image_cache" + " where " + "image_cache_path" + "=?";
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{path});

            cursor.moveToFirst();
            long temp = cursor.getLong(0);

            if (temp > 0) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return result;
    }

}
