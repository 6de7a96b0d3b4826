/*
 * Keeps a local SQLite record of remote files and of one timestamp string per USB key, stored in
 * two tables of the "xcloud.db" database opened at schema version 14. The constructor opens a
 * single writable connection that every method shares. Writes run under one static lock, so helper
 * instances on the same database do not interleave their writes; reads take no lock. Paths are
 * passed through FileUtil.formatFilePath with "/" before they are stored or matched, and create
 * and update times are written as "yyyy-MM-dd HH:mm:ss" text that the queries later parse back
 * into Date values.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.RemoteFileChange;
import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.util.FileUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteFileSqliteHelper {

	private LocalSqLiteHelper localSqLiteHelper;

	private SQLiteDatabase sqLiteDatabase;

	/**
	 * Static, so it is shared by every instance of this helper and not just by one object.
	 */
	private static final Object lock = new Object();

	/**
	 * Fixed-width, most-significant-field-first pattern, so comparing the stored text orders rows
	 * by time; this is what the modify-time range filters in getRemoteFileByCondition rely on.
	 */
	private SimpleDateFormat sDateFormat;

	private boolean isClosed;

	public RemoteFileSqliteHelper(Context context) {
		localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If opening fails, the error is only printed and sqLiteDatabase stays null.
		try {
			sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		// The flag makes repeated close calls do nothing after the first.
		if (!isClosed) {
			if (localSqLiteHelper != null) {
				localSqLiteHelper.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
			isClosed = true;
		}
	}

	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * 根据USBKEY获取时间戳
	 */
	public String getTimeStamp(String usbKey) {
		// Returns "" when the key is empty, when no row matches or when the query throws; when
		// several rows match, only the first row's value is used.
		String timeStampTemp = "";
		if (TextUtils.isEmpty(usbKey)) {
			return timeStampTemp;
		}
		String sql = new StringBuilder("select * from ")
				.append("t_remote_file_time_stamp")
				.append(" where ").append("remote_file_time_stamp_usb_key")
				.append(" =?").toString();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { usbKey });
			if (cursor.moveToFirst()) {
				timeStampTemp = cursor.getString(cursor
						.getColumnIndex("remote_file_time_stamp"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return timeStampTemp;
	}
	
	/**
	 * 判断时间戳是否存在
	 */
	public boolean hasTimeStamp(String usbKey) {
		if (TextUtils.isEmpty(usbKey)) {
			return false;
		}
		String sql = new StringBuilder("select count(*) from ")
				.append("t_remote_file_time_stamp")
				.append(" where ").append("remote_file_time_stamp_usb_key")
				.append("=?").toString();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { usbKey });
			// A count(*) query always yields exactly one row, so moving to the first row is
			// enough.
			cursor.moveToFirst();
			long count = cursor.getLong(0);
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Returns the number of rows changed, which is 0 for an empty key or on error; it is called
	 * from saveOrUpdateTimeStamp while the lock is already held, and Java monitors are reentrant,
	 * so entering it again does not block.
	 */
	private int updateTimeStamp(String usbKey, String timeStamp) {
		int updateRow = 0;
		synchronized (lock) {
			if (TextUtils.isEmpty(usbKey)) {
				return updateRow;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("remote_file_time_stamp", timeStamp);
			try {
				updateRow = sqLiteDatabase.update("t_remote_file_time_stamp", 
						contentValues,  
						new StringBuilder("remote_file_time_stamp_usb_key")
						.append("= ? ")
						.toString(), 
						new String[] { usbKey });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return updateRow;
		}
	}
	
	/**
	 * 保存或更新时间戳
	 */
	public long saveOrUpdateTimeStamp(String usbKey, String timeStamp) {
		// The result is the new row id only when a row is inserted; an update, an empty key or a
		// failed insert all return -1.
		long id = -1L;
		synchronized (lock) {
			if (TextUtils.isEmpty(usbKey)) {
				return id;
			}
			//若存在执行更新操作
			if (hasTimeStamp(usbKey)) {
				updateTimeStamp(usbKey, timeStamp);
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("remote_file_time_stamp_usb_key", usbKey);
				contentValues.put("remote_file_time_stamp", timeStamp);
				try {
					id = sqLiteDatabase.insert("t_remote_file_time_stamp", null, contentValues);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return id;
		}
	}

	/**
	 * Inserts every change in one transaction and returns true only if the whole list was written;
	 * an empty list commits nothing and still returns true.
	 */
	public boolean saveBatch(List<RemoteFileChange> remoteFileChangeList) {
		synchronized (lock) {
			// Called outside the try, so a failure here is thrown to the caller instead of being
			// turned into false.
			sqLiteDatabase.beginTransaction();
			try {
				for (RemoteFileChange remoteFileChange : remoteFileChangeList) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("remote_file_abs_path",
									FileUtil.formatFilePath(remoteFileChange.getFileAbsPath(), "/"));
					contentValues.put("remote_file_modify_time",
							remoteFileChange.getModifyTime());
					contentValues.put("remote_file_name", remoteFileChange.getFileName());
					contentValues.put("remote_file_parent_path",
							FileUtil.formatFilePath(remoteFileChange.getFileParentPath(), "/"));
					contentValues.put("remote_file_size", remoteFileChange.getFileSize());
					contentValues.put("remote_file_type", remoteFileChange.getFileType().getValue());
					contentValues.put("remote_file_usb_key", remoteFileChange.getUsbKey());
					// Each row gets its own current time, used as both its creation time and its
					// last-update time.
					String time = sDateFormat.format(System.currentTimeMillis());
					contentValues.put("create_time", time);
					contentValues.put("t_last_update_time", time);
					long id = sqLiteDatabase.insert("t_remote_file", null, contentValues);
					// These ids are set before the commit, so after a rollback they point to rows
					// that were never kept.
					remoteFileChange.setId(id);
				}
				// Reached only after every insert has run; if anything throws first,
				// endTransaction in the finally block rolls back all rows in the batch.
				sqLiteDatabase.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}

	public long save(RemoteFile remoteFile) {
		// Returns -1 for a null file, an empty path or key, an existing row with the same key and
		// path, or a failed insert; otherwise it returns the new row id, which is also set on the
		// object.
		long id = -1L;
		synchronized (lock) {
			if (remoteFile == null 
					|| TextUtils.isEmpty(remoteFile.getAbsolutePath())
					|| TextUtils.isEmpty(remoteFile.getUsbKey())
					|| hasData(remoteFile.getUsbKey(), remoteFile.getAbsolutePath())) {
				return id;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("remote_file_abs_path",
					FileUtil.formatFilePath(remoteFile.getAbsolutePath(), "/"));
			contentValues.put("remote_file_modify_time", remoteFile.getModifyTime());
			contentValues.put("remote_file_name", remoteFile.getName());
			contentValues.put("remote_file_parent_path",
					FileUtil.formatFilePath(remoteFile.getParentPath(), "/"));
			contentValues.put("remote_file_size", remoteFile.getSize());
			contentValues.put("remote_file_type", remoteFile.getRemoteFileType().getValue());
			contentValues.put("remote_file_usb_key", remoteFile.getUsbKey());
			String time = sDateFormat.format(System.currentTimeMillis());
			contentValues.put("create_time", time);
			contentValues.put("t_last_update_time", time);
			try {
				id = sqLiteDatabase.insert("t_remote_file", null, contentValues);
				remoteFile.setId(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return id;
		}
	}

	public List<RemoteFile> getRemoteFileByCondition(
			String usbKey, 
			RemoteFileType remoteFileType, 
			String fileName,
			long minFileSize, 
			long maxFileSize, 
			Date startDate, 
			Date endDate) {
		// Builds one AND-chained query; only the key and the name pattern are bound as arguments,
		// while the type value, size bounds and dates are written into the SQL text.
		List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
		// user supplied values are bound as query arguments
		List<String> selectionArgs = new ArrayList<String>();
		String sql = new StringBuilder("select *").append(" from ")
				.append("t_remote_file")
				.append(" where 1=1 and ")
				.append("remote_file_usb_key")
				.append("=?").toString();
		selectionArgs.add(usbKey);
		if (remoteFileType != null) {
			sql += new StringBuilder(" and ")
					.append("remote_file_type")
					.append("=").append(remoteFileType.getValue()).toString();
		}
		if (!TextUtils.isEmpty(fileName)) {
			sql += new StringBuilder(" and ")
					.append("remote_file_name")
					.append(" like ?").toString();
			// The name is matched as a substring: for fileName "abc" the bound argument is
			// "%abc%", so "xabcy" matches.
			selectionArgs.add("%" + fileName + "%");
		}
		// A size of zero or less means no bound on that side, so a 0/0 pair applies no size
		// filter.
		if (minFileSize > 0L) {
			sql += new StringBuilder(" and ")
					.append("remote_file_size")
					.append(" >=").append(minFileSize).toString();
		}
		if (maxFileSize > 0L) {
			sql += new StringBuilder(" and ")
					.append("remote_file_size")
					.append(" <=").append(maxFileSize).toString();
		}
		// The date is formatted with the same pattern as the stored text and quoted, so the
		// comparison is done on strings in time order.
		if (startDate != null) {
			sql += new StringBuilder(" and ")
					.append("remote_file_modify_time")
					.append(" >=\"").append(sDateFormat.format(startDate)).append("\"").toString();
		}
		if (endDate != null) {
			sql += new StringBuilder(" and ")
					.append("remote_file_modify_time")
					.append(" <=\"").append(sDateFormat.format(endDate)).append("\"").toString();
		}
		Cursor cursor = null;
		try {
			// Any failure while querying or reading rows is printed, and the list is returned
			// holding the rows mapped before the failure.
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				String absPathTemp = cursor.getString(cursor
						.getColumnIndex("remote_file_abs_path"));
				String modifyTimeTemp = cursor.getString(cursor
						.getColumnIndex("remote_file_modify_time"));
				// The name and parent path are read here, but the values are not assigned to
				// anything.
				cursor.getString(cursor
						.getColumnIndex("remote_file_name"));
				cursor.getString(cursor
						.getColumnIndex("remote_file_parent_path"));
				long fileSizeTemp = cursor.getLong(cursor
						.getColumnIndex("remote_file_size"));
				RemoteFileType remoteFileTypeTemp = RemoteFileType.getObject(
						cursor.getInt(cursor.getColumnIndex(
								"remote_file_type")));
				String remoteFileUsbKeyTemp = cursor.getString(cursor
						.getColumnIndex("remote_file_usb_key"));
				String createDateStr = cursor.getString(cursor
						.getColumnIndex("create_time"));
				String lastUpdateDateStr = cursor.getString(cursor
						.getColumnIndex("t_last_update_time"));
				Date createTime = null;
				Date lastUpdateTime = null;
				// If the first parse fails, both dates stay null; if only the second fails, the
				// object gets a creation time but no last-update time.
				try {
					createTime = sDateFormat.parse(createDateStr);
					lastUpdateTime = sDateFormat.parse(lastUpdateDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				RemoteFile remoteFile = new RemoteFile();
				remoteFile.setId(id);
				// The directory flag comes only from the stored type, and only TYPE_DIR sets it to
				// true.
				remoteFile.setDirectory(remoteFileTypeTemp == RemoteFileType.TYPE_DIR ? true : false);
				remoteFile.setAbsolutePath(absPathTemp);
				remoteFile.setModifyTime(modifyTimeTemp);
				remoteFile.setSize(fileSizeTemp);
				remoteFile.setRemoteFileType(remoteFileTypeTemp);
				remoteFile.setUsbKey(remoteFileUsbKeyTemp);
				remoteFile.setCreateTime(createTime);
				remoteFile.setLastUpdateTime(lastUpdateTime);
				remoteFileList.add(remoteFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return remoteFileList;
	}

	public List<RemoteFile> getByParentPath(String usbKey, String parentPath) {
		List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
		// An empty path or key returns an empty list without querying.
		if (TextUtils.isEmpty(parentPath) || TextUtils.isEmpty(usbKey)) {
			return remoteFileList;
		}
		String parentPathTemp = FileUtil.formatFilePath(parentPath, "/");
		// The lookup uses exact equality, so the path is ended with "/"; for example "docs/a"
		// becomes "docs/a/", and only rows whose stored parent path has the same form match.
		if (!parentPathTemp.endsWith("/")) {
			parentPathTemp += "/";
		}
		String sql = new StringBuilder("select *").append(" from ")
				.append("t_remote_file")
				.append(" where ").append("remote_file_parent_path")
				.append("=? and ")
				.append("remote_file_usb_key")
				.append("=?")
				.toString();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { parentPathTemp, usbKey });
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				String absPathTemp = cursor.getString(cursor
						.getColumnIndex("remote_file_abs_path"));
				String modifyTimeTemp = cursor.getString(cursor
						.getColumnIndex("remote_file_modify_time"));
				cursor.getString(cursor
						.getColumnIndex("remote_file_name"));
				cursor.getString(cursor
						.getColumnIndex("remote_file_parent_path"));
				long fileSizeTemp = cursor.getLong(cursor
						.getColumnIndex("remote_file_size"));
				RemoteFileType remoteFileTypeTemp = RemoteFileType.getObject(
						cursor.getInt(cursor.getColumnIndex(
								"remote_file_type")));
				String remoteFileUsbKeyTemp = cursor.getString(cursor
						.getColumnIndex("remote_file_usb_key"));
				String createDateStr = cursor.getString(cursor
						.getColumnIndex("create_time"));
				String lastUpdateDateStr = cursor.getString(cursor
						.getColumnIndex("t_last_update_time"));
				Date createDate = null;
				Date lastUpdateDate = null;
				try {
					createDate = sDateFormat.parse(createDateStr);
					lastUpdateDate = sDateFormat.parse(lastUpdateDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				RemoteFile remoteFile = new RemoteFile();
				remoteFile.setId(id);
				remoteFile.setDirectory(remoteFileTypeTemp == RemoteFileType.TYPE_DIR ? true : false);
				remoteFile.setAbsolutePath(absPathTemp);
				remoteFile.setModifyTime(modifyTimeTemp);
				remoteFile.setSize(fileSizeTemp);
				remoteFile.setRemoteFileType(remoteFileTypeTemp);
				remoteFile.setUsbKey(remoteFileUsbKeyTemp);
				remoteFile.setCreateTime(createDate);
				remoteFile.setLastUpdateTime(lastUpdateDate);
				remoteFileList.add(remoteFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return remoteFileList;
	}
	
	/**
	 * Finds rows by key plus the normalised absolute path and overwrites their size, modify time,
	 * type and name; the creation and last-update times are left as they were.
	 */
	public int update(String usbKey, RemoteFile remoteFile) {
		int updateRow = 0;
		synchronized (lock) {
			if (TextUtils.isEmpty(usbKey)) {
				return updateRow;
			}
			ContentValues contentValues = new ContentValues();
			// These reads happen before the try, so an exception raised by them reaches the
			// caller.
			contentValues.put("remote_file_size", remoteFile.getSize());
			contentValues.put("remote_file_modify_time", remoteFile.getModifyTime());
			contentValues.put("remote_file_type", remoteFile.getRemoteFileType().getValue());
			contentValues.put("remote_file_name", remoteFile.getName());
			try {
				updateRow = sqLiteDatabase.update(
						"t_remote_file", 
						contentValues,  
						new StringBuilder("remote_file_usb_key")
						.append("= ? and ")
						.append("remote_file_abs_path")
						.append(" = ? ")
						.toString(), 
						new String[] { usbKey, FileUtil.formatFilePath(remoteFile.getAbsolutePath(), "/") });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return updateRow;
		}
	}

	/**
	 * Returns true only when at least one row was removed; no match and a caught exception both
	 * give false.
	 */
	public boolean delete(String usbKey, String fileAbsPath) {
		synchronized (lock) {
			long result = -1;
			try {
				result = sqLiteDatabase.delete(
						"t_remote_file", 
						new StringBuilder("remote_file_usb_key")
						.append(" = ? and ")
						.append("remote_file_abs_path")
						.append(" = ? ")
						.toString(), 
						new String[] { usbKey, FileUtil.formatFilePath(fileAbsPath, "/") });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result > 0;
		}
	}
	
	/**
	 * Removes every row for the given key, returning true only if at least one was removed.
	 */
	public boolean deleteAll(String usbKey) {
		synchronized (lock) {
			long result = -1;
			try {
				result = sqLiteDatabase.delete(
						"t_remote_file", 
						new StringBuilder("remote_file_usb_key")
						.append(" = ?")
						.toString(), 
						new String[] { usbKey });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result > 0;
		}
	}
	
	/**
	 * A null where clause deletes every row in t_remote_file for all keys; the returned count
	 * decides the boolean.
	 */
	public boolean deleteAll() {
		synchronized (lock) {
			long result = -1;
			try {
				result = sqLiteDatabase.delete(
						"t_remote_file", 
						null, 
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result > 0;
		}
	}

	/**
	 * Counts rows by key and path, returning false on an empty argument or an error; the path is
	 * bound exactly as given, without formatFilePath, so it matches only a stored path that is
	 * already in the same form.
	 */
	public boolean hasData(String usbKey, String fileAbsPath) {
		if (TextUtils.isEmpty(fileAbsPath) || TextUtils.isEmpty(usbKey)) {
			return false;
		}
		String sql = new StringBuilder("select count(*) from ")
				.append("t_remote_file")
				.append(" where ").append("remote_file_abs_path")
				.append("=? and ")
				.append("remote_file_usb_key")
				.append("=?").toString();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { fileAbsPath, usbKey });
			cursor.moveToFirst();
			long count = cursor.getLong(0);
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

}
