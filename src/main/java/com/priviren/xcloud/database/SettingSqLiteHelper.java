/*
 * Reads and writes app settings rows in the t_setting table of the local xcloud.db SQLite file,
 * one row per positive id. The constructor opens a writable database, every method reuses that one
 * handle, and close() ends its use. saveSetting only inserts rows that are not there yet.
 * updateSettingById changes rows that already exist, and getSettingById turns a row back into a
 * Setting. Boolean flags are stored as integer columns and read back by comparing them with 1.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.xcloud.domain.Setting;

public class SettingSqLiteHelper {
	private LocalSqLiteHelper localSqLiteHelper;
	/**
	 * Writable handle opened once in the constructor and used by every query; the object cannot be
	 * used after close().
	 */
	private SQLiteDatabase sqLiteDatabase;
	
	public SettingSqLiteHelper(Context context) {
		super();
		// Opens the same file name and schema version 14 that SyncDeviceSqLiteHelper passes, so
		// both classes work on one database.
		localSqLiteHelper=new LocalSqLiteHelper(context,"xcloud.db",null,14);
		sqLiteDatabase=localSqLiteHelper.getWritableDatabase();
	}
	
	public void close()
	{
		localSqLiteHelper.close();
		sqLiteDatabase.close();
	}
	
	
	/**
	 * 保存设置
	 * @param setting
	 * @return
	 */
	public long saveSetting(Setting setting)
	{
		// Null settings and ids of zero or below are rejected with -1 before any database access.
		if(null==setting || setting.getId()<=0)
		{
			return -1;
		}

		long result=-1;
		// An existing row is left untouched: the id is returned and no field is written, so
		// changing stored values needs updateSettingById.
		if(hasSetting(setting.getId()))
		{
			result=setting.getId();
		}else{  //插入数据
			// 获得contentValues对象
			ContentValues cv = new ContentValues();
			// 向ContentValues中放入键值对
			cv.put("id", setting.getId());
			// Boolean values go into integer columns as 1 or 0, which getSettingById turns back
			// into booleans.
			cv.put("photo_pass", setting.isPhotoPass());
			cv.put("only_wifi", setting.isOnlyWifi());
			cv.put("remember_login", setting.isRememberLogin());
			cv.put("observer_path", setting.getObserverPath());
			cv.put("charge_open_sync", setting.isChangeOpenSync());
			cv.put("charge_only", setting.isChargeOnly());
			cv.put("wifi_autosync", setting.isWifiAutoSync());
			// Returns the new row id, or -1 if SQLite rejects the insert.
			result=sqLiteDatabase.insert("t_setting", null, cv);
		}
		return result;
	}
	
	/**
	 * 用户是否存在
	 * @param userId
	 * @return
	 */
	private boolean hasSetting(long userId)
	{
		if(userId<=0)
		{
			return false;
		}
		// Because userId is a long, the concatenation can only produce a numeric literal.
		String sql = "select count(*) from t_setting where id=" + userId;
		Cursor cursor = null;
		long counts=0;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			counts = cursor.getLong(0);// 取得结果集中第0 條記錄第0 列的值
			if (counts <= 0)
			{
				return false;
			}
		} catch (Exception e) {
			// A failed query counts as "no row", so saveSetting would then attempt an insert.
			e.printStackTrace();
			return false;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * 根据Id 来更新Setting
	 * @param setting
	 * @return
	 */
	public long updateSettingById(Setting setting)
	{
		if(null==setting || setting.getId()<=0)
		{
			return -1;
		}
		
		try {
			// 获得contentValues对象
			ContentValues cv = new ContentValues();
			// 向ContentValues中放入键值对
			cv.put("photo_pass", setting.isPhotoPass());
			cv.put("only_wifi", setting.isOnlyWifi());
			cv.put("remember_login", setting.isRememberLogin());
			cv.put("observer_path", setting.getObserverPath());
			cv.put("charge_open_sync", setting.isChangeOpenSync());
			cv.put("charge_only", setting.isChargeOnly());
			cv.put("wifi_autosync", setting.isWifiAutoSync());
			// All seven value columns are overwritten and id is only used to match; a missing row
			// yields -1 and nothing is inserted.
			int count = sqLiteDatabase.update("t_setting", cv, "id= ? ",
					new String[] { String.valueOf(setting.getId()) });
			if (count > 0)
			{
				return setting.getId();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 根据Id 来查询设置
	 * @param id
	 * @return
	 */
	public Setting getSettingById(long id)
	{
		if(id<=0)
		{
			return  null;
		}
		String sql="select * from t_setting where  id = ?";
		Cursor cursor=null;
		Setting setting=null;
		try {
			cursor=sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(id)});
			if(cursor.moveToFirst())
			{
				// A row whose second column is NULL is treated like a missing row and null is
				// returned.
				if(null!=cursor.getString(1))
				{
					setting=new Setting();
					setting.setId(cursor.getLong(cursor.getColumnIndex("id")));
					int photoPass=cursor.getInt(cursor.getColumnIndex("photo_pass"));
					int onlyWifi=cursor.getInt(cursor.getColumnIndex("only_wifi"));
					int rememberLogin=cursor.getInt(cursor.getColumnIndex("remember_login"));
					int changeOpenSync=cursor.getInt(cursor.getColumnIndex("charge_open_sync"));
					String observerPath=cursor.getString(cursor.getColumnIndex("observer_path"));
					int chargeOnly=cursor.getInt(cursor.getColumnIndex("charge_only"));
					int wifiAutoSync=cursor.getInt(cursor.getColumnIndex("wifi_autosync"));
					
					boolean isPhotoPass,isOnlyWifi,isRememberLogin,isChangeOpenSync,isChargeOnly,isWifiAutoSync;
					// Any value other than 1, such as 0 or a NULL read as 0, becomes false.
					isPhotoPass=photoPass==1?true:false;
					isOnlyWifi=onlyWifi==1?true:false;
					isRememberLogin=rememberLogin==1?true:false;
					isChargeOnly=chargeOnly==1?true:false;
					isWifiAutoSync=wifiAutoSync==1?true:false;
					isChangeOpenSync=changeOpenSync==1?true:false;
					
					setting.setPhotoPass(isPhotoPass);
					setting.setOnlyWifi(isOnlyWifi);
					setting.setRememberLogin(isRememberLogin);
					setting.setObserverPath(observerPath);
					setting.setChangeOpenSync(isChangeOpenSync);
					setting.setChargeOnly(isChargeOnly);
					setting.setWifiAutoSync(isWifiAutoSync);
				}
			}
		} catch (Exception e) {
			// If a column lookup fails after the Setting was created, it is returned with only the
			// fields set so far.
			e.printStackTrace();
		}finally{
			if(null!=cursor){
				cursor.close();
			}
		}
		
		return setting;
	}
	
	/**
	 *  获得条数
	 * @return
	 */
	public long getCount()
	{
		String sql = "select count(*) from t_setting";
		Cursor cursor = null;
		long counts=0;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			// count(*) always returns exactly one row; on an error the initial 0 is returned.
			counts = cursor.getLong(0);// 取得结果集中第0 條記錄第0 列的值
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return counts;
	}
	
	/**
	 * 删除所有数据
	 * @return
	 */
	public boolean clearAll()
	{
		String sql="delete from t_setting";
		Cursor cursor=null;
		Boolean hasData=false;
		try {
			sqLiteDatabase.execSQL(sql);
			// Reads the table again after the delete to check that no row is left.
			cursor=sqLiteDatabase.query("t_setting", null, null, null, null, null, null);
			hasData = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure counts as data remaining, so the method reports false.
			hasData = true;
		}finally{
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// True only when the re-read confirmed that the table is empty.
		return !hasData;
	}
}
