/*
 * Logs file sync events in t_file_sync_record in "xcloud.db": each row holds a file path, md5,
 * numeric file type, watched folder, device id and a sync_time text stamp. save checks the record
 * with isRightFileSync, stamps the current time and inserts. The two selectRecordsByParams
 * overloads read rows for one device and file type, optionally limited to one watched folder,
 * newest first. clearAll empties the table and then queries it to confirm. save locks only its own
 * instance, unlike the shared static lock in FileMappingSqliteHelper, and one constructor can open
 * the database read-only.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.FileSyncRecord;
import com.priviren.xcloud.type.FileType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileSyncRecordSqLiteHelper {
  
  /**
   * Opened with the same name and version as in FileMappingSqliteHelper, so both share one
   * database.
   */
  private LocalSqLiteHelper localSqLiteHelper;
  private SQLiteDatabase sqLiteDatabase;
  
  private SimpleDateFormat sDateFormat;
  
  private boolean isClosed;
  
  
  public FileSyncRecordSqLiteHelper(Context context) {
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
   * Passing true asks for a readable database, false for a writable one; the one-argument
   * constructor always takes the writable path.
   */
  public FileSyncRecordSqLiteHelper(Context context, boolean isReadDB) {
    localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null,
        14);
    sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      if (isReadDB) {
        sqLiteDatabase = localSqLiteHelper.getReadableDatabase();
      } else {
        sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 关闭数据库相关资源
   */
  public void close() {
    // If an exception escapes before isClosed is set, the flag stays false and a later close call
    // tries again.
    try {
      if(!isClosed) {
          if (localSqLiteHelper != null) {
            localSqLiteHelper.close();
          }
          if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
          }
          isClosed = true;
      }  
    } catch (Exception e) {
      e.printStackTrace();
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
   * 增加同步文件记录
   * 
   * @return
   */
  public synchronized long save(FileSyncRecord fileSyncRecord) {
    long id = -1;
    if (fileSyncRecord != null && isRightFileSync(fileSyncRecord)) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("file_path", fileSyncRecord.getFilePath());
      contentValues.put("file_md5", fileSyncRecord.getFileMD5());
      contentValues.put("file_type",
          fileSyncRecord.getFileType().getValue());
      contentValues
          .put("watched_folder", fileSyncRecord.getWatchedFolder());
      contentValues.put("device_unique_num",
          fileSyncRecord.getDeviceUniqueNum());
      // sync_time is the moment of insertion; any syncTime already set on the record is not
      // stored, and the new id is returned but not set on the record.
      String createTime = sDateFormat.format(System.currentTimeMillis());
      contentValues.put("sync_time", createTime);
      try {
        id = sqLiteDatabase.insert("t_file_sync_record", null, contentValues);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return id;
  }
  
  /**
   * 查询当前同步文件夹下同步记录
   * @param watchedFolder
   * @param deviceUniqueNUM
   * @param fileType
   * @return
   */
  public List<FileSyncRecord> selectRecordsByParams(String watchedFolder, String deviceUniqueNUM, FileType fileType) {
    // Null, not an empty list, when an argument is empty or null; an empty list means the query
    // ran and found no rows.
    List<FileSyncRecord> fileSyncRecordList = null;
    if (!TextUtils.isEmpty(watchedFolder) && !TextUtils.isEmpty(deviceUniqueNUM) && fileType != null) {
      fileSyncRecordList = new ArrayList<FileSyncRecord>();
      String sql = "select * from t_file_sync_record where "
          + "watched_folder = ? and "
          + "device_unique_num = ? and "
          + "file_type = ?" 
          + " order by sync_time desc";
      Cursor cursor = null;
      try {
        cursor = sqLiteDatabase.rawQuery(sql, new String[]{watchedFolder, deviceUniqueNUM,
            String.valueOf(fileType.getValue())});
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String filePath =
                cursor.getString(cursor.getColumnIndex("file_path"));
            String fileMD5 =
                cursor.getString(cursor.getColumnIndex("file_md5"));
            int fileTypeValue =
                cursor.getInt(cursor.getColumnIndex("file_type"));
            String watchedFolderValue =
                cursor.getString(cursor.getColumnIndex("watched_folder"));
            String deviceNum =
                cursor.getString(cursor.getColumnIndex("device_unique_num"));
            String syncTimeValue =
                cursor.getString(cursor.getColumnIndex("sync_time"));
            Date syncTime = null;
            try {
              // An unparsable stamp leaves syncTime null and the record is still returned.
              syncTime = sDateFormat.parse(syncTimeValue);
            } catch (ParseException e) {
              e.printStackTrace();
            }
            FileType myType = FileType.getFileTypeByValue(fileTypeValue);
            FileSyncRecord fileSyncRecord = new FileSyncRecord();
            fileSyncRecord.setId(id);
            fileSyncRecord.setFilePath(filePath);
            fileSyncRecord.setFileMD5(fileMD5);
            fileSyncRecord.setFileType(myType);
            fileSyncRecord.setWatchedFolder(watchedFolderValue);
            fileSyncRecord.setDeviceUniqueNum(deviceNum);
            fileSyncRecord.setSyncTime(syncTime);
            fileSyncRecordList.add(fileSyncRecord);
            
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
    return fileSyncRecordList;
  }
  
  /**
   * 查询当前设备下指定类型的同步记录
   * @param deviceUniqueNUM
   * @param fileType
   * @return
   */
  public List<FileSyncRecord> selectRecordsByParams(String deviceUniqueNUM, FileType fileType) {
    // Same null-versus-empty rule as the three-argument overload.
    List<FileSyncRecord> fileSyncRecordList = null;
    if (!TextUtils.isEmpty(deviceUniqueNUM) && fileType != null) {
      fileSyncRecordList = new ArrayList<FileSyncRecord>();
      // No folder filter, so rows from every watched folder of the device are returned together.
      String sql = "select * from t_file_sync_record where "
          + "device_unique_num = ? and "
          + "file_type = ?" 
          + " order by sync_time desc";
      Cursor cursor = null;
      try {
        cursor = sqLiteDatabase.rawQuery(sql, new String[]{deviceUniqueNUM,
            String.valueOf(fileType.getValue())});
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String filePath =
                cursor.getString(cursor.getColumnIndex("file_path"));
            String fileMD5 =
                cursor.getString(cursor.getColumnIndex("file_md5"));
            int fileTypeValue =
                cursor.getInt(cursor.getColumnIndex("file_type"));
            String watchedFolderValue =
                cursor.getString(cursor.getColumnIndex("watched_folder"));
            String deviceNum =
                cursor.getString(cursor.getColumnIndex("device_unique_num"));
            String syncTimeValue =
                cursor.getString(cursor.getColumnIndex("sync_time"));
            Date syncTime = null;
            try {
              syncTime = sDateFormat.parse(syncTimeValue);
            } catch (ParseException e) {
              e.printStackTrace();
            }
            FileType myType = FileType.getFileTypeByValue(fileTypeValue);
            FileSyncRecord fileSyncRecord = new FileSyncRecord();
            fileSyncRecord.setId(id);
            fileSyncRecord.setFilePath(filePath);
            fileSyncRecord.setFileMD5(fileMD5);
            fileSyncRecord.setFileType(myType);
            fileSyncRecord.setWatchedFolder(watchedFolderValue);
            fileSyncRecord.setDeviceUniqueNum(deviceNum);
            fileSyncRecord.setSyncTime(syncTime);
            fileSyncRecordList.add(fileSyncRecord);
            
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
    return fileSyncRecordList;
  }
  
  /**
   * 清空表
   * 
   * @return
   */
  public boolean clearAll() {
    String sql = "delete from t_file_sync_record";
    // Starts true so that any exception makes the method return false.
    Boolean hasData = true;
    Cursor cursor = null;
    try {
      sqLiteDatabase.execSQL(sql);
      cursor =
          sqLiteDatabase.query("t_file_sync_record", null, null, null, null, null,
              null);
      // moveToFirst is true only if a row survived the delete, so the method reports true exactly
      // when the table ends up empty.
      hasData = cursor.moveToFirst();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return !hasData;
  }
  
  /**
   * Requires non-empty path, md5, watched folder and device id; the file type is not checked here.
   */
  private boolean isRightFileSync(FileSyncRecord fileSyncRecord) {
    if (fileSyncRecord == null || TextUtils.isEmpty(fileSyncRecord.getFilePath())
        || TextUtils.isEmpty(fileSyncRecord.getFileMD5())
        || TextUtils.isEmpty(fileSyncRecord.getWatchedFolder())
        || TextUtils.isEmpty(fileSyncRecord.getDeviceUniqueNum())) {
      return false;
    }
    return true;
  }
  
}
