/*
 * Keeps Device records in t_pc_device, one row per device key, and turns rows back into Device
 * objects with their enums, identify code, MAC, login name, password and times. Like the
 * link-table helper, it opens the writable database in the constructor and keeps that handle until
 * close(). Deleting devices here also deletes their user pairs in the link table, but only when at
 * least one device row was removed. save, update and deleteAll hold one class-wide lock; reads and
 * deleteByKey run without it. Errors are printed and returned as -1, 0, false, null or an empty
 * list.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.Device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceSqliteHelper {
	/**
	 * Static, so it is shared by every instance: two helpers built from different contexts still
	 * cannot run save, update or deleteAll at the same time.
	 */
	private static final Object lock = new Object();
	private LocalSqLiteHelper localSqLiteHelper;
	/**
	 * Formats and parses every time column as "yyyy-MM-dd HH:mm:ss" text.
	 */
	private SimpleDateFormat sDateFormat;
	/**
	 * Stays null if opening failed, in which case every method falls through to its caught error
	 * and default result.
	 */
	private SQLiteDatabase sqLiteDatabase;
	private boolean isClosed;

	public DeviceSqliteHelper(Context context) {
		localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void close() {
		// The flag turns a second call into a no-op.
		if (isClosed == false) {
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
	 * 保存数据
	 * 
	 * @param device
	 * @return
	 */
	public long save(Device device) {
		// Holding the lock across hasData and insert stops another save, on any instance, from
		// adding the same key between the check and the insert.
		synchronized (lock) {//同步锁
			long ret = -1;
			//先判断是否存在该数据
			if (device != null && !TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getKey()) && hasData(device.getKey()) != true) {
				ContentValues contentValues = new ContentValues();
				// With a null type the column is left out of the insert.
				if (device.getDeviceType() != null) {
					contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_TYPE, device.getDeviceType().getValue());
				}
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_NAME, device.getName());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_IP, device.getIp());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_PORT, device.getPort());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_STATUS, device.getStatus().getValue());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_KEY, device.getKey());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_IDENTIFY_CODE, device.getIdentifyCode());

				// Both times start out equal; update later moves only the last-update time.
				String dateStr = sDateFormat.format(System.currentTimeMillis());
				contentValues.put(DeviceSqliteHelper.Key.CREATE_TIME, dateStr);
				contentValues.put(DeviceSqliteHelper.Key.T_LAST_UPDATE_TIME, dateStr);

				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_USER_NAME, device.getDeviceUserName());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_PASSWORD, device.getDevicePassword());

				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_MAC, device.getMac());

				try {
					ret = sqLiteDatabase.insert(DeviceSqliteHelper.Key.TABLE_NAME, null, contentValues);
					// Writes the new row id back into the caller's Device; when insert reports an
					// error this sets the id to -1.
					device.setId(ret);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return ret;
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param device
	 * @return
	 */
	public int update(Device device) {
		synchronized (lock) {//同步锁
			// 0 for a null device, a key with no row, or an error; otherwise the number of rows
			// changed.
			int ret = 0;
			if (device != null) {
				ContentValues contentValues = new ContentValues();
				// Name, IP, port, status and last-update time are always overwritten.
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_IP, device.getIp());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_PORT, device.getPort());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_STATUS, device.getStatus().getValue());
				contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_NAME, device.getName());
				contentValues.put(DeviceSqliteHelper.Key.T_LAST_UPDATE_TIME, sDateFormat.format(System.currentTimeMillis()));
				// Optional fields are written only when non-null, so a null in the Device keeps
				// the stored value instead of clearing it.
				if (device.getIdentifyCode() != null) {
					contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_IDENTIFY_CODE, device.getIdentifyCode());
				}

				if (device.getDeviceUserName() != null) {
					contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_USER_NAME, device.getDeviceUserName());
				}
				if (device.getDevicePassword() != null) {
					contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_PASSWORD, device.getDevicePassword());
				}

				// The MAC is also skipped when empty, so an empty MAC never replaces a stored one.
				if (!TextUtils.isEmpty(device.getMac())) {
					contentValues.put(DeviceSqliteHelper.Key.PC_DEVICE_MAC, device.getMac());
				}
				try {
					// Rows are matched on key only. String.valueOf turns a null key into the text
					// "null". The device type is never touched here.
					ret = sqLiteDatabase.update(DeviceSqliteHelper.Key.TABLE_NAME, contentValues, DeviceSqliteHelper.Key.PC_DEVICE_KEY + "= ? ", new String[] { String.valueOf(device.getKey()) });
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return ret;
		}
	}

	public Device getByKey(String key) {
		// Matches the key exactly; save keeps keys unique, so one row is expected and only the
		// first is read.
		String sqlString = "select * from " + DeviceSqliteHelper.Key.TABLE_NAME + " where " + DeviceSqliteHelper.Key.PC_DEVICE_KEY + " =?";
		Device object = null;
		Cursor cursor = null;
		Date createDate = null;
		Date lastUpadateDate = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sqlString, new String[] { key });
			// null is returned when no row has this key or the query fails.
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex(DeviceSqliteHelper.Key.ID));
				int deviceType = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_TYPE));
				String name = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_NAME));
				String ip = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IP));
				int port = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_PORT));
				String status = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_STATUS));
				String deviceKey = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_KEY));
				String identifyCode = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IDENTIFY_CODE));
				String deviceUserName = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_USER_NAME));
				String devicePassword = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_PASSWORD));

				String mac = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_MAC));

				String createDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.CREATE_TIME));
				String lastUpadateDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.T_LAST_UPDATE_TIME));
				// Reset before parsing so that a parse failure leaves both dates null.
				createDate = null;
				lastUpadateDate = null;

				// A parse failure is only printed; the device is still returned without dates.
				try {
					createDate = sDateFormat.parse(createDateStr);
					lastUpadateDate = sDateFormat.parse(lastUpadateDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Stored status text and integer type are mapped back through the Device enums.
				object = new Device(name, ip, port, Device.DeviceOnlineStatus.getObjectByValue(status), deviceKey, Device.DeviceType.getTypeByValue(deviceType));
				object.setId(id);
				object.setCreateTime(createDate);
				object.setLastUpdateTime(lastUpadateDate);
				object.setIdentifyCode(identifyCode);
				object.setDeviceUserName(deviceUserName);
				object.setDevicePassword(devicePassword);
				object.setMac(mac);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return object;
	}

	/**
	 * Returns every stored device with all columns, login name and password included; an empty
	 * table gives an empty list.
	 */
	public List<Device> getAll() {
		List<Device> results = new ArrayList<Device>();
		String sqlString = "select * from " + DeviceSqliteHelper.Key.TABLE_NAME;
		Device device = null;
		Cursor cursor = null;
		Date createDate = null;
		Date lastUpadateDate = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sqlString, null);
			if (cursor.moveToFirst()) {
				//循环遍历
				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(cursor.getColumnIndex(DeviceSqliteHelper.Key.ID));
					int deviceType = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_TYPE));
					String name = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_NAME));
					String ip = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IP));
					int port = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_PORT));
					String status = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_STATUS));
					String deviceKey = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_KEY));
					String identifyCode = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IDENTIFY_CODE));
					String deviceUserName = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_USER_NAME));
					String devicePassword = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_PASSWORD));

					String mac = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_MAC));

					String createDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.CREATE_TIME));
					String lastUpadateDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.T_LAST_UPDATE_TIME));
					// Reset per row so that one bad date does not carry the previous row's value.
					createDate = null;
					lastUpadateDate = null;

					try {
						createDate = sDateFormat.parse(createDateStr);
						lastUpadateDate = sDateFormat.parse(lastUpadateDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					device = new Device(name, ip, port, Device.DeviceOnlineStatus.getObjectByValue(status), deviceKey, Device.DeviceType.getTypeByValue(deviceType));
					device.setId(id);
					device.setCreateTime(createDate);
					device.setLastUpdateTime(lastUpadateDate);
					device.setIdentifyCode(identifyCode);
					device.setDeviceUserName(deviceUserName);
					device.setDevicePassword(devicePassword);
					device.setMac(mac);
					results.add(device);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * count(*) yields exactly one row; 0 is also returned on error.
	 */
	public long getCount() {
		String sqlString = "select count(*) from " + DeviceSqliteHelper.Key.TABLE_NAME;
		long ret = 0;
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sqlString, null);
			cursor.moveToFirst();
			ret = cursor.getLong(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 通过key删除数据
	 * 
	 * @param key
	 * @return
	 */
	public boolean deleteByKey(String key) {
		// Stays -1 if delete throws, giving false.
		long ret = -1;
		try {
			ret = sqLiteDatabase.delete(DeviceSqliteHelper.Key.TABLE_NAME, DeviceSqliteHelper.Key.PC_DEVICE_KEY + " = ?", new String[] { key });
			// Pairs go only when a device row existed; for an unknown key the link table is left
			// alone and false is returned.
			if (ret > 0) {
				sqLiteDatabase.delete(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY + " = ?", new String[] { key });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (ret > 0) ? true : false;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public boolean deleteAll() {
		// Takes the same lock as save and update, so a save cannot add a row while the table is
		// being cleared.
		synchronized (lock) {
			long ret = -1;
			try {
				// With no where clause every row is removed and delete returns the count, so an
				// empty device table gives false and leaves the link table as it is.
				ret = sqLiteDatabase.delete(DeviceSqliteHelper.Key.TABLE_NAME, null, null);
				if (ret > 0) {
					sqLiteDatabase.delete(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, null, null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret > 0;
		}
	}

	/**
	 * 返回是否包含有数据
	 * 
	 * @param key
	 * @return boolean，true包含,false不包含
	 */
	public boolean hasData(String key) {
		boolean hasData = false;
		// Empty or null keys skip the query and count as absent.
		if (!TextUtils.isEmpty(key)) {
			String sqlString = "select count(*) from " + DeviceSqliteHelper.Key.TABLE_NAME + " where " + DeviceSqliteHelper.Key.PC_DEVICE_KEY + "=?";
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery(sqlString, new String[] { key });
				// count(*) returns exactly one row, so moveToFirst succeeds whenever the query
				// itself does.
				cursor.moveToFirst();
				long count = cursor.getLong(0);
				if (count > 0) {
					hasData = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return hasData;
	}

	/**
	 * Column names of the device table; DeviceConnectedWithUserSqliteHelper reads these when it
	 * maps device rows found through a user's pairs.
	 */
	public static class Key {
		public static final String TABLE_NAME = "t_pc_device";
		public static final String ID = "id";
		public static final String PC_DEVICE_TYPE = "pc_device_type";
		public static final String PC_DEVICE_NAME = "pc_device_name";
		public static final String PC_DEVICE_IP = "pc_device_ip";
		public static final String PC_DEVICE_PORT = "pc_device_port";
		public static final String PC_DEVICE_STATUS = "pc_device_status";
		/**
		 * Same column name as the link table's PC_DEVICE_KEY; its value ties device rows to user
		 * pairs.
		 */
		public static final String PC_DEVICE_KEY = "pc_device_key";
		public static final String PC_DEVICE_IDENTIFY_CODE = "pc_device_identify_code";

		public static final String CREATE_TIME = "create_time";
		public static final String T_LAST_UPDATE_TIME = "t_last_update_time";

		public static final String PC_DEVICE_USER_NAME = "pc_device_user_name";
		public static final String PC_DEVICE_PASSWORD = "pc_device_password";

		public static final String PC_DEVICE_MAC = "pc_device_mac";
	}

}
