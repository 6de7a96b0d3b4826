/*
 * Defines the image cache schema at version 1 for a database at a caller-given path: onCreate
 * creates t_image_cache with id, path, file size, last use time and bitmap blob columns, and
 * onUpgrade does nothing, so raising VERSION leaves an existing table unchanged.
 */
package com.priviren.xcloud.database;

import android.database.sqlite.SQLiteDatabase;

import com.priviren.xcloud.util.XLog;

/**
 * 创建数据库
 */
public class ImageCacheOpenDataBaseHelper extends SQLiteOpenHelperByPath {
    /**
     * 数据库版本
     */
    private static final int VERSION = 1;

    public ImageCacheOpenDataBaseHelper(String dataBasePath){
        super(dataBasePath, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        //第一次创建
        XLog.d("newifiJD" ,"开始创建图片缓存数据库 -- " );

        //创建图片缓存表（image_cache_path：图片保存路径，iamge_cache_bitmap_data:缓存的bitmap数据,iamge_cache_file_size:缓存的文件大小）
        sqLiteDatabase.execSQL
                (
                        "CREATE TABLE IF NOT EXISTS t_image_cache(id integer primary key,image_cache_path varchar,iamge_cache_file_size long,image_cache_last_use_time long,iamge_cache_bitmap_data blob)"

                );
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldInt, int newInt) {

    }
}
