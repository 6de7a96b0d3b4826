/*
 * Stores and reads per-user sync directory paths in the t_sync_directory table of xcloud.db,
 * opening one writable handle in the constructor and reusing it for every query until close. save
 * asks hasData whether the same user and path pair already exists before inserting, so repeated
 * saves of one pair through this class add no second row. The select and delete methods work by
 * user id, and clearAll empties the table. Every failure is caught and printed, and callers see it
 * only as -1, null, false or an empty list.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.SyncDirectory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SyncDirectorySqLiteHelper {
	private SQLiteDatabase sqLiteDatabase;
	private LocalSqLiteHelper localSqLiteHelper;
	private SimpleDateFormat sDateFormat;

	private boolean isClosed;
	
	public SyncDirectorySqLiteHelper(Context context) {
		localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try{
			// If getWritableDatabase throws, sqLiteDatabase stays null and each later method fails
			// inside its own catch; save then returns -1, because hasData reports a match on
			// error.
			sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
        } catch (Exception e){
            e.printStackTrace();
        }
	}
	
	public void close(){
		try{
			// The helper is closed before the database, and only once; isClosed stays false if
			// either close throws, so a later call tries again.
			if(!isClosed){
				if(localSqLiteHelper != null){
					localSqLiteHelper.close();
				}
				
				if(sqLiteDatabase != null){
					sqLiteDatabase.close();
				}
				
				isClosed = true;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean isClosed(){
		return isClosed;
	}
	
	public long save(SyncDirectory syncDirectory){
		long saveResult = -1;
		
		// A null object, a user id of zero or below, or a null or empty path returns -1 without
		// touching the database.
		if(syncDirectory != null && syncDirectory.getUserId() > 0 && !TextUtils.isEmpty(syncDirectory.getSyncDirectory())){
			if(!hasData(syncDirectory)){
				ContentValues contentValues = new ContentValues();
				contentValues.put("user_id", syncDirectory.getUserId());
				contentValues.put("sync_directory", syncDirectory.getSyncDirectory());
				
				try{
					// insert yields the new row id, or -1 when SQLite reports failure; -1 is also
					// kept when it throws or when hasData finds a match.
					saveResult = sqLiteDatabase.insert("t_sync_directory", null, contentValues);
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		return saveResult;
	}
	
	// On a query error the record is treated as present
	private boolean hasData(SyncDirectory syncDirectory){
		// A null argument gives false; otherwise result is preset to true and cleared only when
		// the count comes back as zero.
		boolean result = false;
		
		if(syncDirectory != null){
			result = true;
			// The path is bound as a parameter while the user id is written into the text; for
			// user 7 and path /sdcard/a the count covers rows with user_id "7" and exactly that
			// path.
			String selectSql = "select count(*) from t_sync_directory where user_id=\"" + syncDirectory.getUserId() + "\" and sync_directory=?";
			Cursor cursor = null;
			try{
				cursor = sqLiteDatabase.rawQuery(selectSql, new String[]{syncDirectory.getSyncDirectory()});
			    cursor.moveToFirst();
			    long count = cursor.getLong(0);
			    
			    if(count <= 0){
			    	result = false;
			    }
			} catch(Exception e){
				e.printStackTrace();
			} finally{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}	
		}
		
		return result;
	}
	
	public List<SyncDirectory> selectSyncDirectoryByUserID(long userId){
		// Returns null when userId is zero or below; otherwise a list that is empty when no rows
		// match or the query fails, and partly filled if a failure happens during the walk.
		List<SyncDirectory> list = null;
		if(userId > 0){
			list = new ArrayList<SyncDirectory>();
			// Rows come newest first by descending id; the user id on each object is taken from
			// the argument rather than read from the row.
			String sql = "select * from t_sync_directory where user_id = \"" + userId + "\" order by id desc";
			Cursor cursor = null;
			try{
				cursor = sqLiteDatabase.rawQuery(sql, null);
				if(cursor.moveToFirst()){
					while(!cursor.isAfterLast()){
						long id = cursor.getLong(cursor.getColumnIndex("id"));
						String syncPath = cursor.getString(cursor.getColumnIndex("sync_directory"));
						SyncDirectory syncDirectory = new SyncDirectory();
						syncDirectory.setId(id);
						syncDirectory.setUserId(userId);
						syncDirectory.setSyncDirectory(syncPath);
						
						list.add(syncDirectory);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		}
		
		return list;
	}
	
	public boolean deleteSyncDirectoryByUserId(long userId){
		boolean result = false;
		
		if(userId > 0){
			// The delete runs first and the count afterwards, so true means no rows remain for the
			// user, including when there were none to begin with; an exception or a user id of
			// zero or below gives false.
			String sql = "delete from t_sync_directory where user_id=\"" + userId + "\"";
			String selectSql = "select count(*) from t_sync_directory where user_id=\"" + userId + "\"";
			Cursor cursor = null;
			try{
				sqLiteDatabase.execSQL(sql);
				cursor = sqLiteDatabase.rawQuery(selectSql, null);
			    cursor.moveToFirst();
			    long count = cursor.getLong(0);
			    
			    if(count <= 0){
			    	result = true;
			    } else{
			    	result = false;
			    }
			} catch(Exception e){
				e.printStackTrace();
				result = false;
			} finally{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}	
		}
		
		return result;
	}

	public boolean clearAll(){
		boolean result = true;
		String sql = "delete from t_sync_directory";
    	Cursor cursor = null;
    	try { 
        	sqLiteDatabase.execSQL(sql);
        	cursor = sqLiteDatabase.query("t_sync_directory",
            		null, null, null, null, null, null);
        	// True when the follow-up query has no first row, meaning the table is empty after the
        	// delete.
        	result = !cursor.moveToFirst();
        } catch (Exception ex) { 
        	ex.printStackTrace();
        } 
    	finally{
        	if(cursor != null && !cursor.isClosed()){
        		cursor.close();
        	}
    	}
        
        return result;
    }
}
