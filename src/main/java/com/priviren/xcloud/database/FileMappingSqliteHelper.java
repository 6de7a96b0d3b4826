/*
 * Keeps a table, t_file_mapping in "xcloud.db", that links a file path to its md5 and byte size,
 * and supports lookup by md5 or path, counting and deletion. The constructor opens the database at
 * once. A static lock shared by all instances wraps save and both deletes, so the path-exists
 * check and the insert inside save cannot interleave with another writer. Reads do not take the
 * lock. Timestamps are stored as text in one fixed pattern and parsed back with it. After close
 * nothing in this class reopens the database, so a fresh instance is needed.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.FileMapping;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileMappingSqliteHelper {
  
  /**
   * Given name "xcloud.db" and version 14, the same pair that FileSyncRecordSqLiteHelper passes,
   * so both helpers address one database file.
   */
  private LocalSqLiteHelper localSqLiteHelper;
  /**
   * Stays null if opening failed in the constructor; every method then hits an exception in its
   * try block and returns its default (-1, an empty list, 0 or false).
   */
  private SQLiteDatabase sqLiteDatabase;
  
  /**
   * Used both to write create_time and t_last_update_time and to parse them back, so stored text
   * must match this exact pattern.
   */
  private SimpleDateFormat sDateFormat;
  
  /**
   * Set only by close and never reset.
   */
  private boolean isClosed;
  
  //处理多线程问题，保证线程安全
  private static final Object lock = new Object(); 
  
  public FileMappingSqliteHelper(Context context) {
    localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null,
        14);
    sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 关闭数据库相关资源
   */
  public void close() {
    // Makes a second close a no-op.
    if(!isClosed) {
      if (localSqLiteHelper != null) {
        localSqLiteHelper.close();
      }
      if (sqLiteDatabase != null) {
        sqLiteDatabase.close();
      }
      isClosed = true;
    }
  }
  
  /**
   * 数据库相关资源是否已关闭
   * @return
   */
  public boolean isClosed() {
    return isClosed;
  }
  
  
  /**
   * 保存数据
   * @param fileMapping
   * @return
   */
  public long save(FileMapping fileMapping) {
    // Remains -1 when any precondition fails, so the caller cannot tell a rejected record from a
    // failed insert.
    long returnID = -1; 
    synchronized(lock) {
      // A record with size 0, an empty md5 or empty path, or a path already stored is skipped
      // without writing; checking the path inside the lock stops two threads both inserting the
      // same path.
      if(fileMapping != null && !TextUtils.isEmpty(fileMapping.getMd5())
          && !TextUtils.isEmpty(fileMapping.getPath()) && fileMapping.getFileSize() > 0
          && !hasDataByPath(fileMapping.getPath())) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_mapping_path", fileMapping.getPath());
        contentValues.put("file_mapping_md5", fileMapping.getMd5());
        contentValues.put("file_mapping_file_size", fileMapping.getFileSize());
        // One timestamp fills both columns, so a new row starts with equal create and last-update
        // times.
        String createTime = sDateFormat.format(System.currentTimeMillis());
        contentValues.put("create_time", createTime);
        contentValues.put("t_last_update_time", createTime);
        try {
          returnID = sqLiteDatabase.insert("t_file_mapping", null, contentValues);
          // The row id, or -1 from a failed insert, is written back onto the caller's object.
          fileMapping.setId(returnID);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return returnID;
  }
  
  /**
   * 根据md5 查找
   * @param md5
   * @return
   */
  public List<FileMapping> getByMd5(String md5) {
    // Never null: an empty or null md5, no matches or a query error all yield an empty list.
    List<FileMapping> fileMappingList = new ArrayList<FileMapping>();
    if(!TextUtils.isEmpty(md5)) {
      String sql = "select * from t_file_mapping where file_mapping_md5 = ?";
      Cursor cursor = null;
      try {
        cursor = sqLiteDatabase.rawQuery(sql, new String[]{md5});
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String md5Temp = cursor.getString(cursor.getColumnIndex("file_mapping_md5"));
            String pathTemp = cursor.getString(cursor.getColumnIndex("file_mapping_path"));
            String createDateStr = cursor.getString(cursor.getColumnIndex("create_time"));
            String lastUpdateDateStr = cursor.getString(cursor.getColumnIndex("t_last_update_time"));
            long fileSizeTemp = cursor.getLong(cursor.getColumnIndex("file_mapping_file_size"));
            Date createDate = null;
            Date lastUpdateDate = null;
            try {
              // Both parses share one try, so if create_time fails to parse, lastUpdateDate is
              // left null too, yet the row is still added.
              createDate = sDateFormat.parse(createDateStr);
              lastUpdateDate = sDateFormat.parse(lastUpdateDateStr);
            } catch (ParseException e) {
              e.printStackTrace();
            }
            FileMapping fileMapping = new FileMapping(md5Temp, pathTemp, fileSizeTemp);
            fileMapping.setId(id);
            fileMapping.setCreateTime(createDate);
            fileMapping.setLastUpdateTime(lastUpdateDate);
            fileMappingList.add(fileMapping);
            cursor.moveToNext();
          }
        }  
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return fileMappingList;
  }
  
  /**
   * 查询数据数量
   * @return
   */
  public long getCount() {
    // Returns 0 on any error, which looks the same as an empty table.
    String sql = "select count(*) from t_file_mapping";
    Cursor cursor = null;
    try {
      cursor = sqLiteDatabase.rawQuery(sql, null);
      cursor.moveToFirst(); 
      return cursor.getLong(0);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }
  
  /**
   * 删除数据
   * @param path
   * @return
   */
  public boolean deleteByPath(String path) {
    synchronized(lock) {
      // True only when at least one row was removed; an unknown path or a caught exception gives
      // false.
      long deleteCount = -1;
      try {
        deleteCount = sqLiteDatabase.delete("t_file_mapping",
            "file_mapping_path = ?", new String[]{path});
      } catch (Exception e) {
        e.printStackTrace();
      }
      return deleteCount > 0;
    }
  }
  
  /**
   * 删除所有数据
   * @return
   */
  public boolean deleteAll() {
    synchronized(lock) {
      long deleteCount = -1;
      try {
        // On an already empty table this returns false even though nothing failed.
        deleteCount = sqLiteDatabase.delete("t_file_mapping", null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return deleteCount > 0;
    }
  }
  
  /**
   * 是否存在路径
   * @param path
   * @return
   */
  public boolean hasDataByPath(String path) {
    boolean hasData = false;
    // Empty or null path short-circuits to false with no query.
    if(!TextUtils.isEmpty(path)) {
      String sql = "select count(*) from t_file_mapping where file_mapping_path = ?";
      Cursor cursor = null;
      try {
        cursor = sqLiteDatabase.rawQuery(sql, new String[]{path});
        // A count(*) query always yields exactly one row, so column 0 holds the match count.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        if (count > 0) {
          hasData = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return hasData;
  }
  
  /**
   * 是否存在md5
   * @param md5
   * @return
   */
  public boolean hasDataByMd5(String md5) {
    boolean hasData = false;
    // Same shape as hasDataByPath, keyed on file_mapping_md5 instead; empty input gives false.
    if(!TextUtils.isEmpty(md5)) {
      String sql = "select count(*) from t_file_mapping where file_mapping_md5 = ?";
      Cursor cursor = null;
      try {
        cursor = sqLiteDatabase.rawQuery(sql, new String[]{md5});
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        if (count > 0) {
          hasData = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return hasData;
  }
  
  
  
}
