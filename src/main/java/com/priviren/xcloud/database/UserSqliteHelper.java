/*
 * Stores and reads login accounts in the t_user table of a local SQLite database, which the
 * constructor opens once as writable through LocalSqLiteHelper and which stays open until close().
 * saveOrUpdate inserts a new row, or updates the existing row when hasDataByUserName finds the
 * lower-cased name. Reads build User objects from rows ordered by user_last_login_date, newest
 * first. Dates are stored as "yyyy-MM-dd HH:mm:ss" text, so text order matches time order. Writes
 * serialize on one static lock, and deleting users also deletes their rows in
 * t_pcdevice_with_user. Database exceptions are caught and printed rather than thrown.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserSqliteHelper {
	private LocalSqLiteHelper localSqLiteHelper;
	/**
	 * Stays null if getWritableDatabase failed in the constructor; each method then fails inside
	 * its own try block and prints the exception.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Set only after both closes succeed, so if a close throws, a later close() call tries again.
	 */
	private boolean isClosed;
	/**
	 * The same pattern writes and parses both date columns. Its zero-padded fixed-width fields are
	 * what let the ORDER BY on a text column sort by time.
	 */
	private SimpleDateFormat sDateFormat;
	/**
	 * Static, so writes from separate instances of this class also run one at a time; the read
	 * methods do not take it.
	 */
	private static final Object lock = new Object();
	
	public UserSqliteHelper(Context context){
		//新建或打开数据库
		localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			// Creates or opens the database file; if this throws, sqLiteDatabase stays null.
			sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void close(){
		if(!isClosed){
			try{
				if(localSqLiteHelper != null){
					localSqLiteHelper.close();
				}
				if(sqLiteDatabase != null){
					sqLiteDatabase.close();
				}
				isClosed = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public boolean isClosed(){
		return isClosed;
	}
	
	/**
	 * 存储数据
	 * 
	 * @param user
	 * @return
	 */
	public long saveOrUpdate(User user) {
		// The lock covers both the existence check and the insert or update, so two concurrent
		// saves of one new name cannot both insert. updateByUserName takes the same lock again,
		// which works because Java monitors are reentrant.
		synchronized (lock) {
			long rowId = -1;
			if (user != null) {
				// hasDataByUserName lower-cases its argument and the insert below stores the
				// lower-cased name, so "Alice" and "alice" refer to the same row.
				if (hasDataByUserName(user.getUserName())) {
					// 如果已经有了，则执行更新操作
					if (updateByUserName(user)) {
						// A successful update returns whatever id the caller's User already
						// carries, not a value read back from the table.
						rowId = user.getId();
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("user_name", user.getUserName().toLowerCase());
					values.put("user_password", user.getPassword());
					values.put("user_login_timer", user.getLoginTimer());
					// The creation date is written only here; neither update method changes it.
					values.put("user_create_date", sDateFormat.format(System.currentTimeMillis()));
					// A missing last-login time falls back to now, so every new row has a time to
					// sort by.
					if(user.getLastLoginTime() != null){
						values.put("user_last_login_date", sDateFormat.format(user.getLastLoginTime()));
					}else{
						values.put("user_last_login_date", sDateFormat.format(System.currentTimeMillis()));
					}
					try{
						// insert returns the new row id, or -1 when the insert fails.
						rowId = sqLiteDatabase.insert("t_user", null, values);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
			return rowId;
		}
	}
	
	/**
	 * 获取最后登录的一个用户
	 * @return
	 */
	public User getLastLoginUser(){
		// The whole table is ordered, but only the first row, the latest login, is read.
		String sql = "select * from t_user order by user_last_login_date desc";
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				String userName = cursor.getString(cursor.getColumnIndex("user_name"));
				String password = cursor.getString(cursor.getColumnIndex("user_password"));
				int loginTimer = cursor.getInt(cursor.getColumnIndex("user_login_timer"));
				String lastLoginTimeStr = cursor.getString(cursor.getColumnIndex("user_last_login_date"));
				String createTimeStr = cursor.getString(cursor.getColumnIndex("user_create_date"));
				Date lastLoginTime = null;
				Date createTime = null;
				// If the last-login text fails to parse, createTime is never parsed and both dates
				// stay null. A null column makes parse throw NullPointerException, which the outer
				// catch handles, so the method then returns null.
				try{
					lastLoginTime = sDateFormat.parse(lastLoginTimeStr);
					createTime = sDateFormat.parse(createTimeStr);
				}catch(ParseException e) {
					e.printStackTrace();
				}
				User user = new User(userName, password, loginTimer, lastLoginTime);
				user.setId(id);
				user.setCreateTime(createTime);
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取最后登录的几个用户
	 * @param num 要返回的记录数
	 * @return
	 */
	public List<User> getLastLoginUser(int num){
		// Zero or negative counts fall back to 10.
		if(num <= 0){
			num = 10;
		}
		List<User> userList = new ArrayList<User>();
		// "limit 0,n" means offset 0 and at most n rows; with num = 3 the three most recent logins
		// are returned.
		String sql = "select * from t_user order by user_last_login_date desc limit 0,"+num;
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			// The cursor starts before the first row, so moveToNext visits each row in order, and
			// the loop ends immediately when there are none.
			while(cursor.moveToNext()){
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				String userName = cursor.getString(cursor.getColumnIndex("user_name"));
				String password = cursor.getString(cursor.getColumnIndex("user_password"));
				int loginTimer = cursor.getInt(cursor.getColumnIndex("user_login_timer"));
				String lastLoginTimeStr = cursor.getString(cursor.getColumnIndex("user_last_login_date"));
				String createTimeStr = cursor.getString(cursor.getColumnIndex("user_create_date"));
				Date lastLoginTime = null;
				Date createTime = null;
				try{
					lastLoginTime = sDateFormat.parse(lastLoginTimeStr);
					createTime = sDateFormat.parse(createTimeStr);
				}catch(ParseException e) {
					e.printStackTrace();
				}
				User user = new User(userName, password, loginTimer, lastLoginTime);
				user.setId(id);
				user.setCreateTime(createTime);
				userList.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return userList;
	}
	
	/**
	 * 根据传入的用户名，获取该用户最后登录的信息
	 * @param userName
	 * @return
	 */
	public User getUserByUserName(String userName){
		// The name is matched exactly as given, without lower-casing, while saveOrUpdate stores
		// names lower-cased. A null argument becomes the text "null".
		String sql = "select * from t_user where user_name=? order by user_last_login_date desc";
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(userName)});
			if(cursor.moveToFirst()){
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("user_name"));
				String password = cursor.getString(cursor.getColumnIndex("user_password"));
				int loginTimer = cursor.getInt(cursor.getColumnIndex("user_login_timer"));
				String lastLoginTimeStr = cursor.getString(cursor.getColumnIndex("user_last_login_date"));
				String createTimeStr = cursor.getString(cursor.getColumnIndex("user_create_date"));
				Date lastLoginTime = null;
				Date createTime = null;
				try{
					lastLoginTime = sDateFormat.parse(lastLoginTimeStr);
					createTime = sDateFormat.parse(createTimeStr);
				}catch(ParseException e) {
					e.printStackTrace();
				}
				User user = new User(name, password, loginTimer, lastLoginTime);
				user.setId(id);
				user.setCreateTime(createTime);
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return null;
	}
	
	/**
	 * 查询数据库中所有的登录用户信息
	 * @return
	 */
	public List<User> getAll(){
		List<User> resultList = new ArrayList<User>();
		String sql = "select * from t_user order by user_last_login_date desc";
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			//遍历集合
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					long id = cursor.getLong(cursor.getColumnIndex("id"));
					String userName = cursor.getString(cursor.getColumnIndex("user_name"));
					String password = cursor.getString(cursor.getColumnIndex("user_password"));
					int loginTimer = cursor.getInt(cursor.getColumnIndex("user_login_timer"));
					String lastLoginTimeStr = cursor.getString(cursor.getColumnIndex("user_last_login_date"));
					String createTimeStr = cursor.getString(cursor.getColumnIndex("user_create_date"));
					Date lastLoginTime = null;
					Date createTime = null;
					try{
						lastLoginTime = sDateFormat.parse(lastLoginTimeStr);
						createTime = sDateFormat.parse(createTimeStr);
					}catch(Exception e) {
						e.printStackTrace();
					}
					User user = new User(userName, password, loginTimer, lastLoginTime);
					user.setId(id);
					user.setCreateTime(createTime);
					resultList.add(user);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return resultList;
	}
	
	/**
	 * 获取用户总数
	 * @return
	 */
	public long getCount(){
		String sql = "select count(*) from t_user";
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			// count(*) always returns exactly one row, so reading column 0 after moveToFirst is
			// enough.
			cursor.moveToFirst();
			count = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return count;
	}
	
	/**
	 * 根据用户名，删除某个用户的账号信息
	 * @param userName 用户名
	 * @return
	 */
	public boolean deleteByUserName(String userName){
		boolean result = false;
		synchronized(lock){
			long num = -1;
			try{
				//先删除本地账号信息
				num = sqLiteDatabase.delete("t_user", "user_name = ?", new String[]{userName});
				//删除与该账号相关的设备账号信息
				if(num > 0){
					// Device rows are removed only when at least one user row was deleted. The
					// name is not lower-cased here, so it must match the stored form.
					sqLiteDatabase.delete("t_pcdevice_with_user", "user_name = ?", new String[]{userName});
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		
			// num stays -1 if the first delete throws, so only a real deletion returns true. The
			// result does not depend on whether the device delete succeeded.
			if(num > 0){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 删除数据库中所有的登录用户信息
	 * @return
	 */
	public boolean deleteAll(){
		boolean result = false;
		synchronized(lock){
			long num = -1;
			try {
				//删除所有用户登录信息
				num = sqLiteDatabase.delete("t_user", null, null);
				//删除所有用户相关的设备账号信息
				if(num > 0){
					// When t_user is already empty, t_pcdevice_with_user is left untouched and the
					// method returns false.
					sqLiteDatabase.delete("t_pcdevice_with_user", null, null);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(num > 0){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 根据传入的用户名，查询该用户数据是否存在
	 * @param userName
	 * @return
	 */
	public boolean hasDataByUserName(String userName){
		// Lower-cases the name to match the stored form; null and empty names pass through
		// unchanged.
		if (!TextUtils.isEmpty(userName)) {
			userName = userName.toLowerCase();
		}
		String sql = "select count(*) from t_user where user_name=?";
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(userName)});
			cursor.moveToFirst();
			count = cursor.getLong(0);
			// Only a successful count of zero returns false. If the query throws, control leaves
			// the catch and reaches the final return true.
			if(count <= 0){
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return true;
	}
	
	/**
	 * 根据传入的id，查询该用户数据是否存在
	 * @param id
	 * @return
	 */
	public boolean hasDataById(long id){
		// Ids of zero or below return false without querying.
		if(id <= 0){
			return false;
		}
		// The id is a long, so concatenating it yields only digits and an optional minus sign in
		// the SQL.
		String sql = "select count(*) from t_user where id="+id;
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
			if(count <= 0){
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return true;
	}
	
	/**
	 * 更新用户的登录信息
	 * @param user
	 * @return
	 */
	private long updateById(User user){
		// Changes only the password and, when present, the last-login time of the row with the
		// User's id. It returns the number of rows updated: 0 when no row matches, -1 for a null
		// user or a thrown exception.
		synchronized (lock) {
			long rowId = -1;
			if (user != null) {
				ContentValues values = new ContentValues();
				values.put("user_password", user.getPassword());
				if(user.getLastLoginTime() != null){
					values.put("user_last_login_date", sDateFormat.format(user.getLastLoginTime()));
				}
				try{
					rowId = sqLiteDatabase.update("t_user", values, "id= ? ", new String[] {String.valueOf(user.getId())});
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return rowId;
		}
	}
	
	/**
	 * 更新用户的登录信息
	 * @param user
	 * @return
	 */
	private boolean updateByUserName(User user){
		// Updates the password and login counter by name and leaves the creation date alone. The
		// last-login date keeps its stored value when the User carries none.
		synchronized (lock) {
			boolean result = false;
			long rowId = -1;
			if (user != null) {
				ContentValues values = new ContentValues();
				values.put("user_password", user.getPassword());
				values.put("user_login_timer", user.getLoginTimer());
				if(user.getLastLoginTime() != null){
					values.put("user_last_login_date", sDateFormat.format(user.getLastLoginTime()));
				}
				try{
					// The name is lower-cased to match how saveOrUpdate stores it.
					rowId = sqLiteDatabase.update("t_user", values, "user_name= ? ", new String[] {user.getUserName().toLowerCase()});
				}catch(Exception ex){
					ex.printStackTrace();
				}
				// Counts as success only if at least one row changed; a missing name yields 0 and
				// therefore false.
				if(rowId > 0){
					result = true;
				}
			}
			return result;
		}
	}
}
