/*
 * Stores per-task download byte counts in one SQLite table, reached through a single shared helper
 * returned by getInstance. The constructor opens the writable database once, and every query,
 * insert, update and delete runs on that handle under the instance monitor; writes also hold
 * writeLock. Rows are matched by taskId rather than the autoincrement _id, so a task is inserted
 * first and then updated, read or deleted by the same id. close shuts the shared handle, and
 * nothing here reopens it.
 */
package com.cyvolio.downloadplatforms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.downloadplatforms.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录下载流量的数据库
 */
public class DownloadCounterDB extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static DownloadCounterDB sInstance = null;
    
    private static final String TAB_NAME = "downloadedStat";
    
    private static final int DB_VERSION = 1;
    
    private static final String DB_NAME = "downloadCounter";
    
    private static final String NAME_TASKID = "taskId";
    
    private static final String NAME_ORIGIN_RES_DOWNLOAD_BYTE = "originResDlBytes";//原始资源下载字节数
    
    private static final String NAME_DOWNLOADED_BYTE = "downloadedDlBytes";//实际下载字节数

    
    /**
     * A zero-length array used only as a monitor; close also takes it, so the handle is not closed
     * while a write holds the lock.
     */
    private static final byte [] writeLock = new byte[0];//数据表写锁
    
    private SQLiteDatabase mDb;
    
    private DownloadCounterDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Opening here runs onCreate on first use, and every later call shares this one handle.
        mDb = this.getWritableDatabase();
    }
    
    public static DownloadCounterDB getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadCounterDB(context, DB_NAME, null, DB_VERSION);
        }
        return sInstance;
    }
    
    public synchronized List<DownloadInfo> queryDownloadInfo(int taskId){
        
        List<DownloadInfo> list = new ArrayList<DownloadInfo>(){};
        // Only the two byte columns are selected, so getLong(0) is the original-resource count and
        // getLong(1) the actual count; taskId is not read back, so each returned object keeps its
        // default mTaskId.
        Cursor cursor = mDb.query(TAB_NAME, 
                new String[]{NAME_ORIGIN_RES_DOWNLOAD_BYTE, NAME_DOWNLOADED_BYTE}, 
                NAME_TASKID + " = ?", 
                new String[]{taskId + ""}, 
                null, 
                null, 
                NAME_TASKID + " desc");
        if(cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.mOriginResDlBytes = cursor.getLong(0);
                    downloadInfo.mDownloadedDlBytes = cursor.getLong(1);
                    list.add(downloadInfo);
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        // The list is empty when no row matches the taskId.
        return list;
    }
    
    /**
     * 插入任务流量下载信息
     * @param downloadInfo
     */
    public synchronized void insertDownloadInfo(DownloadInfo downloadInfo){
        
        ContentValues cv = new ContentValues();
        // taskId has no unique constraint, so inserting the same task twice gives two rows, and
        // later updates and deletes act on both.
        cv.put(NAME_TASKID, downloadInfo.mTaskId);
        cv.put(NAME_ORIGIN_RES_DOWNLOAD_BYTE, downloadInfo.mOriginResDlBytes);
        cv.put(NAME_DOWNLOADED_BYTE, downloadInfo.mDownloadedDlBytes);
        synchronized(writeLock) {
            mDb.insert(TAB_NAME, null, cv);
        }
    }
    
    /**
     * 更新任务流量下载信息
     * @param downloadInfo
     */
    public synchronized void updateDownloadInfo(DownloadInfo downloadInfo) {
        
        ContentValues cv = new ContentValues();
        cv.put(NAME_TASKID, downloadInfo.mTaskId);
        cv.put(NAME_ORIGIN_RES_DOWNLOAD_BYTE, downloadInfo.mOriginResDlBytes);
        cv.put(NAME_DOWNLOADED_BYTE, downloadInfo.mDownloadedDlBytes);
        synchronized(writeLock) {
            // Changes every row with this taskId; if none exists nothing is written, so the task
            // must have been inserted first.
            mDb.update(TAB_NAME, cv, NAME_TASKID + " = ?", new String []{downloadInfo.mTaskId + ""});
        }
    }
    
    /**
     * 删除任务流量下载信息
     * @param taskId
     */
    public synchronized void delDownloadInfo(int taskId) {
        
        synchronized(writeLock) {
            mDb.delete(TAB_NAME, NAME_TASKID + " = ?", new String []{taskId + ""});
        }
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {//创建表
        
        // Columns declared as "long" get integer affinity in SQLite and hold 64-bit counts.
        db.execSQL("create table if not exists " + TAB_NAME + " (_id integer primary key autoincrement, " +
                NAME_TASKID + " integer," +
                NAME_DOWNLOADED_BYTE + " long, " +
                NAME_ORIGIN_RES_DOWNLOAD_BYTE + " long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change discards every stored count before the table is recreated.
        db.execSQL("drop table if exists " + TAB_NAME);
        onCreate(db);
    }
    
    @Override
    public synchronized void close() {
        
        if (mDb != null) {
            synchronized(writeLock) {
                mDb.close();
            }
        }
        super.close();
    }
}
