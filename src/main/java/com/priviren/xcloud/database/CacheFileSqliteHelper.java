/*
 * Stores and reads records that map a cache URL to a local file path, kept in table t_cache_file
 * of the SQLite database opened through LocalSqLiteHelper. The constructor opens one writable
 * database, which is kept for the object's life. Each method builds its own statement, catches
 * every exception and returns a default (-1, false, null, an empty list or 0) instead of throwing.
 * Times are stored as text in the yyyy-MM-dd HH:mm:ss pattern, which sorts in time order as a
 * string, so ordering by local_file_update_time gives newest first. save relies on hasData to keep
 * one row per URL.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.CacheFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 缓存文件sqlite数据库操作类
 */
public class CacheFileSqliteHelper {

	private LocalSqLiteHelper localSqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;

	/**
	 * One formatter writes and parses every stored time, so reads and writes always use the same
	 * pattern.
	 */
	private SimpleDateFormat sDateFormat;
	
	private boolean isClosed;

	public CacheFileSqliteHelper(Context context) {
		
		localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
		
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			
			// If opening fails, sqLiteDatabase stays null; every later query then throws inside
			// its own try block and returns that method's default.
			sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 提供关闭的接口
	 */
	public void close(){
		
		// isClosed is set only by a close that completes without an exception, so a failed close
		// can be tried again. After a close, the other methods fall into their catch blocks and
		// return their defaults.
		if(!isClosed){
			try {
				if(localSqLiteHelper!=null)
					localSqLiteHelper.close();
				if(sqLiteDatabase!=null)
					sqLiteDatabase.close();
				isClosed=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * 存储一个缓存文件类的对象信息
	 * 
	 * @param cacheFile
	 *            缓存文件类对象
	 * @return 返回记录的行号
	 */
	public long save(CacheFile cacheFile) {
		
		long rowId = -1;
		// A record needs both a URL and a local path; without them nothing is written and -1 is
		// returned.
		if (cacheFile == null || TextUtils.isEmpty(cacheFile.getUrl())
				|| TextUtils.isEmpty(cacheFile.getLocalAbsPath())) {
			return rowId;
		}

		// Keeps one row per URL: an existing URL returns -1 without writing. A failed lookup does
		// the same, because hasData reports true when its query throws. Use update to change an
		// existing row.
		if (hasData(cacheFile.getUrl())) {
			return rowId;
		}

		ContentValues values = new ContentValues();
		values.put("local_file_url", cacheFile.getUrl());
		values.put("cache_file_local_AbsPath", cacheFile.getLocalAbsPath());
		// Create and update times start out equal, so a new row sorts among the others by its
		// insert time.
		String nowTime = sDateFormat.format(System.currentTimeMillis());
		values.put("local_file_create_time", nowTime);
		values.put("local_file_update_time", nowTime);

		try {
			// insert itself returns -1 on failure, so rowId stays -1 whether the error is reported
			// that way or thrown.
			rowId = sqLiteDatabase.insert(
					"t_cache_file", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
		
	}

	/**
	 * 更新一个缓存文件类的对象信息
	 * 
	 * @param cacheFile
	 *            缓存文件类对象
	 * @return 是否更新成功
	 */
	public boolean update(CacheFile cacheFile) {
		
		boolean result = false;
		int count = 0;

		if (cacheFile == null || TextUtils.isEmpty(cacheFile.getUrl())) {
			return result;
		}

		// Only the path and the update time change; the create time is kept, and a null path is
		// written as null.
		ContentValues values = new ContentValues();
		values.put("cache_file_local_AbsPath",
				cacheFile.getLocalAbsPath());
		String nowTime = sDateFormat.format(System.currentTimeMillis());
		values.put("local_file_update_time", nowTime);

		try {
			// Rows are matched by URL; when no row matches, count stays 0 and the result is false.
			count = sqLiteDatabase.update(
					"t_cache_file", values,
					"local_file_url= ? ",
					new String[] { String.valueOf(cacheFile.getUrl()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (count > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 获取指定路径在缓存文件中的本地路径信息
	 * 
	 * @param url
	 *            缓存路径
	 * @return 缓存文件对象
	 */
	public CacheFile get(String url) {
		
		CacheFile cacheFile = null;

		if (TextUtils.isEmpty(url)) {
			return cacheFile;
		}

		// Ordering newest first means that if several rows share the URL, the most recently
		// updated one is returned.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("select * from ");
		sBuffer.append("t_cache_file");
		sBuffer.append(" where ");
		sBuffer.append("local_file_url");
		sBuffer.append(" = ?");
		sBuffer.append(" order by ");
		sBuffer.append("local_file_update_time" + " desc");

		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), new String[] { url });
			if (cursor.moveToFirst()) {
				long rowId = cursor.getLong(cursor
						.getColumnIndex("id"));
				String myUrl = cursor.getString(cursor
						.getColumnIndex("local_file_url"));
				String absPath = cursor.getString(cursor
						.getColumnIndex("cache_file_local_AbsPath"));

				String createTime = cursor
						.getString(cursor
								.getColumnIndex("local_file_create_time"));
				String updateTime = cursor
						.getString(cursor
								.getColumnIndex("local_file_update_time"));

				Date myCreateTime = null;
				Date myUpdateTime = null;

				// Both dates are parsed in one try block, so a bad create time also leaves the
				// update time null; the record is still built.
				try {
					myCreateTime = sDateFormat.parse(createTime);
					myUpdateTime = sDateFormat.parse(updateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				cacheFile = new CacheFile(myUrl, absPath, myUpdateTime);
				cacheFile.setCreateTime(myCreateTime);
				cacheFile.setId(rowId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return cacheFile;
	}

	/**
	 * 获取表格中的全部数据，按更新时间倒序排序
	 * 
	 * @return 缓存文件列表数据
	 */
	public List<CacheFile> getAll() {
		// Returned empty, not null, when the table has no rows or the query fails.
		List<CacheFile> hashMap = new ArrayList<CacheFile>();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("select * from ");
		sBuffer.append("t_cache_file");
		sBuffer.append(" order by ");
		sBuffer.append("local_file_update_time" + " desc");

		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), null);
			if (cursor.moveToFirst()) {
				// Walks from the first row until past the last, building each record the same way
				// as get.
				while (!cursor.isAfterLast()) {
					long rowId = cursor.getLong(cursor
							.getColumnIndex("id"));
					String url = cursor.getString(cursor
							.getColumnIndex("local_file_url"));
					String absPath = cursor
							.getString(cursor
									.getColumnIndex("cache_file_local_AbsPath"));

					String createTime = cursor
							.getString(cursor
									.getColumnIndex("local_file_create_time"));
					String updateTime = cursor
							.getString(cursor
									.getColumnIndex("local_file_update_time"));

					Date myCreateTime = null;
					Date myUpdateTime = null;

					try {
						myCreateTime = sDateFormat.parse(createTime);
						myUpdateTime = sDateFormat.parse(updateTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					CacheFile cacheFile = new CacheFile(url, absPath,
							myUpdateTime);
					cacheFile.setCreateTime(myCreateTime);
					cacheFile.setId(rowId);
					hashMap.add(cacheFile);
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

		return hashMap;
	}

	/**
	 * 获取表格中的总条数
	 * 
	 * @return 总条数
	 */
	public long getCount() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("select count(*) from ");
		sBuffer.append("t_cache_file");

		Cursor cursor = null;
		long count = 0;
		try {
			// count(*) always yields exactly one row, so reading column 0 after moveToFirst is
			// enough; on an error the count stays 0.
			cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * 删除指定key的一条数据
	 * 
	 * @param url
	 *            缓存路径
	 * @return 是否删除成功
	 */
	public boolean delete(String url) {
		
		boolean result = false;
		if (TextUtils.isEmpty(url)) {
			return result;
		}

		long count = -1;
		try {
			// The result is true only when at least one row with this URL was removed.
			count = sqLiteDatabase.delete(
					"t_cache_file",
					"local_file_url = ?",
					new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (count > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 清空全部缓存文件数据
	 * 
	 * @return 是否清除成功
	 */
	public boolean deleteAll() {
		long count = -1;
		try {
			count = sqLiteDatabase.delete(
					"t_cache_file", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty table also gives false, because zero rows were deleted even though the call
		// succeeded.
		return count > 0;
	}

	/**
	 * 指定key的数据，是否已经在表中存在
	 * 
	 * @param url
	 *            缓存路径
	 * @return 是否存在
	 */
	public boolean hasData(String url) {
		boolean result = false;

		if (TextUtils.isEmpty(url)) {
			return result;
		}

		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("select count(*) from ");
		sBuffer.append("t_cache_file");
		sBuffer.append(" where ");
		sBuffer.append("local_file_url");
		sBuffer.append("=?");

		Cursor cursor = null;
		try {
			// Any positive count means the URL is present, so duplicate rows also count as
			// present.
			cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), new String[] { url });
			cursor.moveToFirst();
			long count = cursor.getLong(0);
			if (count > 0) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 查询失败时视为已存在
			result = true;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

}
