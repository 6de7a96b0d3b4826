/*
 * Stores offline download tasks in the t_download_list table of an SQLite database and maps its
 * rows back into DownloadFile objects. Each task is identified by its remote file path together
 * with a destination device key. Each also carries a transmission status, which the save, query,
 * delete, pause and resume methods filter on as either equal to or different from a given status.
 * One writable database handle is opened in the constructor and shared by every method until close
 * is called. Writes in save, update, pause and resume are serialized on a lock shared by all
 * instances, while the queries, deletes, pauseAll and resumeAll run without it. Timestamps are
 * stored as text in a fixed yyyy-MM-dd HH:mm:ss form, so ordering by create_time in SQL follows
 * time order.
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

/**
 * <p>
 * ClassName DownloadFileListSqliteHelper
 * </p>
 * <p>
 * Description 离线下载数据库类，处理一些数据库相关操作
 * </p>
 */
public class DownloadFileListSqliteHelper {

    /**
     * Helper that opens the database file; close shuts it down together with the database handle.
     */
    private LocalSqLiteHelper localSqLiteHelper;
    /**
     * Writable handle obtained once in the constructor and used by every query and update; it
     * stays null if opening threw.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Set only after close completes without an exception, so a failed close can be tried again
     * and a successful one makes later close calls do nothing.
     */
    private boolean isClosed;
    /**
     * Shared formatter for create_time and t_last_update_time. Its zero-padded, fixed-width
     * pattern makes text comparison of stored values match chronological order, which the order by
     * create_time clauses rely on.
     */
    private SimpleDateFormat sDateFormat;
    /**
     * Static, so it serializes writes across every instance of this class in the process, not only
     * within one instance.
     */
    private static final Object lock = new Object();

