/*
 * Keeps the link between a user and a synced device in t_sync_device, inside the shared xcloud.db
 * file, and looks up the matching PC device row in t_pc_device. save adds a binding only if the
 * user has none. updateSyncDeviceById rewrites a row by its own id. selectSyncDeviceByUserId and
 * getDeviceByUserId read that binding back. Every method uses the one handle opened in the
 * constructor. close() is guarded by a flag, so calling it again does nothing.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.SyncDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncDeviceSqLiteHelper {
	private LocalSqLiteHelper localSqLiteHelper;
	/**
	 * Pattern used to parse the create_time and t_last_update_time text columns in
	 * getDeviceByUserId.
	 */
	private SimpleDateFormat sDateFormat;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Set only after both closes have succeeded, so a close that threw can be tried again.
	 */
	private boolean isClosed;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public SyncDeviceSqLiteHelper(Context context) {
		super();
		localSqLiteHelper=new LocalSqLiteHelper(context,"xcloud.db",null,14);
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If opening fails, sqLiteDatabase stays null; close() skips it, but the query methods
		// will fail when they use it.
		try
		{
			sqLiteDatabase=localSqLiteHelper.getWritableDatabase();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void close()
	{
		if(isClosed)
		{
			return;
		}
		
		try
		{
			if(localSqLiteHelper != null)
			{
				localSqLiteHelper.close();
			}
			if(sqLiteDatabase != null)
			{
				sqLiteDatabase.close();
			}
			isClosed = true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public boolean isClosed()
	{
		return this.isClosed;
	}
	
	/**
	 * 保存设备号
	 * @param syncDevice
	 * @return
	 */
	public long save(SyncDevice syncDevice)
	{
		// A binding needs a positive user id and a non-empty device number; anything else returns
		// -1.
		if(null==syncDevice || syncDevice.getUserId()<=0 ||
				 TextUtils.isEmpty(syncDevice.getDeviceUniqueNum()))
		{
			return -1;
		}
		
		long result=-1;
		// Inserts only when the user has no row at all. For example, user 5 already bound to
		// device A gets -1 when saving device B, and the A row stays, so use updateSyncDeviceById
		// to rebind.
		if(!(hasData(syncDevice))&&!(hasUserData(syncDevice)))
		{  //插入数据
			// 获得contentValues对象
			ContentValues cv = new ContentValues();
			// 向ContentValues中放入键值对
			cv.put("user_id", syncDevice.getUserId());
			cv.put("device_unique_num", syncDevice.getDeviceUniqueNum());
			try
			{
				// Returns the new row id, or -1 if the insert fails or throws.
				result=sqLiteDatabase.insert("t_sync_device", null, cv);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 根据Id 来更新绑定设备
	 * @param syncDevice
	 * @return
	 */
	public long updateSyncDeviceById(SyncDevice syncDevice)
	{
		// The checks cover the user id and the device number, but the row is matched by getId();
		// an id that matches no row gives -1, and database exceptions are not caught here.
		if(null==syncDevice || syncDevice.getUserId()<=0 ||
				 TextUtils.isEmpty(syncDevice.getDeviceUniqueNum()))
		{
			return -1;
		}
		
		long result=-1;
		// 获得contentValues对象
		ContentValues cv = new ContentValues();
		// 向ContentValues中放入键值对
		cv.put("user_id", syncDevice.getUserId());
		cv.put("device_unique_num", syncDevice.getDeviceUniqueNum());
		int count = sqLiteDatabase.update("t_sync_device", cv, "id= ? ",
				new String[] { String.valueOf(syncDevice.getId()) });
		if (count > 0)
		{
			result= syncDevice.getId();
		}
		return result;
	}
	
	/**
	 * 根据用户Id 来查询SyncDevice
	 * @param userId
	 * @return
	 */
	public SyncDevice selectSyncDeviceByUserId(long userId)
	{
		if(userId<=0)
		{
			return  null;
		}
		String sql="select * from t_sync_device where  user_id = ?";
		Cursor cursor=null;
		SyncDevice syncDevice=null;
		try {
			cursor=sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(userId)});
			if(cursor.moveToFirst())
			{
				// A row whose second column is NULL is treated as no binding and null is returned.
				if(null!=cursor.getString(1))
				{
					syncDevice=new SyncDevice();
					syncDevice.setId(cursor.getLong(cursor.getColumnIndex("id")));
					// The user id comes from the argument, not from the cursor, because the query
					// already filtered on it.
					syncDevice.setUserId(userId);
					String deviceUniqueNum=cursor.getString(cursor.getColumnIndex("device_unique_num"));
					syncDevice.setDeviceUniqueNum(deviceUniqueNum);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null!=cursor){
				cursor.close();
			}
		}
		
		return syncDevice;
	}
	
	/**
	 * 根据Userid  获取设备
	 * @param userId
	 * @return
	 */
	public Device getDeviceByUserId(long userId)
	{
		// Selects PC devices whose pc_device_key equals any device_unique_num bound to this user;
		// only the first matching row is turned into a Device.
		String sql="select * from t_pc_device where pc_device_key in(select device_unique_num from t_sync_device where user_id=\""+userId+"\")";
		Cursor cursor=null;
		Device device=null;
		try {
			cursor=sqLiteDatabase.rawQuery(sql, null);
			if(cursor.moveToFirst())
			{
				long id=cursor.getLong(cursor.getColumnIndex("id"));
				int type=cursor.getInt(cursor.getColumnIndex("pc_device_type"));
				String name=cursor.getString(cursor.getColumnIndex("pc_device_name"));
				String ip=cursor.getString(cursor.getColumnIndex("pc_device_ip"));
				int port=cursor.getInt(cursor.getColumnIndex("pc_device_port"));
				String status=cursor.getString(cursor.getColumnIndex("pc_device_status"));
				String deviceKey=cursor.getString(cursor.getColumnIndex("pc_device_key"));
				String identifyCode=cursor.getString(cursor.getColumnIndex("pc_device_identify_code"));
				String createTimeStr=cursor.getString(cursor.getColumnIndex("create_time"));
				String updateTimeStr=cursor.getString(cursor.getColumnIndex("t_last_update_time"));
				Date createTime=null,updateTime=null;
				// A ParseException on create_time skips parsing the update time too, leaving both
				// dates null; the Device is still built.
				try {
					createTime=sDateFormat.parse(createTimeStr);
					updateTime=sDateFormat.parse(updateTimeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				Device.DeviceType devType=Device.DeviceType.getTypeByValue(type);
				Device.DeviceOnlineStatus deviceStatus=Device.DeviceOnlineStatus.getObjectByValue(status);
				
				
				device=new Device(name, ip, port, deviceStatus, deviceKey, devType);
				device.setId(id);
				device.setCreateTime(createTime);
				device.setLastUpdateTime(updateTime);
				device.setIdentifyCode(identifyCode);
			}
		} catch (Exception e) {
			// Any other failure, such as a missing column, returns null.
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) 
			{
				cursor.close();
			}
		}
		return device;
	}
	/**
	 * 用户是否绑定过设备
	 * @param syncDevice
	 * @return
	 */
	private boolean hasUserData(SyncDevice syncDevice)
	{
		if(null==syncDevice){
			return false;
		}
		// Counts every binding of the user, whatever the device; save uses this to allow one
		// binding per user.
		String sql="select count(*) from t_sync_device where user_id=\""+syncDevice.getUserId()+"\"";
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
			// A query error falls through to true, so save treats the user as already bound and
			// does not insert.
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * 是否有数据
	 * @return
	 */
	private boolean hasData(SyncDevice syncDevice)
	{
		if(null==syncDevice){
			return false;
		}
		String sql="select count(*) from t_sync_device where user_id=? and device_unique_num=?";
		Cursor cursor = null;
		long counts=0;
		try {
			// Same count as hasUserData but limited to the exact user and device pair, with both
			// values bound as parameters.
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(syncDevice.getUserId()), String.valueOf(syncDevice.getDeviceUniqueNum())});
			cursor.moveToFirst();
			counts = cursor.getLong(0);// 取得结果集中第0 條記錄第0 列的值
			if (counts <= 0)
			{
				return false;
			}
		} catch (Exception e) {
			// As in hasUserData, an error makes the method return true.
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * 删除所有数据
	 * @return
	 */
	public boolean clearAll()
	{
		String sql="delete from t_sync_device";
		Cursor cursor=null;
		// Starts as true so that a failure before the re-read makes the method return false.
		Boolean hasData=true;
		try {
			sqLiteDatabase.execSQL(sql);
			cursor=sqLiteDatabase.query("t_sync_device", null, null, null, null, null, null);
			// The table is read again after the delete; finding any row means the clear did not
			// take effect.
			hasData = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return !hasData;
	}
}
