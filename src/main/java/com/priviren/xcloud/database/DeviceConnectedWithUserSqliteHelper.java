/*
 * Keeps the table t_pcdevice_with_user, which pairs a device key with a user name, and joins it to
 * the device table of DeviceSqliteHelper to return full Device objects for one user. The
 * constructor opens the writable database once, and every method works on that one handle until
 * close(). save inserts a pair only when hasData finds none, and update only moves the pair's
 * last-update time forward, which is the column getLastConnectedDeviceByUserName sorts on to find
 * the latest device. Times are written and parsed as text through one shared SimpleDateFormat.
 * Errors are printed and turned into default results (-1, 0, false, null or an empty list) instead
 * of being thrown.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DeviceConnectedWithUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceConnectedWithUserSqliteHelper {
	private LocalSqLiteHelper localSqLiteHelper;
	/**
	 * Formats and parses every time column as "yyyy-MM-dd HH:mm:ss"; each field is zero-padded and
	 * ordered from year down to second, so sorting the stored text gives time order.
	 */
	private SimpleDateFormat sDateFormat;
	/**
	 * Stays null if opening failed in the constructor; each later query then throws inside its try
	 * block, is caught, and the method returns its default.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Only close() sets this flag; the query methods do not check it.
	 */
	private boolean isClosed;

	public DeviceConnectedWithUserSqliteHelper(Context context) {
		// DeviceSqliteHelper opens the same file name and version, so both helpers work on the
		// same database and can touch each other's table.
		localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A failure here is only printed and leaves sqLiteDatabase null.
			sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void close() {
		// The flag turns a second call into a no-op, so the helper and the database are each
		// closed at most once.
		if (isClosed == false) {
			if (localSqLiteHelper != null) {
				localSqLiteHelper.close();
			}
			// The null check covers a constructor whose open failed.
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
	 * @param deviceWithUser
	 * @return long:大于0保存成功，小于保存失败
	 */
	public long save(DeviceConnectedWithUser deviceWithUser) {
		// A missing field, an existing pair and a failed insert all give -1.
		long ret = -1;
		// A key and user name pair is stored once; saving a pair that already exists returns -1
		// and leaves its row and times unchanged.
		if (deviceWithUser != null && !TextUtils.isEmpty(deviceWithUser.getDeviceKey()) && !TextUtils.isEmpty(deviceWithUser.getUserName()) && hasData(deviceWithUser.getDeviceKey(), deviceWithUser.getUserName()) != true) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY, deviceWithUser.getDeviceKey());
			contentValues.put(DeviceConnectedWithUserSqliteHelper.Key.USER_NAME, deviceWithUser.getUserName());

			// Only the create time is written; t_last_update_time stays null until update is
			// called for this pair.
			String dateStr = sDateFormat.format(System.currentTimeMillis());
			contentValues.put(DeviceConnectedWithUserSqliteHelper.Key.CREATE_TIME, dateStr);
			try {
				// insert returns the new row id, or -1 when the database reports an error.
				ret = sqLiteDatabase.insert(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, null, contentValues);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 更新数据
	 * 
	 * @param deviceConnectedWithUser
	 * @return int:大于0更新成功，小于等于更新失败
	 */
	public int update(DeviceConnectedWithUser deviceConnectedWithUser) {
		// 0 means no matching pair or an error; otherwise it is the number of rows changed,
		// normally 1 since save keeps pairs unique.
		int ret = 0;
		// update never inserts, so a pair has to be saved before its time can be refreshed.
		if (hasData(deviceConnectedWithUser.getDeviceKey(), deviceConnectedWithUser.getUserName()) == true) {
			String dateStr = sDateFormat.format(System.currentTimeMillis());
			ContentValues contentValues = new ContentValues();
			// Only the last-update time changes; key and user name stay as they are.
			contentValues.put(DeviceConnectedWithUserSqliteHelper.Key.T_LAST_UPDATE_TIME, dateStr);
			try {
				ret = sqLiteDatabase.update(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, contentValues, DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY + "= ? and " + DeviceConnectedWithUserSqliteHelper.Key.USER_NAME + "= ? ", new String[] { deviceConnectedWithUser.getDeviceKey(), deviceConnectedWithUser.getUserName() });
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 找出所有的连接的设备
	 * @return
	 */
	public List<DeviceConnectedWithUser> getAll() {
		List<DeviceConnectedWithUser> results = new ArrayList<DeviceConnectedWithUser>();
		String sqlString = "select * from " + DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME;
		Cursor cursor = null;
		Date createDate = null;
		Date lastUpadateDate = null;
		DeviceConnectedWithUser deviceConnectedWithUser = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sqlString, null);
			// moveToFirst is false on an empty table, so the list comes back empty.
			if (cursor.moveToFirst()) {
				//循环遍历
				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(cursor.getColumnIndex(DeviceConnectedWithUserSqliteHelper.Key.ID));
					String deviceKey = cursor.getString(cursor.getColumnIndex(DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY));
					String userName = cursor.getString(cursor.getColumnIndex(DeviceConnectedWithUserSqliteHelper.Key.USER_NAME));

					String createDateStr = cursor.getString(cursor.getColumnIndex(DeviceConnectedWithUserSqliteHelper.Key.CREATE_TIME));
					String lastUpadateDateStr = cursor.getString(cursor.getColumnIndex(DeviceConnectedWithUserSqliteHelper.Key.T_LAST_UPDATE_TIME));
					// Reset per row so that a failed parse leaves nulls instead of the previous
					// row's dates.
					createDate = null;
					lastUpadateDate = null;
					try {
						createDate = sDateFormat.parse(createDateStr);
						// A null last-update time, from a pair never passed to update, gives a
						// null Date instead of a parse attempt.
						lastUpadateDate = lastUpadateDateStr == null ? null : sDateFormat.parse(lastUpadateDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					deviceConnectedWithUser = new DeviceConnectedWithUser();
					deviceConnectedWithUser.setId(id);
					deviceConnectedWithUser.setDeviceKey(deviceKey);
					deviceConnectedWithUser.setUserName(userName);
					deviceConnectedWithUser.setCreateTime(createDate);
					deviceConnectedWithUser.setLastUpdateTime(lastUpadateDate);

					// Advancing before add does not change the result, because the object was
					// already built from the current row.
					cursor.moveToNext();
					results.add(deviceConnectedWithUser);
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
	 * 获得上次连接的设备
	 * 
	 * @param username
	 * @return
	 */
	public Device getLastConnectedDeviceByUserName(String username) {
		// Builds: select * from t_pc_device where pc_device_key in (select pc_device_key from
		// t_pcdevice_with_user where user_name=? order by t_last_update_time desc limit 1). The
		// inner query picks the user's one most recently updated pair; SQLite sorts nulls lowest,
		// so pairs never updated come last in this descending order.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ");
		sb.append(DeviceSqliteHelper.Key.TABLE_NAME).append(" where ");
		sb.append(DeviceSqliteHelper.Key.PC_DEVICE_KEY);
		sb.append(" in");
		sb.append("(");
		sb.append("select ");
		sb.append(DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY).append(" from ").append(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME);
		sb.append(" where ");
		sb.append(DeviceConnectedWithUserSqliteHelper.Key.USER_NAME);
		sb.append("=? order by ");
		sb.append(DeviceConnectedWithUserSqliteHelper.Key.T_LAST_UPDATE_TIME).append(" desc limit 1");
		sb.append(")");
		String sqlString = sb.toString();
		Device object = null;
		Cursor cursor = null;
		Date createDate = null;
		Date lastUpadateDate = null;
		try {
			// The user name is bound as a parameter rather than joined into the SQL text.
			cursor = sqLiteDatabase.rawQuery(sqlString, new String[] { username });
			// No row means the user has no pair, or the paired key has no device row; null is
			// returned. If several device rows share the key, only the first is read.
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex(DeviceSqliteHelper.Key.ID));
				int deviceType = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_TYPE));
				String name = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_NAME));
				String ip = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IP));
				int port = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_PORT));
				String status = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_STATUS));
				String key = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_KEY));
				String identifyCode = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IDENTIFY_CODE));
				String mac = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_MAC));
				String createDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.CREATE_TIME));
				String lastUpadateDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.T_LAST_UPDATE_TIME));
				createDate = null;
				lastUpadateDate = null;

				// Device rows get both times when DeviceSqliteHelper.save inserts them, so both
				// strings are parsed here.
				try {
					createDate = sDateFormat.parse(createDateStr);
					lastUpadateDate = sDateFormat.parse(lastUpadateDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The stored status text and integer type are mapped back through the Device
				// enums; the device login name and password columns are not read here.
				object = new Device(name, ip, port, Device.DeviceOnlineStatus.getObjectByValue(status), key, Device.DeviceType.getTypeByValue(deviceType));
				object.setId(id);
				object.setCreateTime(createDate);
				object.setLastUpdateTime(lastUpadateDate);
				object.setIdentifyCode(identifyCode);
				object.setMac(mac);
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
	 * 得到该用户连接过的设备
	 * @param username
	 * @return
	 */
	public List<Device> getDeviceByUserName(String username) {
		// Same subquery as getLastConnectedDeviceByUserName without ordering or limit, so every
		// device the user has a pair with is returned; in() matches rather than joins, so each
		// device row appears once even if the user has that key paired twice.
		List<Device> results = new ArrayList<Device>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ");
		sb.append(DeviceSqliteHelper.Key.TABLE_NAME).append(" where ");
		sb.append(DeviceSqliteHelper.Key.PC_DEVICE_KEY);
		sb.append(" in");
		sb.append("(");
		sb.append("select ");
		sb.append(DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY).append(" from ").append(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME);
		sb.append(" where ");
		sb.append(DeviceConnectedWithUserSqliteHelper.Key.USER_NAME);
		sb.append("=?");
		sb.append(")");
		String sqlString = sb.toString();
		Device object = null;
		Cursor cursor = null;
		Date createDate = null;
		Date lastUpadateDate = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sqlString, new String[] { username });
			// The list stays empty when the user has no pairs or none of the paired keys has a
			// device row.
			if (cursor.moveToFirst()) {
				//循环遍历
				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(cursor.getColumnIndex(DeviceSqliteHelper.Key.ID));
					int deviceType = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_TYPE));
					String name = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_NAME));
					String ip = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IP));
					int port = cursor.getInt(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_PORT));
					String status = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_STATUS));
					String key = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_KEY));
					String identifyCode = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_IDENTIFY_CODE));
					String mac = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.PC_DEVICE_MAC));
					String createDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.CREATE_TIME));
					String lastUpadateDateStr = cursor.getString(cursor.getColumnIndex(DeviceSqliteHelper.Key.T_LAST_UPDATE_TIME));
					createDate = null;
					lastUpadateDate = null;

					try {
						createDate = sDateFormat.parse(createDateStr);
						lastUpadateDate = sDateFormat.parse(lastUpadateDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					object = new Device(name, ip, port, Device.DeviceOnlineStatus.getObjectByValue(status), key, Device.DeviceType.getTypeByValue(deviceType));
					object.setId(id);
					object.setCreateTime(createDate);
					object.setLastUpdateTime(lastUpadateDate);
					object.setIdentifyCode(identifyCode);
					object.setMac(mac);
					results.add(object);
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
	 * count(*) yields exactly one row, so reading column 0 after moveToFirst is valid; 0 is also
	 * returned when the query fails.
	 */
	public long getCount() {
		String sqlString = "select count(*) from " + DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME;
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
	 * 通过id删除数据
	 * 
	 * @param id
	 *            :记录Id
	 * @return boolean:true删除成功，false删除失败
	 */
	public boolean deleteById(long id) {
		// Stays -1 if delete throws, so the result is false both on an error and when no row had
		// this id.
		long ret = -1;
		try {
			ret = sqLiteDatabase.delete(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, DeviceConnectedWithUserSqliteHelper.Key.ID + " = ?", new String[] { String.valueOf(id) });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (ret > 0) ? true : false;
	}

	/**
	 * 通过用户名删除数据
	 * 
	 * @param userName
	 * @return boolean:true删除成功，false删除失败
	 */
	public boolean deleteByUserName(String userName) {
		long ret = -1;
		try {
			// Removes this user's pairs with every device; rows in the device table are not
			// touched.
			ret = sqLiteDatabase.delete(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, DeviceConnectedWithUserSqliteHelper.Key.USER_NAME + " = ?", new String[] { userName });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (ret > 0) ? true : false;
	}

	/**
	 * 通过key删除
	 * 
	 * @param deviceKey
	 * @return
	 */
	public boolean deleteByDeviceKey(String deviceKey) {
		long ret = -1;
		try {
			// Removes the pairs of every user with this device; DeviceSqliteHelper.deleteByKey
			// performs the same delete after it removes the device row.
			ret = sqLiteDatabase.delete(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY + " = ?", new String[] { deviceKey });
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
		long ret = -1;
		try {
			// A null where clause deletes every row and delete returns how many went, so an
			// already empty table gives false.
			ret = sqLiteDatabase.delete(DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (ret > 0) ? true : false;
	}

	/**
	 * 返回是否包含有数据
	 * 
	 * @param deviceKey
	 * @param userName
	 * @return boolean，true包含,false不包含
	 */
	public boolean hasData(String deviceKey, String userName) {
		boolean hasData = false;
		// An empty or null key or name returns false without querying.
		if (!TextUtils.isEmpty(deviceKey) && !TextUtils.isEmpty(userName)) {
			String sqlString = "select count(*) from " + DeviceConnectedWithUserSqliteHelper.Key.TABLE_NAME + " where " + DeviceConnectedWithUserSqliteHelper.Key.PC_DEVICE_KEY + "=? and " + DeviceConnectedWithUserSqliteHelper.Key.USER_NAME + "=?";
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery(sqlString, new String[] { deviceKey, userName });
				cursor.moveToFirst();
				// count(*) always returns one row; any count above 0 counts as present.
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
	 * Column names of the link table; DeviceSqliteHelper uses TABLE_NAME and PC_DEVICE_KEY from
	 * here to remove pairs when devices are deleted.
	 */
	public static class Key {
		public static final String TABLE_NAME = "t_pcdevice_with_user";
		public static final String ID = "id";
		/**
		 * Same column name as DeviceSqliteHelper.Key.PC_DEVICE_KEY; the subqueries compare keys
		 * across both tables through it.
		 */
		public static final String PC_DEVICE_KEY = "pc_device_key";
		public static final String USER_NAME = "user_name";

		public static final String CREATE_TIME = "create_time";
		public static final String T_LAST_UPDATE_TIME = "t_last_update_time";
	}
}