    public DownloadFileListSqliteHelper(Context context) {
        localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
        sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // If opening the database throws, the exception is only printed and sqLiteDatabase is
            // left null.
            sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        // Guard makes repeated calls harmless once a close has succeeded.
        if (!isClosed) {
            try {
                if (localSqLiteHelper != null) {
                    localSqLiteHelper.close();
                }
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
                isClosed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isClosed() {
        return this.isClosed;
    }

    /**
     * <p>
     * 添加下载文件到离线下载列表数据库<br>
     * 对下载文件中必须字段进行验证，即:下载文件远程绝对路径、远程设备Key<br>
     * 避免重复添加下载文件<br>
     * </p>
     * 
     * @param downloadFile  离线下载文件信息
     */
    public long save(DownloadFile downloadFile) {
        // Holding the static lock across both the duplicate check and the insert keeps two
        // concurrent saves of the same task from both passing the check.
        synchronized (lock) {
            // Returns -1 when the file is null, lacks a remote path or device key, already has an
            // unfinished record, or the insert fails; otherwise it returns the row id from insert.
            long id = -1;
            // 验证要添加到数据库的文件是否合法
            if (downloadFile != null && !TextUtils.isEmpty(downloadFile.getDownloadFileRemotePath()) && !TextUtils.isEmpty(downloadFile.getDestDeviceKey())) {
                // 判断要添加的下载文件在数据库中是否包含
                // 若存在则不添加到数据库中，返回为-1
                if (!hasDownloadFile(downloadFile.getDownloadFileRemotePath(), downloadFile.getDestDeviceKey(),
                        TransmissionStatus.SUCCESS, false)) {
                    // The duplicate check asks for a row whose status is not SUCCESS, so only an
                    // unfinished task blocks a new one. For example, if /a.txt for key K already
                    // finished with SUCCESS, saving it again inserts a second row, while a WAITING
                    // or paused row for the same pair makes save return -1.
                    ContentValues contentValues = new ContentValues();
                    // The task type and transmission status are dereferenced here outside any try,
                    // so both must be non-null; the enums are stored as their integer values.
                    contentValues.put("download_task_type", downloadFile.getTransmissionTaskType().getValue());
                    contentValues.put("download_dest_device_key", downloadFile.getDestDeviceKey());
                    contentValues.put("download_file_remote_path", downloadFile.getDownloadFileRemotePath());
                    contentValues.put("download_file_local_path", downloadFile.getDownloadFileLocalAbsPath());
                    contentValues.put("file_name", downloadFile.getFileName());
                    contentValues.put("download_file_size", downloadFile.getFileSize());
                    contentValues.put("downloaded_file_size", downloadFile.getTransferredFileSize());
                    contentValues.put("download_transmission_status", downloadFile.getTransmissionStatus().getValue());
                    contentValues.put("download_md5", downloadFile.getMd5());

                    // Both time columns start from the same formatted current time, so a fresh row
                    // has equal create and last update times unless the second changes between the
                    // two calls.
                    String createTimeStr = sDateFormat.format(System.currentTimeMillis());
                    contentValues.put("create_time", createTimeStr);
                    String lastUpdateTimeStr = sDateFormat.format(System.currentTimeMillis());
                    contentValues.put("t_last_update_time", lastUpdateTimeStr);
                    try {
                        // The insert sits inside try, so a database error leaves id at -1 instead
                        // of reaching the caller.
                        id = sqLiteDatabase.insert("t_download_list", null, contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return id;
        }
    }

    /**
     * <p>
     * 更新下载文件信息，只更新已传输大小、传输状态、MD5和最近更新时间字段，其他字段不更新<br>
     * </p>
     * 
     * @param downloadFile
     * @return
     */
    public synchronized int update(DownloadFile downloadFile) {
        // Synchronized on this instance and then on the static lock inside updateDownloadFielById,
        // so it also waits for save, pause and resume running on other instances.
        return updateDownloadFielById(downloadFile);
    }

    /**
     * <p>
     * 从数据库中获取与当前要传输的远程设备相关、且满足传输状态条件的下载文件信息<br>
     * 按创建时间排序<br>
     * </p>
     * 
     * @return 满足条件的下载文件列表
     */
    public List<DownloadFile> getAll(TransmissionStatus transmissionStatus, boolean isThisStatus, String destDeviceKeyQuery,
                                     boolean isOrderDesc) {
        // Returns an empty list rather than null when nothing matches or the query throws.
        List<DownloadFile> resultList = new ArrayList<DownloadFile>();
        // Only the device key is bound as a parameter; the status is appended as its integer value
        // and the sort direction as a literal, with isThisStatus choosing between = and <>.
        // Example: SUCCESS with isThisStatus false and isOrderDesc true yields this key's rows
        // whose status differs from SUCCESS, newest first.
        String sql = "select * from t_download_list where download_dest_device_key=? and ";
        String orderStr = isOrderDesc ? "desc" : "asc";
        if (isThisStatus) {
            sql += "download_transmission_status=";
        } else {
            sql += "download_transmission_status<>";
        }
        sql += transmissionStatus.getValue() + " order by create_time " + orderStr;

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[] {destDeviceKeyQuery});
            // moveToFirst returns false on an empty result and the loop is skipped; otherwise each
            // row is mapped and the cursor advanced until it passes the last row.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are looked up by name, so the mapping does not depend on the column
                    // order returned by select *.
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String localPath = cursor.getString(cursor.getColumnIndex("download_file_local_path"));
                    String remotePath = cursor.getString(cursor.getColumnIndex("download_file_remote_path"));
                    String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                    long fileSize = cursor.getLong(cursor.getColumnIndex("download_file_size"));
                    long fileTransFerredSize = cursor.getLong(cursor.getColumnIndex("downloaded_file_size"));
                    TransmissionStatus transmissionStatusTemp = TransmissionStatus.getObjectByValue(cursor.getInt(cursor
                            .getColumnIndex("download_transmission_status")));
                    String createTimeStr = cursor.getString(cursor.getColumnIndex("create_time"));
                    String lastUpdateTimeStr = cursor.getString(cursor.getColumnIndex("t_last_update_time"));
                    String md5 = cursor.getString(cursor.getColumnIndex("download_md5"));
                    String destDeviceKey = cursor.getString(cursor.getColumnIndex("download_dest_device_key"));
                    TransmissionTaskType transmissionTaskType = TransmissionTaskType.getObjectByValue(cursor
                            .getInt(cursor.getColumnIndex("download_task_type")));
                    // Dates stay null when parsing fails; both parses share one try, so a bad
                    // create_time also leaves the last update time null even when that value is
                    // valid.
                    Date downloadCreateTime = null;
                    Date downloadLastUpdateTime = null;
                    try {
                        downloadCreateTime = sDateFormat.parse(createTimeStr);
                        downloadLastUpdateTime = sDateFormat.parse(lastUpdateTimeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The constructor takes the core transfer fields; id, times, MD5, device key
                    // and task type are applied afterwards with setters.
                    DownloadFile downloadFile = new DownloadFile(remotePath, localPath, fileName, fileSize, fileTransFerredSize,
                            transmissionStatusTemp);
                    downloadFile.setId(id);
                    downloadFile.setCreateTime(downloadCreateTime);
                    downloadFile.setLastUpdateTime(downloadLastUpdateTime);
                    downloadFile.setMd5(md5);
                    downloadFile.setDestDeviceKey(destDeviceKey);
                    downloadFile.setTransmissionTaskType(transmissionTaskType);
                    resultList.add(downloadFile);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any other exception while reading rows ends the scan here, so the returned list may
            // hold only the rows mapped before it.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception, so the query's
            // resources are released.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * <p>
     * 获取所有下载队列中的下载文件<br>
     * 获取所有下载队列中的下载文件，按状态分类，按下载时间显示
     * </p>
     * 
     * @return
     */
    public List<DownloadFile> getAll() {
        List<DownloadFile> resultList = new ArrayList<DownloadFile>();
        // Sorts by status ascending, grouping tasks of the same status, then by creation time
        // newest first inside each group. There is no device filter, so tasks of every destination
        // device are returned.
        String sql = "select * from t_download_list order by download_transmission_status,create_time desc";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String localPath = cursor.getString(cursor.getColumnIndex("download_file_local_path"));
                    String remotePath = cursor.getString(cursor.getColumnIndex("download_file_remote_path"));
                    String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                    long fileSize = cursor.getLong(cursor.getColumnIndex("download_file_size"));
                    long fileTransFerredSize = cursor.getLong(cursor.getColumnIndex("downloaded_file_size"));
                    TransmissionStatus transmissionStatus = TransmissionStatus.getObjectByValue(cursor.getInt(cursor
                            .getColumnIndex("download_transmission_status")));
                    String createTimeStr = cursor.getString(cursor.getColumnIndex("create_time"));
                    String lastUpdateTimeStr = cursor.getString(cursor.getColumnIndex("t_last_update_time"));
                    String md5 = cursor.getString(cursor.getColumnIndex("download_md5"));
                    String destDeviceKey = cursor.getString(cursor.getColumnIndex("download_dest_device_key"));
                    TransmissionTaskType transmissionTaskType = TransmissionTaskType.getObjectByValue(cursor.getInt(cursor
                            .getColumnIndex("download_task_type")));
                    Date downloadCreateTime = null;
                    Date downloadLastUpdateTime = null;
                    try {
                        downloadCreateTime = sDateFormat.parse(createTimeStr);
                        downloadLastUpdateTime = sDateFormat.parse(lastUpdateTimeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    DownloadFile downloadFile = new DownloadFile(remotePath, localPath, fileName, fileSize, fileTransFerredSize,
                            transmissionStatus);
                    downloadFile.setId(id);
                    downloadFile.setCreateTime(downloadCreateTime);
                    downloadFile.setLastUpdateTime(downloadLastUpdateTime);
                    downloadFile.setMd5(md5);
                    downloadFile.setDestDeviceKey(destDeviceKey);
                    downloadFile.setTransmissionTaskType(transmissionTaskType);

                    resultList.add(downloadFile);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Empty list when the table is empty or the query fails, possibly partial if a row fails
        // mid-scan.
        return resultList;
    }

    public long getCount() {
        // count(*) always yields exactly one row, so reading column 0 after moveToFirst needs no
        // emptiness check; count stays 0 if the query throws.
        String sql = "select count(*) from t_download_list";
        Cursor cursor = null;
        long count = 0;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            cursor.moveToFirst();
            count = cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * <p>
     * 根据id从数据库中删除下载文件记录
     * </p>
     * 
     * @param id
     * @return
     */
    public boolean deleteById(long id) {
        // result starts at -1, so both a thrown delete and a delete matching no row return false;
        // the result is true only when a row with this id was removed.
        long result = -1;
        try {
            result = sqLiteDatabase.delete("t_download_list", "id = ?",
                    new String[] {String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0 ? true : false;
    }

    public boolean deleteAll(TransmissionStatus transmissionStatus, boolean isThisStatus, String destDeviceKey) {
        boolean isResult = true;
        // A null status or an empty key returns false without touching the table.
        if (null == transmissionStatus || TextUtils.isEmpty(destDeviceKey)) {
            isResult = false;
        } else {
            long result = -1;
            // Here the status is bound as a parameter, unlike in the queries, and isThisStatus
            // picks = or <>. For SUCCESS with false, every unfinished row of this device is
            // removed.
            String isThisStatusSign = "=";
            if (!isThisStatus) {
                isThisStatusSign = "<>";
            }
            try {
                result = sqLiteDatabase.delete("t_download_list", "download_transmission_status "
                        + isThisStatusSign + " ? " + " and download_dest_device_key = ?", new String[] {
                                String.valueOf(transmissionStatus.getValue()), destDeviceKey});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Zero matching rows counts as failure, so calling this for a device with nothing to
            // delete returns false.
            if (result <= 0) {
                isResult = false;
            }
        }
        return isResult;
    }

    /**
     * <p>
     * 删除数据库中所有离线下载文件记录<br>
     * </p>
     * 
     * @return
     */
    public boolean deleteAll() {
        // Removes rows of every device and status; an already empty table returns false, the same
        // as a failed delete.
        long result = -1;
        try {
            result = sqLiteDatabase.delete("t_download_list", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0 ? true : false;
    }

    /**
     * <p>
     * 根据远程路径和远程设备私钥获取数据库中对应的下载文件记录<br>
     * </p>
     * 
     * @param remoteFilePath
     * @param destDeviceKey
     * @param isFinishTask 是否是已完成任务
     * @return
     */
    public DownloadFile getDownloadFile(String remoteFilePath, String destDeviceKey, boolean isFinishTask) {
        // Returns null when either argument is empty, no row matches, or the query fails.
        DownloadFile downloadFile = null;
        // 验证远程设备文件的绝对路径以及设备私钥是否合法
        if (!TextUtils.isEmpty(remoteFilePath) && !TextUtils.isEmpty(destDeviceKey)) {
            String sql = "select * from t_download_list where download_file_remote_path=? and download_dest_device_key=?";
            // isFinishTask splits rows into SUCCESS versus every other status, so the same path
            // and key can resolve to a finished record or an unfinished one, which save lets
            // coexist.
            if (isFinishTask) {
                sql += " and download_transmission_status=" + TransmissionStatus.SUCCESS.getValue();
            } else {
                sql += " and download_transmission_status<>" + TransmissionStatus.SUCCESS.getValue();
            }

            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery(sql, new String[] {remoteFilePath, destDeviceKey});
                // Only the first row is mapped; the query has no order by, so if several rows
                // match, which one is returned is not fixed by this code.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String localPath = cursor.getString(cursor.getColumnIndex("download_file_local_path"));
                    String remotePath = cursor.getString(cursor.getColumnIndex("download_file_remote_path"));
                    String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                    long fileSize = cursor.getLong(cursor.getColumnIndex("download_file_size"));
                    long fileTransFerredSize = cursor.getLong(cursor.getColumnIndex("downloaded_file_size"));
                    TransmissionStatus transmissionStatus = TransmissionStatus.getObjectByValue(cursor.getInt(cursor
                            .getColumnIndex("download_transmission_status")));
                    String createTimeStr = cursor.getString(cursor.getColumnIndex("create_time"));
                    String lastUpdateTimeStr = cursor.getString(cursor.getColumnIndex("t_last_update_time"));
                    String md5 = cursor.getString(cursor.getColumnIndex("download_md5"));
                    String tempDestDeviceKey = cursor.getString(cursor.getColumnIndex("download_dest_device_key"));
                    TransmissionTaskType transmissionTaskType = TransmissionTaskType.getObjectByValue(cursor
                            .getInt(cursor.getColumnIndex("download_task_type")));
                    Date downloadCreateTime = null;
                    Date downloadLastUpdateTime = null;
                    try {
                        downloadCreateTime = sDateFormat.parse(createTimeStr);
                        downloadLastUpdateTime = sDateFormat.parse(lastUpdateTimeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    downloadFile = new DownloadFile(remotePath, localPath, fileName, fileSize, fileTransFerredSize, transmissionStatus);
                    downloadFile.setId(id);
                    downloadFile.setCreateTime(downloadCreateTime);
                    downloadFile.setLastUpdateTime(downloadLastUpdateTime);
                    downloadFile.setMd5(md5);
                    downloadFile.setDestDeviceKey(tempDestDeviceKey);
                    downloadFile.setTransmissionTaskType(transmissionTaskType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return downloadFile;
    }

    /**
     * <p>
     * 判断数据库中是否包含远程路径和远程设备私钥的下载文件记录
     * </p>
     * 
     * @param remoteFilePath
     * @param destDeviceKey
     * @return
     */
    public boolean hasDownloadFile(String remoteFilePath, String destDeviceKey, TransmissionStatus transmissionStatus, boolean isThisStatus) {
        boolean isContain = false;
        // An empty path or key, or a null status, returns false without querying.
        if (!TextUtils.isEmpty(remoteFilePath) && !TextUtils.isEmpty(destDeviceKey) && transmissionStatus != null) {
            // The status is appended as its integer and compared with = or <> according to
            // isThisStatus. save calls this with SUCCESS and false to ask whether an unfinished
            // record already exists.
            String sql = "select count(*) from t_download_list where download_file_remote_path=? and download_dest_device_key=?";
            if (isThisStatus) {
                sql += " and download_transmission_status=" + transmissionStatus.getValue();
            } else {
                sql += " and download_transmission_status<>" + transmissionStatus.getValue();
            }
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery(sql, new String[] {remoteFilePath, destDeviceKey});
                cursor.moveToFirst();
                // count(*) always returns one row; any positive count means at least one match,
                // and a failed query leaves the answer false.
                long count = cursor.getLong(0);
                if (count <= 0) {
                    isContain = false;
                } else {
                    isContain = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return isContain;
    }

    /**
     * <p>
     * 判断数据库中是否包含id相等的下载文件记录
     * </p>
     * 
     * @param id
     * @return
     */
    public boolean hasDownloadFile(long id) {
        boolean isContain = false;
        // Ids of zero or below return false without running a query.
        if (id > 0) {
            String sql = "select count(*) from t_download_list where id=" + id;
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery(sql, null);
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                if (count <= 0) {
                    isContain = false;
                } else {
                    isContain = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return isContain;
    }

    /**
     * <p>
     * 更新下载文件信息，其中的id不能为空
     * </p>
     * 
     * @param downloadFile
     * @return
     */
    private int updateDownloadFielById(DownloadFile downloadFile) {
        int result = 0;
        // Uses the same static lock as save, pause and resume, so a status write cannot interleave
        // with theirs.
        synchronized (lock) {
            if (null != downloadFile) {
                // Only transferred size, status, MD5 and last update time are written; paths,
                // name, file size, create time and task type keep their inserted values. The
                // status must be non-null, since it is dereferenced outside the try.
                ContentValues contentValues = new ContentValues();
                contentValues.put("downloaded_file_size", downloadFile.getTransferredFileSize());
                contentValues.put("download_transmission_status", downloadFile.getTransmissionStatus().getValue());
                contentValues.put("download_md5", downloadFile.getMd5());
                // The in-memory object gets its own new Date, separate from the formatted string
                // written below, so the two can differ slightly and the stored value keeps only
                // whole seconds.
                downloadFile.setLastUpdateTime(new Date());
                String lastUpdateTimeStr = sDateFormat.format(System.currentTimeMillis());
                contentValues.put("t_last_update_time", lastUpdateTimeStr);
                try {
                    // The row is matched by getId. A null argument or an id with no row leaves
                    // result at 0, which the caller receives as the update count.
                    result = sqLiteDatabase.update("t_download_list", contentValues, "id= ? ",
                            new String[] {String.valueOf(downloadFile.getId())});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * <p>
     * 将下载文件列表中等待或传输中的下载文件,变为暂停状态
     * </p>
     * 
     * @param destDeviceKey 当前目标设备私钥
     * @param toBePausedDownloadFileRemotePathList 待暂停的下载文件远程路径列表
     * @return
     */
    public boolean pause(String destDeviceKey, List<String> toBePausedDownloadFileRemotePathList) {
        boolean result = true;
        // A null list or empty key returns false; an empty list commits an empty transaction and
        // returns true.
        if (!TextUtils.isEmpty(destDeviceKey) && null != toBePausedDownloadFileRemotePathList) {
            synchronized (lock) {
                // All per-path updates run in one transaction, and endTransaction commits only if
                // setTransactionSuccessful was reached, so an exception on any path rolls back the
                // earlier ones.
                sqLiteDatabase.beginTransaction();
                try {
                    for (String downloadAbsolutePath : toBePausedDownloadFileRemotePathList) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("download_transmission_status",
                                TransmissionStatus.FAILED_PAUSED_BY_USER.getValue());
                        String lastUpdateTimeStr = sDateFormat.format(System.currentTimeMillis());
                        contentValues.put("t_last_update_time", lastUpdateTimeStr);
                        // Only rows currently WAITING or TRANSMITING for this device and path
                        // become FAILED_PAUSED_BY_USER. Rows in any other status are left as they
                        // are, and a path with no matching row is passed over without error.
                        sqLiteDatabase.update("t_download_list", contentValues,
                                "download_dest_device_key= ? and "
                                        + "download_file_remote_path= ? and "
                                        + "download_transmission_status <> " + TransmissionStatus.SUCCESS.getValue()
                                        + " and (download_transmission_status = "
                                        + TransmissionStatus.WAITING.getValue() + " or "
                                        + "download_transmission_status = "
                                        + TransmissionStatus.TRANSMITING.getValue() + ")", new String[] {destDeviceKey, downloadAbsolutePath});
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
        } else {
            result = false;
        }
        // true means the transaction committed, not that any row changed; pauseAll instead reports
        // whether rows were updated.
        return result;
    }

    /**
     * <p>
     * 将下载文件列表中所有等待或传输中的下载文件,变为暂停状态
     * </p>
     * 
     * @param destDeviceKey 当前目标设备私钥
     * @return
     */
    public boolean pauseAll(String destDeviceKey) {
        // Unlike pause, runs a single update without the static lock or a transaction, and returns
        // true only when at least one row was changed.
        boolean result = false;
        if (!TextUtils.isEmpty(destDeviceKey)) {
            int count = 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put("download_transmission_status", TransmissionStatus.FAILED_PAUSED_BY_USER.getValue());
            String lastUpdateTimeStr = sDateFormat.format(System.currentTimeMillis());
            contentValues.put("t_last_update_time", lastUpdateTimeStr);
            try {
                count = sqLiteDatabase.update("t_download_list", contentValues, "download_dest_device_key"
                        + "= ? and download_transmission_status <> " + TransmissionStatus.SUCCESS.getValue()
                        + " and (download_transmission_status = " + TransmissionStatus.WAITING.getValue()
                        + " or download_transmission_status = " + TransmissionStatus.TRANSMITING.getValue()
                        + ")", new String[] {destDeviceKey});
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * <p>
     * 将下载文件列表中未完成且未在传输中的文件,变为等待状态
     * </p>
     * 
     * @param destDeviceKey 当前目标设备私钥
     * @param downloadRemoteAbsolutePathList 待恢复的下载文件远程路径列表
     * @param isResumePausedTask 是否需要重置状态为已暂停的任务
     * @return
     */
    public boolean resume(String destDeviceKey, List<String> downloadRemoteAbsolutePathList, boolean isResumePausedTask) {
        boolean result = true;
        // Same argument rules and transaction handling as pause: invalid input returns false, and
        // an exception rolls back the updates for every path in the list.
        if (!TextUtils.isEmpty(destDeviceKey) && null != downloadRemoteAbsolutePathList) {
            synchronized (lock) {
                sqLiteDatabase.beginTransaction();
                try {
                    for (String downloadRemoteAbsolutePath : downloadRemoteAbsolutePathList) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("download_transmission_status", TransmissionStatus.WAITING.getValue());
                        String lastUpdateTimeStr = sDateFormat.format(System.currentTimeMillis());
                        contentValues.put("t_last_update_time", lastUpdateTimeStr);
                        // Rows become WAITING unless they are SUCCESS or TRANSMITING; when
                        // isResumePausedTask is false, user-paused rows are also left alone.
                        // Example: a path whose row is FAILED_PAUSED_BY_USER stays paused with
                        // false and becomes WAITING with true.
                        String sqlWhereStr = "download_dest_device_key= ? and "
                                + "download_file_remote_path= ? and "
                                + "download_transmission_status <> " + TransmissionStatus.SUCCESS.getValue()
                                + " and download_transmission_status <> "
                                + TransmissionStatus.TRANSMITING.getValue();
                        if (!isResumePausedTask) {
                            sqlWhereStr += " and download_transmission_status <> "
                                    + TransmissionStatus.FAILED_PAUSED_BY_USER.getValue();
                        }
                        sqLiteDatabase.update("t_download_list", contentValues, sqlWhereStr, new String[] {destDeviceKey,
                                downloadRemoteAbsolutePath});
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * <p>
     * 将当前下载文件列表中所有未完成且未在传输中的文件,变为等待状态
     * </p>
     * 
     * @param destDeviceKey 当前目标设备私钥
     * @param isResumePausedTask 是否需要重置状态为已暂停的任务
     * @return
     */
    public boolean resumeAll(String destDeviceKey, boolean isResumePausedTask) {
        boolean result = false;
        // Applies the resume filter to every row of the device in one update, without the static
        // lock. It returns true only if at least one row moved to WAITING, so it returns false
        // both when nothing was eligible and when the update threw.
        if (!TextUtils.isEmpty(destDeviceKey)) {
            int count = 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put("download_transmission_status", TransmissionStatus.WAITING.getValue());
            String lastUpdateTimeStr = sDateFormat.format(System.currentTimeMillis());
            contentValues.put("t_last_update_time", lastUpdateTimeStr);
            String sqlWhereStr = "download_dest_device_key= ? and "
                    + "download_transmission_status <> " + TransmissionStatus.SUCCESS.getValue() + " and "
                    + "download_transmission_status <> " + TransmissionStatus.TRANSMITING.getValue();
            if (!isResumePausedTask) {
                sqlWhereStr += " and download_transmission_status <> "
                        + TransmissionStatus.FAILED_PAUSED_BY_USER.getValue();
            }
            try {
                count = sqLiteDatabase.update("t_download_list", contentValues, sqlWhereStr, new String[] {destDeviceKey});
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }

}
