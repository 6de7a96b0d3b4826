/*
 * Stores upload tasks as rows of the t_upload_list table in a local SQLite database and reads them
 * back as UploadFile objects. The constructor opens one writable database handle, and every method
 * uses it until close(). Rows are matched by local file path plus destination device key. save()
 * refuses a second unfinished row for the same pair, and pause/resume rewrite the status column in
 * bulk, filtered by device and by the current status. save, update, pause and resume take a static
 * lock and reads do not; most failures are printed and returned as -1, 0, false, null or an empty
 * list rather than thrown.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.UploadFile;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadFileListSqliteHelper {

	/**
	 * Opened once in the constructor and shared by every query; it stays null if
	 * getWritableDatabase threw there.
	 */
	private SQLiteDatabase sqLiteDatabase;

	private LocalSqLiteHelper localSqLiteHelper;

	/**
	 * Set only after both closes returned without an exception, so a close that threw can be
	 * attempted again.
	 */
	private boolean isClosed;

	/**
	 * One formatter is used to write and parse every timestamp, so stored times are fixed-width
	 * text. That makes "order by create_time" on the text sort them in time order.
	 */
	private SimpleDateFormat sDateFormat;

	/**
	 * Static, so save, update, pause and resume serialize against each other across every instance
	 * of this helper, not just within one.
	 */
	private static final Object lock = new Object();

	public UploadFileListSqliteHelper(Context context) {
		// Opens the file xcloud.db at version 14 through LocalSqLiteHelper.
		this.localSqLiteHelper = new LocalSqLiteHelper(context,
				"xcloud.db", null, 14);
		this.sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A failure here is only printed, so the object is still built, with a null database
			// handle.
			this.sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the helper first, then the database handle; later calls do nothing once isClosed is
	 * true.
	 */
	public void close() {
		if (!this.isClosed) {
			try {
				if (this.localSqLiteHelper != null) {
					this.localSqLiteHelper.close();
				}
				if (this.sqLiteDatabase != null) {
					this.sqLiteDatabase.close();
				}
				this.isClosed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isClosed() {
		return this.isClosed;
	}

	/**
	 * 保存一条新的上传任务
	 */
	public long save(UploadFile uploadFile) {
		// Returns the new row id, or -1 when the path or device key is empty, when an unfinished
		// row for the pair already exists, or when the insert fails.
		synchronized (lock) {
			long result = -1;
			String uploadFileLocalPath = uploadFile.getUploadFileLocalPath();
			String destDeviceKey = uploadFile.getDestDeviceKey();
			if ((uploadFile != null)
					&& !TextUtils.isEmpty(uploadFileLocalPath)
					&& !TextUtils.isEmpty(destDeviceKey)) {
				// 检查该文件与该设备是否已经有未传输成功的记录，如果是，则不再保存
				boolean hasSave = this.hasUploadFile(
						uploadFile.getUploadFileLocalPath(),
						uploadFile.getDestDeviceKey(),
						TransmissionStatus.SUCCESS, false);
				// The check counts rows whose status is not SUCCESS. So for path /a and device K,
				// an existing SUCCESS row still lets a new task be inserted, while an existing
				// WAITING or paused row makes save return -1.
				if (!hasSave) {
					// 不存在未传输成功的记录，开始保存新的纪录
					ContentValues contentValues = new ContentValues();
					// 任务类型、备份、或上传备份
					contentValues.put("upload_task_type",
							uploadFile.getTransmissionTaskType().getValue());
					// 目标设备key字段
					contentValues.put("upload_dest_device_key",
							uploadFile.getDestDeviceKey());
					// xcloud的远程路径字段
					contentValues.put("upload_file_remote_path",
							uploadFile.getUploadFileRemotePath());
					// 本地文件路径
					contentValues.put("upload_file_local_path",
							uploadFile.getUploadFileLocalPath());
					// 文件名字段
					contentValues.put("file_name",
							uploadFile.getFileName());
					// 文件大小字段
					contentValues.put("upload_file_size",
							uploadFile.getFileSize());
					// 已上传文件大小字段
					contentValues.put("uploaded_file_size",
							uploadFile.getTransferredFileSize());
					// 文件上传状态
					contentValues.put("upload_transmission_status",
							uploadFile.getTransmissionStatus().getValue());
					// 创建时间
					String createTime = this.sDateFormat.format(System
							.currentTimeMillis());
					// Created and last-update times come from two separate clock reads, so they
					// can differ if a second boundary falls between them.
					contentValues
							.put("create_time", createTime);
					// 最后更新时间
					String lastUpdateTime = this.sDateFormat.format(System
							.currentTimeMillis());
					contentValues.put("t_last_update_time",
							lastUpdateTime);
					try {
						// SQLiteDatabase.insert itself returns -1 on a database error, which
						// matches the value used for a rejected input.
						result = this.sqLiteDatabase.insert(
								"t_upload_list", null,
								contentValues);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}
	}

	/**
	 * Synchronized on this instance and then on the shared lock inside the delegate; returns the
	 * number of rows updated, or 0 for null input or failure.
	 */
	public synchronized int update(UploadFile uploadFile) {
		return this.updateUploadedSizeById(uploadFile);
	}

	/**
	 * @param isThisStatus
	 *            该状态，或者非该状态
	 */
	public List<UploadFile> getAll(TransmissionStatus transmissionStatus,
			boolean isThisStatus, String destDeviceKeyQuery, boolean isOrderDesc) {
		// Returns rows for one device whose status equals (isThisStatus true) or differs from the
		// given status, sorted by create_time. Example: (SUCCESS, false, "K", true) builds "...
		// upload_dest_device_key=? and upload_transmission_status<>S order by create_time desc",
		// where S is SUCCESS's value.
		List<UploadFile> resultList = new ArrayList<UploadFile>();
		// 查询的状态为空，直接返回
		if (transmissionStatus == null) {
			return resultList;
		}
		String sql = "select * from t_upload_list where "
				+ "upload_dest_device_key=? and ";
		// 默认按照倒序查询
		String orderStr = "desc";
		if (!isOrderDesc) {
			orderStr = "asc";
		}
		if (isThisStatus) {
			sql += "upload_transmission_status" + "=";
		} else {
			sql += "upload_transmission_status" + "<>";
		}
		// The status value is put into the SQL as a number, while the device key is bound through
		// the ? placeholder.
		sql += transmissionStatus.getValue() + " order by "
				+ "create_time" + " " + orderStr;
		Cursor cursor = null;
		try {
			cursor = this.sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(destDeviceKeyQuery) });
			// moveToFirst returns false for an empty result, which leaves the list empty.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(cursor
							.getColumnIndex("id"));
					String uploadAbsolutLocalPath = cursor
							.getString(cursor
									.getColumnIndex("upload_file_local_path"));
					String uploadRemoteAbsolutePath = cursor
							.getString(cursor
									.getColumnIndex("upload_file_remote_path"));
					String fileName = cursor.getString(cursor
							.getColumnIndex("file_name"));
					long fileSize = cursor
							.getLong(cursor
									.getColumnIndex("upload_file_size"));
					long uploadedFileSize = cursor
							.getLong(cursor
									.getColumnIndex("uploaded_file_size"));
					TransmissionStatus transmissionStatusTemp = TransmissionStatus
							.getObjectByValue(cursor.getInt(cursor
									.getColumnIndex("upload_transmission_status")));
					String createDateStr = cursor.getString(cursor
							.getColumnIndex("create_time"));
					String lastUpdateDateStr = cursor
							.getString(cursor
									.getColumnIndex("t_last_update_time"));
					String destDeviceKey = cursor.getString(cursor
							.getColumnIndex("upload_dest_device_key"));
					TransmissionTaskType transmissionTaskType = TransmissionTaskType
							.getObjectByValue(cursor
									.getInt(cursor
											.getColumnIndex("upload_task_type")));

					Date createDate = null;
					Date lastUpdateDate = null;
					// A ParseException on create_time skips the last-update parse, leaving both
					// dates null. A null column value makes parse throw a non-ParseException,
					// which the outer catch takes, ending the loop with only the rows already
					// added.
					try {
						createDate = this.sDateFormat.parse(createDateStr);
						lastUpdateDate = this.sDateFormat
								.parse(lastUpdateDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The constructor takes the remote path before the local path; id, last update
					// time, device key and task type are set afterwards.
					UploadFile uploadFile = new UploadFile(
							uploadRemoteAbsolutePath, uploadAbsolutLocalPath,
							fileName, fileSize, uploadedFileSize,
							transmissionStatusTemp, createDate);
					uploadFile.setId(id);
					uploadFile.setLastUpdateTime(lastUpdateDate);
					uploadFile.setDestDeviceKey(destDeviceKey);
					uploadFile.setTransmissionTaskType(transmissionTaskType);
					resultList.add(uploadFile);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return resultList;
	}

	public List<UploadFile> getAll() {
		List<UploadFile> resultList = new ArrayList<UploadFile>();
		// Reads every device's rows. The desc applies only to create_time, so rows are grouped by
		// status ascending and are newest first within each status.
		String sql = "select * from t_upload_list order by "
				+ "upload_transmission_status" + ","
				+ "create_time" + " desc";
		Cursor cursor = null;
		try {
			cursor = this.sqLiteDatabase.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(cursor
							.getColumnIndex("id"));
					String uploadAbsolutLocalPath = cursor
							.getString(cursor
									.getColumnIndex("upload_file_local_path"));
					String uploadRemoteAbsolutePath = cursor
							.getString(cursor
									.getColumnIndex("upload_file_remote_path"));
					String fileName = cursor.getString(cursor
							.getColumnIndex("file_name"));
					long fileSize = cursor
							.getLong(cursor
									.getColumnIndex("upload_file_size"));
					long uploadedFileSize = cursor
							.getLong(cursor
									.getColumnIndex("uploaded_file_size"));
					TransmissionStatus transmissionStatus = TransmissionStatus
							.getObjectByValue(cursor.getInt(cursor
									.getColumnIndex("upload_transmission_status")));
					String createDateStr = cursor.getString(cursor
							.getColumnIndex("create_time"));
					String lastUpdateDateStr = cursor
							.getString(cursor
									.getColumnIndex("t_last_update_time"));
					String destDeviceKey = cursor.getString(cursor
							.getColumnIndex("upload_dest_device_key"));
					TransmissionTaskType transmissionTaskType = TransmissionTaskType
							.getObjectByValue(cursor
									.getInt(cursor
											.getColumnIndex("upload_task_type")));

					Date createDate = null;
					Date lastUpdateDate = null;
					try {
						createDate = this.sDateFormat.parse(createDateStr);
						lastUpdateDate = this.sDateFormat
								.parse(lastUpdateDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					UploadFile uploadFile = new UploadFile(
							uploadRemoteAbsolutePath, uploadAbsolutLocalPath,
							fileName, fileSize, uploadedFileSize,
							transmissionStatus, createDate);
					uploadFile.setId(id);
					uploadFile.setLastUpdateTime(lastUpdateDate);
					uploadFile.setDestDeviceKey(destDeviceKey);
					uploadFile.setTransmissionTaskType(transmissionTaskType);
					resultList.add(uploadFile);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return resultList;
	}

	/**
	 * Returns 0 both for an empty table and when the query fails.
	 */
	public long getCount() {
		String sql = "select count(*) from t_upload_list";
		Cursor cursor = null;
		long result = 0;
		try {
			cursor = this.sqLiteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			result = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据id删除记录
	 */
	public boolean deleteById(long id) {
		long result = -1;
		try {
			// delete returns the number of rows removed, so the result is true only if the id
			// matched a row.
			result = this.sqLiteDatabase.delete("t_upload_list",
					"id" + " = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (result <= 0) ? false : true;
	}

	/**
	 * 清除目标设备上符合状态条件的记录
	 * 
	 * @param isThisStatus
	 *            是根据该状态来删除，还是非该状态来达到目的
	 */
	public boolean deleteAll(TransmissionStatus transmissionStatus,
			boolean isThisStatus, String destDeviceKey) {
		// Either status or device key missing returns false without touching the table. Unlike the
		// other filters, the status here is passed as a bound text argument.
		if ((transmissionStatus == null) || (TextUtils.isEmpty(destDeviceKey))) {
			return false;
		}
		long result = -1;
		String isThisStatusSign = "=";
		if (!isThisStatus) {
			isThisStatusSign = "<>";
		}
		try {
			result = this.sqLiteDatabase.delete(
					"t_upload_list",
					"upload_transmission_status" + " "
							+ isThisStatusSign + " ?  and "
							+ "upload_dest_device_key" + " = ? ",
					new String[] { String.valueOf(transmissionStatus.getValue()),
							destDeviceKey });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (result <= 0) ? false : true;
	}

	/**
	 * 清除所有的记录
	 */
	public boolean deleteAll() {
		long result = -1;
		try {
			// A null where clause removes every row. The result is false both for an already empty
			// table and on failure.
			result = this.sqLiteDatabase.delete("t_upload_list",
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result > 0;
	}

	/**
	 * 判断上传文件列表中，是否已经有该文件的记录
	 * 
	 * @param uploadAbsolutePath
	 *            上传文件的绝对路径
	 * @param destDeviceKey
	 *            上传目的设备key
	 * @return 有记录，或者没有记录
	 */
	public boolean hasUploadFile(String uploadAbsolutePath,
			String destDeviceKey, TransmissionStatus transmissionStatus,
			boolean isThisStatus) {
		// Counts rows for the path and device whose status equals or differs from the given one.
		// Empty inputs, a null status or a failed query all give false.
		boolean result = false;
		if (TextUtils.isEmpty(uploadAbsolutePath)
				|| TextUtils.isEmpty(destDeviceKey) || (transmissionStatus == null)) {
			return result;
		}
		String sql = "select count(*) from t_upload_list where "
				+ "upload_file_local_path=? and "
				+ "upload_dest_device_key=?";
		if (isThisStatus) {
			sql += " and " + "upload_transmission_status" + "="
					+ transmissionStatus.getValue();
		} else {
			sql += " and " + "upload_transmission_status" + "<>"
					+ transmissionStatus.getValue();
		}
		Cursor cursor = null;
		try {
			cursor = this.sqLiteDatabase.rawQuery(sql, new String[] {
					uploadAbsolutePath, destDeviceKey });
			cursor.moveToFirst();
			if (cursor.getLong(0) <= 0) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * isFinishTask true looks only at SUCCESS rows and false at every non-SUCCESS row. Only the
	 * first row the cursor returns is built, and with no order by, which of several matches that
	 * is is not defined. Returns null when nothing matches or the inputs are empty.
	 */
	public UploadFile getUploadFile(String uploadAbsolutePath,
			String destDeviceKey, boolean isFinishTask) {
		UploadFile uploadFile = null;
		if (TextUtils.isEmpty(uploadAbsolutePath)
				|| TextUtils.isEmpty(destDeviceKey)) {
			return uploadFile;
		}
		String sql = "select * from t_upload_list where "
				+ "upload_file_local_path=? and "
				+ "upload_dest_device_key=?";
		if (isFinishTask) {
			sql += " and " + "upload_transmission_status" + "="
					+ TransmissionStatus.SUCCESS.getValue();
		} else {
			sql += " and " + "upload_transmission_status" + "<>"
					+ TransmissionStatus.SUCCESS.getValue();
		}
		Cursor cursor = null;
		try {
			cursor = this.sqLiteDatabase.rawQuery(sql, new String[] {
					uploadAbsolutePath, destDeviceKey });
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				String uploadAbsolutLocalPath = cursor
						.getString(cursor
								.getColumnIndex("upload_file_local_path"));
				String uploadRemoteAbsolutePath = cursor
						.getString(cursor
								.getColumnIndex("upload_file_remote_path"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("file_name"));
				long fileSize = cursor.getLong(cursor
						.getColumnIndex("upload_file_size"));
				long uploadedFileSize = cursor
						.getLong(cursor
								.getColumnIndex("uploaded_file_size"));
				TransmissionStatus transmissionStatus = TransmissionStatus
						.getObjectByValue(cursor.getInt(cursor
								.getColumnIndex("upload_transmission_status")));
				String createDateStr = cursor.getString(cursor
						.getColumnIndex("create_time"));
				String lastUpdateDateStr = cursor
						.getString(cursor
								.getColumnIndex("t_last_update_time"));
				String destDeviceKeyTmp = cursor.getString(cursor
						.getColumnIndex("upload_dest_device_key"));
				TransmissionTaskType transmissionTaskType = TransmissionTaskType
						.getObjectByValue(cursor.getInt(cursor
								.getColumnIndex("upload_task_type")));

				Date createDate = null;
				Date lastUpdateDate = null;
				try {
					createDate = this.sDateFormat.parse(createDateStr);
					lastUpdateDate = this.sDateFormat.parse(lastUpdateDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				uploadFile = new UploadFile(uploadRemoteAbsolutePath,
						uploadAbsolutLocalPath, fileName, fileSize,
						uploadedFileSize, transmissionStatus, createDate);
				uploadFile.setId(id);
				uploadFile.setLastUpdateTime(lastUpdateDate);
				uploadFile.setDestDeviceKey(destDeviceKeyTmp);
				uploadFile.setTransmissionTaskType(transmissionTaskType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return uploadFile;
	}

	/**
	 * Same pair lookup as above, but rows in any status count.
	 */
	public boolean hasUploadFile(String uploadAbsolutePath, String destDeviceKey) {
		boolean result = false;
		if (TextUtils.isEmpty(uploadAbsolutePath)
				|| TextUtils.isEmpty(destDeviceKey)) {
			return result;
		}
		String sql = "select count(*) from t_upload_list where "
				+ "upload_file_local_path=? and "
				+ "upload_dest_device_key=?";
		Cursor cursor = null;
		try {
			cursor = this.sqLiteDatabase.rawQuery(sql, new String[] {
					uploadAbsolutePath, destDeviceKey });
			cursor.moveToFirst();
			if (cursor.getLong(0) <= 0) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	public boolean hasUploadFile(long id) {
		boolean result = false;
		// Ids of zero or below return false without a query; the id is concatenated into the SQL
		// as a number.
		if (id <= 0) {
			return result;
		}
		String sql = "select count(*) from t_upload_list where "
				+ "id" + "=" + id;
		Cursor cursor = null;
		try {
			cursor = this.sqLiteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getLong(0) <= 0) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 更新上传文件的上传大小、状态和Md5
	 */
	private int updateUploadedSizeById(UploadFile uploadFile) {
		// Writes the transferred size, status, MD5 and last update time to the row whose id equals
		// uploadFile.getId(), and returns the number of rows changed. Null input returns 0.
		synchronized (lock) {
			int result = 0;
			if (uploadFile != null) {
				ContentValues contentValues = new ContentValues();
				// 已上传文件大小字段
				contentValues.put("uploaded_file_size",
						uploadFile.getTransferredFileSize());
				// 文件上传状态
				contentValues.put("upload_transmission_status", uploadFile
						.getTransmissionStatus().getValue());
				// Md5
				contentValues.put("upload_md5",
						uploadFile.getMd5());
				// 最后更新时间
				uploadFile.setLastUpdateTime(new Date());
				// The object's in-memory last update time and the stored text come from two
				// separate clock reads.
				String lastUpdateTime = this.sDateFormat.format(System
						.currentTimeMillis());
				contentValues.put("t_last_update_time",
						lastUpdateTime);
				try {
					result = this.sqLiteDatabase
							.update("t_upload_list", contentValues,
									"id" + "= ? ",
									new String[] { String.valueOf(uploadFile
											.getId()) });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	/**
	 * 暂停指定的上传任务
	 * 
	 * @param destDeviceKey
	 *            目的设备Key
	 * @param uploadLocalAbsolutePathList
	 *            上传文件绝对路径列表
	 * @return 批量暂停成功
	 */
	public boolean pause(String destDeviceKey,
			List<String> uploadLocalAbsolutePathList) {
		// Returns false only for an empty key, a null list or an exception. A list whose paths
		// match no row still returns true, as does an empty list.
		boolean result = true;
		if (TextUtils.isEmpty(destDeviceKey)
				|| (uploadLocalAbsolutePathList == null)) {
			return false;
		}
		synchronized (lock) {
			this.sqLiteDatabase.beginTransaction();
			// All updates share one transaction; an exception in any iteration skips
			// setTransactionSuccessful, so endTransaction rolls back the updates made earlier in
			// the loop.
			try {
				for (String uploadAbsolutePath : uploadLocalAbsolutePathList) {
					ContentValues contentValues = new ContentValues();
					contentValues
							.put("upload_transmission_status",
									TransmissionStatus.FAILED_PAUSED_BY_USER
											.getValue());
					// 最后更新时间
					String lastUpdateTime = this.sDateFormat.format(System
							.currentTimeMillis());
					contentValues.put("t_last_update_time",
							lastUpdateTime);
					// Only rows that are currently WAITING or TRANSMITING become
					// FAILED_PAUSED_BY_USER. SUCCESS, failed and already paused rows keep their
					// status and time.
					this.sqLiteDatabase.update(
							"t_upload_list",
							contentValues,
							"upload_dest_device_key"
									+ "= ? and "
									+ "upload_file_local_path"
									+ "= ? and "
									+ "upload_transmission_status"
									+ " <> "
									+ TransmissionStatus.SUCCESS.getValue()
									+ " and ("
									+ "upload_transmission_status"
									+ " = "
									+ TransmissionStatus.WAITING.getValue()
									+ " or "
									+ "upload_transmission_status"
									+ " = "
									+ TransmissionStatus.TRANSMITING
											.getValue() + ")",
							new String[] { destDeviceKey, uploadAbsolutePath });
				}
				this.sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				this.sqLiteDatabase.endTransaction();
			}
		}
		return result;
	}

	/**
	 * 暂停当前目标设备上所有等待中或传输中的上传任务
	 * 
	 * @param destDeviceKey
	 *            目标设备key
	 * @return 是否暂停成功
	 */
	public boolean pauseAll(String destDeviceKey) {
		// Unlike pause, this runs as one update outside the lock and returns true only when at
		// least one row changed.
		boolean result = false;
		if (TextUtils.isEmpty(destDeviceKey)) {
			return result;
		} else {
			int updateCount = 0;
			ContentValues contentValues = new ContentValues();
			contentValues.put("upload_transmission_status",
					TransmissionStatus.FAILED_PAUSED_BY_USER.getValue());
			// 最后更新时间
			String lastUpdateTime = this.sDateFormat.format(System
					.currentTimeMillis());
			contentValues.put("t_last_update_time", lastUpdateTime);
			try {
				updateCount = this.sqLiteDatabase.update(
						"t_upload_list", contentValues,
						"upload_dest_device_key" + "= ? and "
								+ "upload_transmission_status" + " <> "
								+ TransmissionStatus.SUCCESS.getValue()
								+ " and ("
								+ "upload_transmission_status" + " = "
								+ TransmissionStatus.WAITING.getValue()
								+ " or " + "upload_transmission_status"
								+ " = "
								+ TransmissionStatus.TRANSMITING.getValue()
								+ ")", new String[] { destDeviceKey });
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = updateCount > 0 ? true : false;
		}
		return result;
	}

	/**
	 * 恢复指定的上传任务，并且是某个目标设备上
	 * 
	 * @param destDeviceKey
	 *            目标设备key
	 * @param uploadLocalAbsolutePathList
	 *            上传文件绝对路径列表
	 * @param isResumePausedTask
	 *            是否恢复暂停的任务
	 * @return 全部恢复成功标志
	 */
	public boolean resume(String destDeviceKey,
			List<String> uploadLocalAbsolutePathList, boolean isResumePausedTask) {
		// Returns true unless the key is empty, the list is null or an update throws; paths
		// matching no row do not make it false.
		boolean result = true;
		if (TextUtils.isEmpty(destDeviceKey)
				|| (uploadLocalAbsolutePathList == null)) {
			return false;
		}
		synchronized (lock) {
			this.sqLiteDatabase.beginTransaction();
			try {
				for (String uploadAbsolutePath : uploadLocalAbsolutePathList) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("upload_transmission_status",
							TransmissionStatus.WAITING.getValue());
					// 最后更新时间
					String lastUpdateTime = this.sDateFormat.format(System
							.currentTimeMillis());
					contentValues.put("t_last_update_time",
							lastUpdateTime);
					// Every row except SUCCESS and TRANSMITING becomes WAITING, including rows
					// already WAITING, which only get a new time. Example: a FAILED_PAUSED_BY_USER
					// row with isResumePausedTask false matches the extra clause below and is left
					// unchanged.
					String conditionSql = "upload_dest_device_key"
							+ "= ? and " + "upload_file_local_path"
							+ "= ? and " + "upload_transmission_status"
							+ " <> "
							+ TransmissionStatus.SUCCESS.getValue()
							+ " and " + "upload_transmission_status"
							+ " <> "
							+ TransmissionStatus.TRANSMITING.getValue();
					if (!isResumePausedTask) {
						conditionSql += " and "
								+ "upload_transmission_status"
								+ " <> "
								+ TransmissionStatus.FAILED_PAUSED_BY_USER
										.getValue();
					}
					this.sqLiteDatabase.update("t_upload_list",
							contentValues, conditionSql, new String[] {
									destDeviceKey, uploadAbsolutePath });
				}
				// As in pause, a throw inside the loop rolls back every path already updated in
				// this call.
				this.sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				this.sqLiteDatabase.endTransaction();
			}
		}
		return result;
	}

	/**
	 * 重新启动指定目标设备的所有上传任务
	 * 
	 * @param destDeviceKey
	 *            上传目标设备key
	 * @param isResumePausedTask
	 *            是否重启暂停的任务
	 * @return 是否有任务被重新启动
	 */
	public boolean resumeAll(String destDeviceKey, boolean isResumePausedTask) {
		// The same status filter as resume, applied to all of the device's rows in one update. The
		// result is true when any row changed, and rows already WAITING count, so true does not
		// mean a paused or failed task was restarted.
		boolean result = false;
		if (!TextUtils.isEmpty(destDeviceKey)) {
			int updateCount = 0;
			ContentValues contentValues = new ContentValues();
			contentValues.put("upload_transmission_status",
					TransmissionStatus.WAITING.getValue());
			// 最后更新时间
			String lastUpdateTime = this.sDateFormat.format(System
					.currentTimeMillis());
			contentValues.put("t_last_update_time", lastUpdateTime);
			String conditionSql = "upload_dest_device_key"
					+ "= ? and " + "upload_transmission_status" + " <> "
					+ TransmissionStatus.SUCCESS.getValue() + " and "
					+ "upload_transmission_status" + " <> "
					+ TransmissionStatus.TRANSMITING.getValue();
			if (!isResumePausedTask) {
				conditionSql += " and " + "upload_transmission_status"
						+ " <> "
						+ TransmissionStatus.FAILED_PAUSED_BY_USER.getValue();
			}
			try {
				updateCount = this.sqLiteDatabase.update(
						"t_upload_list", contentValues,
						conditionSql, new String[] { destDeviceKey });
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = (updateCount > 0) ? true : false;
		}
		return result;
	}

}
