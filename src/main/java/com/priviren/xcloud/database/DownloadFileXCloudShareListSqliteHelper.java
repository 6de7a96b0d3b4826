/*
 * Stores records of files downloaded through cloud sharing in the t_download_xcloud_share_list
 * table of xcloud.db, grouped by the sharing user name. The constructor opens one writable
 * database that every method reuses, so close must be called last. save and updateById serialize
 * their writes on a lock shared by all instances, while queries, deletes and the bulk pause/resume
 * updates run without it. Most database errors are printed and swallowed, and the method then
 * returns -1, 0, false or a partial list. Both getAll variants turn cursor rows back into
 * DownloadFile objects and parse the stored timestamp text into dates.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.type.TransmissionStatus;
import com.priviren.xcloud.type.TransmissionTaskType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadFileXCloudShareListSqliteHelper {
	/**
	 * Static, so separate helper instances still serialize against each other; save relies on this
	 * to keep its duplicate check and insert together relative to other saves and updates.
	 */
	private static final Object lock = new Object();
	private SQLiteDatabase sqLiteDatabase;
	private LocalSqLiteHelper localSqLiteHelper;
	/**
	 * SimpleDateFormat is not thread-safe, so every format and parse below locks on this instance.
	 */
	private SimpleDateFormat sDateFormat ;
	/**
	 * Set only after both closes return without an exception; if one throws, it stays false and
	 * close can be called again.
	 */
	private boolean isClosed;

	public DownloadFileXCloudShareListSqliteHelper(Context context) {
		localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		// If opening fails, sqLiteDatabase stays null and each later database call throws inside
		// its method's try, which then returns its failure value.
		try {
			sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}

	public void close(){
		if(!isClosed){
			try {
	            // The helper is closed before the database handle it handed out.
	            if(localSqLiteHelper != null)
	            	localSqLiteHelper.close();
	            if(sqLiteDatabase != null)
	            	sqLiteDatabase.close();
	            
	            isClosed = true;
            } catch (Exception e) {
	            e.printStackTrace();
            }
		}
	}

	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * Produces zero-padded 24-hour text such as yyyy-MM-dd HH:mm:ss, which sorts as plain text in
	 * time order; the order by create_time clauses depend on that.
	 */
	private String formatNow() {
		synchronized (sDateFormat) {
			return sDateFormat.format(System.currentTimeMillis());
		}
	}

	/**
	 * Returns the new row id, or -1 when the input is rejected, when a SUCCESS row already exists
	 * for the same user, remote path and device key, or when the insert fails. Only a finished row
	 * blocks the insert, so an unfinished download for the same file can be saved again as a
	 * second row. A null task type or status throws out of save, because those getters are called
	 * outside the try.
	 */
	public long save(String userName, DownloadFile downloadFile){
		synchronized(lock){
			if (downloadFile == null
					|| TextUtils.isEmpty(downloadFile.getDownloadFileRemotePath())
					|| TextUtils.isEmpty(downloadFile.getDestDeviceKey())
					|| TextUtils.isEmpty(userName)
					|| has(userName, downloadFile.getDownloadFileRemotePath(),
							downloadFile.getDestDeviceKey(), TransmissionStatus.SUCCESS, false))
				return -1;

			long effectRow = -1;

			ContentValues contentValues = new ContentValues();
			//下载者，通过远程分享下载（通过云服务分享下载时，才需要该用户）
			contentValues.put("download_xcloud_share_username", userName);
			//传输任务类型
			contentValues.put("download_task_type", downloadFile.getTransmissionTaskType().getValue());

			//目标设备标识
			contentValues.put("download_dest_device_key", downloadFile.getDestDeviceKey());
			//远程文件路径
			contentValues.put("download_file_remote_path", downloadFile.getDownloadFileRemotePath());
			//本地文件保存路径
			contentValues.put("download_file_local_path", downloadFile.getDownloadFileLocalAbsPath());
			contentValues.put("file_name", downloadFile.getFileName());
			//下载文件总大小
			contentValues.put("download_file_size", downloadFile.getFileSize());
			//下载的文件大小
			contentValues.put("downloaded_file_size", downloadFile.getTransferredFileSize());
			//下载文件传输状态
			contentValues.put("download_transmission_status", downloadFile.getTransmissionStatus().getValue());
			//下载的文件md5码
			contentValues.put("download_md5", downloadFile.getMd5());
			//文件下载信息创建时间
			String createDateStr = formatNow();
			contentValues.put("create_time", createDateStr);
			// 最后修改时间
			String lastUpdateTimeStr = formatNow();
			contentValues.put("t_last_update_time", lastUpdateTimeStr);

			try {
				// insert itself also returns -1 on failure, so effectRow is -1 whether the
				// database reports the error or throws.
				effectRow = sqLiteDatabase.insert("t_download_xcloud_share_list", null, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return effectRow;
		}
	}

	/**
	 * Holds this instance's monitor and then the static lock in updateById, so updates are
	 * serialized with saves from any instance.
	 */
	public synchronized int update(DownloadFile downloadFile) {
		return updateById(downloadFile);
	}

	/**
	 *
	 * 获取未完成或完成的下载记录
	 */
	public List<DownloadFile> getAll(String userName, TransmissionStatus transmissionStatus, boolean isThisStatus, boolean isOrderDesc){
		List<DownloadFile> resultList = new ArrayList<DownloadFile>();
		// Rows are always ordered by create_time; only the direction changes.
		String orderBy = "create_time";

		String sql = "select * from t_download_xcloud_share_list where download_xcloud_share_username=? and ";

		String orderStr = "asc";
		if(isOrderDesc)
			orderStr = "desc";

		// With isThisStatus false and isOrderDesc true, the query becomes "...
		// download_transmission_status<>V order by create_time desc", where V is the status's
		// integer value, so it lists every record except those in that status.
		if(isThisStatus)
			sql += "download_transmission_status=";
		else
			sql += "download_transmission_status<>";

		// The status value is concatenated and the user name is bound. A null status throws here,
		// before the try, so the exception reaches the caller.
		sql += transmissionStatus.getValue() + " order by " + orderBy + " " + orderStr;
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(userName) });
			// An empty result skips the loop and returns an empty list.
			if (cursor.moveToFirst()) {
				do{
					long id = cursor.getLong(cursor.getColumnIndex("id"));
					String downloadFileLocalPath = cursor.getString(cursor.getColumnIndex("download_file_local_path"));
					String downloadFileRemotePath = cursor.getString(cursor.getColumnIndex("download_file_remote_path"));
					String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
					long downloadFileSize = cursor.getLong(cursor.getColumnIndex("download_file_size"));
					long downloadedFileSize = cursor.getLong(cursor.getColumnIndex("downloaded_file_size"));
					TransmissionStatus transmissionStatusTemp = TransmissionStatus.getObjectByValue(cursor.getInt(cursor.getColumnIndex("download_transmission_status")));
					String createDateStr = cursor.getString(cursor.getColumnIndex("create_time"));
					String lastUpdateTimeStr = cursor.getString(cursor.getColumnIndex("t_last_update_time"));
					String md5 = cursor.getString(cursor.getColumnIndex("download_md5"));
					String downloadDestDeviceKey = cursor.getString(cursor.getColumnIndex("download_dest_device_key"));

					TransmissionTaskType transmissionTaskType = TransmissionTaskType.getObjectByValue(cursor.getInt(cursor.getColumnIndex("download_task_type")));

					Date createDate = null;
					Date lastUpdateTimeDate = null;
					// A ParseException leaves the date still unparsed as null for that row only,
					// and the row is still added. Any other exception is caught by the outer
					// catch, which ends the loop and returns the rows read so far.
					try {
						synchronized (sDateFormat) {
							createDate = sDateFormat.parse(createDateStr);
							lastUpdateTimeDate = sDateFormat.parse(lastUpdateTimeStr);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					DownloadFile downloadFile = new DownloadFile(downloadFileRemotePath, downloadFileLocalPath, fileName,
							downloadFileSize, downloadedFileSize, transmissionStatusTemp);

					downloadFile.setId(id);
					downloadFile.setCreateTime(createDate);
					downloadFile.setLastUpdateTime(lastUpdateTimeDate);
					downloadFile.setMd5(md5);
					downloadFile.setDestDeviceKey(downloadDestDeviceKey);
					downloadFile.setTransmissionTaskType(transmissionTaskType);

					resultList.add(downloadFile);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return resultList;
	}

	/**
	 * Lists every user's records. Rows are sorted by status value ascending, and newest first
	 * within each status.
	 */
	public List<DownloadFile> getAll(){
		List<DownloadFile> resultList = new ArrayList<DownloadFile>();

		String sql = "select * from t_download_xcloud_share_list order by download_transmission_status,create_time desc";
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do{
					long id = cursor.getLong(cursor.getColumnIndex("id"));
					String downloadFileLocalPath = cursor.getString(cursor.getColumnIndex("download_file_local_path"));
					String downloadFileRemotePath = cursor.getString(cursor.getColumnIndex("download_file_remote_path"));
					String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
					long downloadFileSize = cursor.getLong(cursor.getColumnIndex("download_file_size"));
					long downloadedFileSize = cursor.getLong(cursor.getColumnIndex("downloaded_file_size"));
					TransmissionStatus transmissionStatus = TransmissionStatus.getObjectByValue(cursor.getInt(cursor.getColumnIndex("download_transmission_status")));
					String createDateStr = cursor.getString(cursor.getColumnIndex("create_time"));
					String lastUpdateTimeStr = cursor.getString(cursor.getColumnIndex("t_last_update_time"));
					String md5 = cursor.getString(cursor.getColumnIndex("download_md5"));
					String downloadDestDeviceKey = cursor.getString(cursor.getColumnIndex("download_dest_device_key"));

					TransmissionTaskType transmissionTaskType = TransmissionTaskType.getObjectByValue(cursor.getInt(cursor.getColumnIndex("download_task_type")));

					Date createDate = null;
					Date lastUpdateTimeDate = null;
					try {
						synchronized (sDateFormat) {
							createDate = sDateFormat.parse(createDateStr);
							lastUpdateTimeDate = sDateFormat.parse(lastUpdateTimeStr);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					DownloadFile downloadFile = new DownloadFile(downloadFileRemotePath, downloadFileLocalPath, fileName,
							downloadFileSize, downloadedFileSize, transmissionStatus);

					downloadFile.setId(id);
					downloadFile.setCreateTime(createDate);
					downloadFile.setLastUpdateTime(lastUpdateTimeDate);
					downloadFile.setMd5(md5);
					downloadFile.setDestDeviceKey(downloadDestDeviceKey);
					downloadFile.setTransmissionTaskType(transmissionTaskType);

					resultList.add(downloadFile);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return resultList;
	}

	/**
	 * Counts rows of all users; returns 0 if the query fails.
	 */
	public long getCount() {
		String sql = "select count(*) from t_download_xcloud_share_list";
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return count;
	}

	/**
	 * True only when at least one row with this id was removed.
	 */
	public boolean deleteById(long id){
		long effectRow = -1;
		try {
			effectRow = sqLiteDatabase.delete("t_download_xcloud_share_list", "id = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effectRow > 0;
	}
	
	/**
	 * Removes every record of one user. An empty name returns false without touching the database,
	 * and so does a name with no rows.
	 */
	public boolean deleteAll(String userName) {
		boolean deleteSuccessful = false;
		if(!TextUtils.isEmpty(userName)) {
			long effectRow = -1;
			try {
				effectRow = sqLiteDatabase.delete("t_download_xcloud_share_list", "download_xcloud_share_username = ?",
						new String[] { userName });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(effectRow > 0) {
				deleteSuccessful = true;
			}
		}
		return deleteSuccessful;
	}

	/**
	 * The comparison operator is chosen and concatenated into the where clause, while the status
	 * value and the user name are bound as parameters. For example, isThisStatus false with
	 * SUCCESS deletes all of the user's unfinished records.
	 */
	public boolean deleteAll(String userName, TransmissionStatus transmissionStatus, boolean isThisStatus) {
		if (transmissionStatus == null || TextUtils.isEmpty(userName))
			return false;

		long effectRow = -1;
		String isThisStatuSign = "=";
		if(!isThisStatus)
			isThisStatuSign = "<>";
		try {
			effectRow = sqLiteDatabase.delete("t_download_xcloud_share_list", "download_transmission_status " + isThisStatuSign + " ?  and download_xcloud_share_username = ?",
					new String[] { String.valueOf(transmissionStatus.getValue()), userName });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effectRow > 0;
	}

	/**
	 * A null where clause deletes every row of every user; returns true only if the table held any
	 * rows.
	 */
	public boolean deleteAll(){
		long effectRow = -1;
		try {
			effectRow = sqLiteDatabase.delete("t_download_xcloud_share_list", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effectRow > 0;
	}

	/**
	 * Counts matching rows. For example, SUCCESS with isThisStatus true asks whether this user
	 * already finished this remote file for this device, which is how save detects duplicates.
	 * Returns false on empty arguments, a null status or a failed query.
	 */
	public boolean has(String userName, String downloadFileRemotePath, String destDeviceKey, TransmissionStatus transmissionStatus, boolean isThisStatus) {
		if(TextUtils.isEmpty(downloadFileRemotePath)
				|| TextUtils.isEmpty(destDeviceKey)
				|| TextUtils.isEmpty(userName)
				|| transmissionStatus == null)
			return false;

		// Path, device key and user are bound as parameters; the status integer is appended below.
		String sql = "select count(*) from t_download_xcloud_share_list where download_file_remote_path=?" +
				" and download_dest_device_key=? and download_xcloud_share_username=?";

		if(isThisStatus)
			sql += " and download_transmission_status=" + transmissionStatus.getValue();
		else
			sql += " and download_transmission_status<>" + transmissionStatus.getValue();

		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { downloadFileRemotePath, destDeviceKey, userName });
			cursor.moveToFirst();
			long count = cursor.getLong(0);
			if(count > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return false;
	}

	/**
	 * Ids of zero or less return false without querying. The id is a long, so concatenating it
	 * cannot change the query's shape.
	 */
	public boolean hasById(long id) {
		if(id <= 0)
			return false;

		String sql = "select count(*) from t_download_xcloud_share_list where id=" + id;
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			long count = cursor.getLong(0);
			if(count > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return false;
	}

	/**
	 * Writes only the transferred size, status, md5 and last update time; paths, sizes, names and
	 * create time keep their saved values. Returns 0 for a null argument, for an id that matches
	 * no row, or when the update fails.
	 */
	private int updateById(DownloadFile downloadFile) {
		synchronized(lock){
			if (downloadFile == null)
				return 0;

			int updateRowCount = 0;
			ContentValues contentValues = new ContentValues();

			//下载的文件大小
			contentValues.put("downloaded_file_size", downloadFile.getTransferredFileSize());
			//下载文件传输状态
			contentValues.put("download_transmission_status", downloadFile.getTransmissionStatus().getValue());
			//下载的文件md5码
			contentValues.put("download_md5", downloadFile.getMd5());
			// 最后修改时间
			downloadFile.setLastUpdateTime(new Date());
			// The object's lastUpdateTime is a separate Date from this stored text, so the two can
			// differ slightly.
			String lastUpdateTimeStr = formatNow();
			contentValues.put("t_last_update_time", lastUpdateTimeStr);

			try {
				updateRowCount = sqLiteDatabase.update("t_download_xcloud_share_list", contentValues, "id= ? ", new String[]{String.valueOf(downloadFile.getId())});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return updateRowCount;
		}
	}

    /**
     * Marks every one of the user's records not in SUCCESS as FAILED_NOT_TRANSFER_AGAIN, including
     * those waiting or transmitting. It does not take the static lock. Returns true if any row
     * changed.
     */
    public boolean pauseAll(String downloadXCloudShareUserName) {
        boolean isSuccess = false;

        if(!TextUtils.isEmpty(downloadXCloudShareUserName)) {
            int updateRowCount = 0;

            ContentValues contentValues = new ContentValues();
            contentValues.put("download_transmission_status", TransmissionStatus.FAILED_NOT_TRANSFER_AGAIN.getValue());
            // 最后修改时间
            String lastUpdateTimeStr = formatNow();
            contentValues.put("t_last_update_time", lastUpdateTimeStr);

            try {
                // Finished records are excluded so their status is never overwritten.
                updateRowCount = sqLiteDatabase.update("t_download_xcloud_share_list", contentValues, "download_xcloud_share_username= ? and download_transmission_status <> " + TransmissionStatus.SUCCESS.getValue(),
                        new String[] { downloadXCloudShareUserName });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(updateRowCount > 0) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Puts the user's records back into WAITING, skipping those in SUCCESS and those currently
     * TRANSMITING. Records already WAITING match too, so they count as updated and alone make the
     * result true.
     */
    public boolean resumeAll(String downloadXCloudShareUserName) {
        boolean isSuccess = false;

        if(!TextUtils.isEmpty(downloadXCloudShareUserName)) {
            int updateRowCount = 0;

            ContentValues contentValues = new ContentValues();
            contentValues.put("download_transmission_status", TransmissionStatus.WAITING.getValue());
            // 最后修改时间
            String lastUpdateTimeStr = formatNow();
            contentValues.put("t_last_update_time", lastUpdateTimeStr);

            try {
                updateRowCount = sqLiteDatabase.update("t_download_xcloud_share_list", contentValues, "download_xcloud_share_username= ? and download_transmission_status <> "
                                + TransmissionStatus.SUCCESS.getValue() + " and download_transmission_status <> " + TransmissionStatus.TRANSMITING.getValue(),
                        new String[] { downloadXCloudShareUserName });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(updateRowCount > 0) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }
}
