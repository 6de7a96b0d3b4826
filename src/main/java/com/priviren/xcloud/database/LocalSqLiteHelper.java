/*
 * Defines the app's local SQLite schema through Android's SQLiteOpenHelper, which calls onCreate
 * when the database file is first made and onUpgrade when the stored version is lower than the one
 * given to the constructor. onCreate creates the tables for settings, users, upload and download
 * queues, devices, sync records, caches and remote file listings. onUpgrade drops the tables whose
 * layout changed in older versions and then runs onCreate again. Dropped tables come back empty
 * with the current layout, while untouched tables keep their rows.
 */
package com.priviren.xcloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priviren.xcloud.util.XLog;

public class LocalSqLiteHelper extends SQLiteOpenHelper {

	/**
	 * The database is not opened here; SQLiteOpenHelper opens or creates it on the first
	 * getWritableDatabase or getReadableDatabase call, and compares the stored version with
	 * version to decide whether onCreate or onUpgrade runs.
	 */
	public LocalSqLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		XLog.d("newifiJD", "开始创建数据库 -- ");
	
		// Every statement uses IF NOT EXISTS because onUpgrade reruns this method on a database
		// that still holds the tables it did not drop; a plain CREATE TABLE would make execSQL
		// throw on the first surviving table and abort the upgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_inspect_folder_info(id integer primary key,folder_path varchar,latest_time DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_setting(id integer primary key,photo_pass integer(1),only_wifi integer(1),remember_login integer(1),observer_path varchar,charge_open_sync integer(1),charge_only integer(1),wifi_autosync integer(1))");
		// The upload and download queues share the same column layout with a prefix swapped, and
		// AUTOINCREMENT keeps SQLite from handing out the id of a deleted task again.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_upload_list(id integer primary key autoincrement,upload_file_local_path varchar,upload_file_remote_path varchar,file_name varchar,upload_file_size integer,uploaded_file_size integer,upload_transmission_status integer,upload_dest_device_key varchar,upload_task_type integer,upload_md5 varchar,create_time datetime,t_last_update_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_download_list(id integer primary key autoincrement,download_file_local_path varchar,download_file_remote_path varchar,file_name varchar,download_file_size integer,downloaded_file_size integer,download_transmission_status integer,download_dest_device_key varchar,download_task_type integer,download_md5 varchar,create_time datetime,t_last_update_time datetime)");
		// COLLATE NOCASE makes comparisons on user_name ignore ASCII letter case, so lookups by
		// name match regardless of how the name was typed.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_user(id integer primary key autoincrement,user_name varchar COLLATE NOCASE,user_password varchar,user_login_timer integer,user_last_login_date datetime,user_create_date datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_cache_file(id integer primary key autoincrement,local_file_url varchar,cache_file_local_AbsPath varchar,local_file_create_time datetime,local_file_update_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_pc_device(id integer primary key autoincrement,pc_device_name varchar,pc_device_ip varchar,pc_device_port integer,pc_device_status varchar,pc_device_key varchar,pc_device_type integer,pc_device_identify_code varchar,pc_device_user_name varchar,pc_device_password varchar,pc_device_mac varchar,create_time datetime,t_last_update_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_pcdevice_with_user(id integer primary key autoincrement,pc_device_key varchar,user_name varchar,t_last_update_time datetime, create_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_file_sync_record(id integer primary key autoincrement,file_path varchar,file_md5 varchar,file_type integer,watched_folder varchar,device_unique_num varchar,sync_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_sync_device(id integer primary key autoincrement,user_id integer,device_unique_num varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_file_mapping(id integer primary key autoincrement,file_mapping_md5 varchar,file_mapping_path varchar,file_mapping_file_size integer,t_last_update_time datetime, create_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_sync_directory(id integer primary key autoincrement,user_id integer,sync_directory varchar)");
		// Each row stores one value under key, with a separate column for each value kind; this
		// method does not say which column a row uses.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_global_data(id integer primary key autoincrement,key varchar,m_str varchar,m_boolean integer(1),m_date datetime,m_int integer,m_long int8, m_float float,data_type integer)");
		// Without AUTOINCREMENT, the id of a deleted image row can be reused. The declared type
		// long has no INT in it, so SQLite gives those columns numeric affinity rather than
		// integer affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_image_cache(id integer primary key,image_cache_path varchar,iamge_cache_file_size long,image_cache_last_use_time long,iamge_cache_bitmap_data blob)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_user_head_portrait(id integer primary key autoincrement,user_name varchar COLLATE NOCASE,user_local_file_path varchar,user_head_portrait_path varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_download_xcloud_share_list(id integer primary key autoincrement,download_xcloud_share_username varchar,download_file_local_path varchar,download_file_remote_path varchar,file_name varchar,download_file_size integer,downloaded_file_size integer,download_transmission_status integer,download_dest_device_key varchar,download_task_type integer,download_md5 varchar,create_time datetime,t_last_update_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_remote_file(id integer primary key autoincrement,remote_file_usb_key varchar,remote_file_abs_path varchar,remote_file_parent_path varchar,remote_file_name varchar,remote_file_size integer,remote_file_type integer,remote_file_modify_time datetime,create_time datetime,t_last_update_time datetime)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_remote_file_time_stamp(id integer primary key autoincrement,remote_file_time_stamp_usb_key varchar,remote_file_time_stamp varchar)");
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are separate ifs, not else-if, so an old database passes through every block
		// above its version. For example, version 2 runs all eight blocks, while version 11 runs
		// only the checks below 12 and below 14, dropping t_setting and t_pc_device. Dropping the
		// same table more than once is harmless because of IF EXISTS.
		if (oldVersion<3){
			db.execSQL("DROP TABLE IF EXISTS t_upload_list");
			db.execSQL("DROP TABLE IF EXISTS t_download_list");
			db.execSQL("DROP TABLE IF EXISTS t_setting");
		}
		if (oldVersion<4){
			db.execSQL("DROP TABLE IF EXISTS t_upload_list");
			db.execSQL("DROP TABLE IF EXISTS t_download_list");
			db.execSQL("DROP TABLE IF EXISTS t_cache_file");
			db.execSQL("DROP TABLE IF EXISTS t_file_mapping");
			db.execSQL("DROP TABLE IF EXISTS t_file_sync_record");
			db.execSQL("DROP TABLE IF EXISTS t_inspect_folder_info");
			db.execSQL("DROP TABLE IF EXISTS t_pc_device");
			db.execSQL("DROP TABLE IF EXISTS t_pcdevice_with_user");
			db.execSQL("DROP TABLE IF EXISTS t_setting");
			db.execSQL("DROP TABLE IF EXISTS t_sync_device");
			db.execSQL("DROP TABLE IF EXISTS t_user");
		}
		if (oldVersion<5){
			db.execSQL("DROP TABLE IF EXISTS t_setting");
		}
		if (oldVersion<8){
			db.execSQL("DROP TABLE IF EXISTS t_setting");
		}
		if (oldVersion<10){
			db.execSQL("DROP TABLE IF EXISTS t_setting");
		}
		if (oldVersion<11){
			db.execSQL("DROP TABLE IF EXISTS t_pc_device");
			db.execSQL("DROP TABLE IF EXISTS t_pcdevice_with_user");
		}
		if (oldVersion<12){
			db.execSQL("DROP TABLE IF EXISTS t_setting");
		}
		if (oldVersion<14){
			db.execSQL("DROP TABLE IF EXISTS t_pc_device");
		}
		// Recreates every dropped table and also adds tables that an older database never had. For
		// a stored version of 14 or higher, no block above runs, so this call only adds missing
		// tables.
		onCreate(db);
    }
}
