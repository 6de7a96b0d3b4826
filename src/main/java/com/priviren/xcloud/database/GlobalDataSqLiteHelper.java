/*
 * Keeps typed key/value entries in the t_global_data table, one row per entry with string,
 * boolean, int, long, float and date columns plus a data_type code. putData is the write path:
 * hasData looks up an existing id for the key, then updateDataById rewrites that row or saveData
 * inserts a new one. getGlobalDataByKey rebuilds a GlobalData from a row, and contains, getCount,
 * remove and clearAll query or trim the table. All of them share the one SQLiteDatabase opened in
 * the constructor, and each database call prints and swallows its exceptions, so failures show up
 * only as -1, false, 0 or null.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.GlobalData;
import com.priviren.xcloud.type.DataType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlobalDataSqLiteHelper {
    private LocalSqLiteHelper localSqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Set only by close() once both closes succeed and never reset.
     */
    private boolean isClosed;

    /**
     * Dates are stored as text in this pattern, so a Date read back keeps only whole seconds.
     */
    private SimpleDateFormat sDateFormat;

    public GlobalDataSqLiteHelper(Context context) {
        localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
        sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // If opening fails the exception is only printed and sqLiteDatabase stays null; each
            // later call then fails inside its own try block and returns its failure value.
            sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the existing row id when the key was already stored and the update changed a row,
     * the new row id for a new key, or -1 when the key or data type is missing or the write fails
     * (an update reporting 0 or -1 also maps to -1).
     */
    public long putData(GlobalData globalData){
        long result=-1;

        if(globalData!=null&&!TextUtils.isEmpty(globalData.getKey())&&globalData.getDataType()!=null){

            //检测key是否已经存在
            result=hasData(globalData);
            if(result>0){
                // updateDataById selects the row by id, not by key, so the found id is written
                // into the caller's object and stays there afterwards.
                globalData.setId(result);
                int update_flag=updateDataById(globalData);
                if(update_flag>0){
                    result=globalData.getId();
                }else{
                    result=-1;
                }
            }else{
                result=saveData(globalData);
            }

        }

        return result;
    }

    /**
     * Deletes every row with this key; a missing key and a failed delete both give false.
     */
    public boolean remove(String key){
        boolean result=false;

        if(!TextUtils.isEmpty(key)){

            long delete_result=-1;
            try{
                delete_result = sqLiteDatabase.delete("t_global_data","key = ?",new String[] { key});
            }catch (Exception e){
                e.printStackTrace();
            }
            if(delete_result>0){
                result=true;
            }
        }


        return result;
    }

    public GlobalData getGlobalDataByKey(String key){
        GlobalData result=null;

        if(TextUtils.isEmpty(key)){
            return result;
        }

        // When several rows share the key, the highest id wins because only the first cursor row
        // is read.
        String sql="select * from t_global_data where key=? order by "
                +"id"+" desc";
        Cursor cursor=null;

        try{
            cursor=sqLiteDatabase.rawQuery(sql,new String[]{key});

            if(cursor.moveToFirst()){
                long tempID=cursor.getLong(cursor.getColumnIndex("id"));
                String tempKey=cursor.getString(cursor.getColumnIndex("key"));
                String tempStr=cursor.getString(cursor.getColumnIndex("m_str"));
                int tempBoolInt = cursor.getInt(cursor.getColumnIndex("m_boolean"));
                int tempInt =cursor.getInt(cursor.getColumnIndex("m_int"));
                String tempDateStr=cursor.getString(cursor.getColumnIndex("m_date"));
                // m_boolean is written from a Java boolean, which SQLite stores as 1 or 0; only 1
                // reads back as true.
                boolean tempBool = false;
                if(tempBoolInt==1){
                    tempBool=true;
                }
                long tempLong=cursor.getLong(cursor.getColumnIndex("m_long"));
                float tempFloat=cursor.getFloat(cursor.getColumnIndex("m_float"));

				int tempDataTypeInt=cursor.getInt(cursor.getColumnIndex("data_type"));
				// Inverse of the getValue() code written by saveData and updateDataById.
				DataType tempDataType=DataType.getDataTypeByValue(tempDataTypeInt);
				
				Date tempDate=null;
				try{
					// An empty m_date gives a null Date; an unparseable one is printed and left
					// null while the rest of the entry is still returned.
					if(!TextUtils.isEmpty(tempDateStr)){
						tempDate=sDateFormat.parse(tempDateStr);
					}
				}catch(ParseException e){
					e.printStackTrace();
				}
				
				GlobalData tempGlobalData=new GlobalData();
				tempGlobalData.setId(tempID);
				tempGlobalData.setKey(tempKey);
				tempGlobalData.setmStr(tempStr);
				tempGlobalData.setmBoolean(tempBool);
				tempGlobalData.setmInt(tempInt);
				tempGlobalData.setmDate(tempDate);
				tempGlobalData.setmLong(tempLong);
				tempGlobalData.setmFloat(tempFloat);
				tempGlobalData.setDataType(tempDataType);
				result=tempGlobalData;
				
            }
		}catch(Exception e){
			e.printStackTrace();
			
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
			
		}
		
		return result;

    }

	
	/**
	 * Returns the new row id, or -1 for invalid input or a failed insert; putData calls it only
	 * when hasData found no row.
	 */
	private long saveData(GlobalData globalData){
		long result=-1;
		
		if(globalData!=null&&!TextUtils.isEmpty(globalData.getKey())&&globalData.getDataType()!=null){
			
			ContentValues contentValues=new ContentValues();
			contentValues.put("key", globalData.getKey());
			contentValues.put("m_str", globalData.getmStr());
			contentValues.put("m_boolean", globalData.ismBoolean());
			contentValues.put("m_int", globalData.getmInt());
			contentValues.put("m_long", globalData.getmLong());
			contentValues.put("m_float", globalData.getmFloat());
			contentValues.put("data_type", globalData.getDataType().getValue());
			
			String temp=null;
			if(globalData.getmDate()!=null){
				temp=sDateFormat.format(globalData.getmDate());
			}
			contentValues.put("m_date", temp);

			
            try{
                result=sqLiteDatabase.insert("t_global_data", null, contentValues);
            }catch(Exception e){
                e.printStackTrace();
            }

		}
		
		
		return result;

	}
	

    /**
     * Returns rows changed: 0 when no id matched or the update threw, -1 when the key, data type
     * or a positive id is missing.
     */
    private int updateDataById(GlobalData globalData){
        int result=0;

        if(globalData!=null&&!TextUtils.isEmpty(globalData.getKey())&&globalData.getId()>0&&globalData.getDataType()!=null){

            ContentValues contentValues=new ContentValues();
            contentValues.put("key", globalData.getKey());
            contentValues.put("m_str", globalData.getmStr());
            contentValues.put("m_boolean", globalData.ismBoolean());
            contentValues.put("m_int", globalData.getmInt());
            contentValues.put("m_long", globalData.getmLong());
            contentValues.put("m_float", globalData.getmFloat());
            contentValues.put("data_type", globalData.getDataType().getValue());

            String temp=null;
            if(globalData.getmDate()!=null){
                temp=sDateFormat.format(globalData.getmDate());
            }
            // Null is put explicitly so an update clears an older stored date instead of leaving
            // it.
            contentValues.put("m_date", temp);

            try{
                result = sqLiteDatabase.update("t_global_data", contentValues, "id= ? " ,
                        new String[] {String.valueOf(globalData.getId()) });
            }catch(Exception e){
                e.printStackTrace();
            }

        }else{
            result=-1;
        }


        return result;
    }

    /**
     * Counts matching rows instead of loading them; an empty key or query error gives false.
     */
    public boolean contains(String key){
        boolean result=false;

        if(TextUtils.isEmpty(key)){
            return result;
        }

        String sql="select count(*) from "+"t_global_data"+" where "+"key"+"=?";
        Cursor cursor=null;


        try{
            cursor=sqLiteDatabase.rawQuery(sql, new String[]{key});

            cursor.moveToFirst();
            long temp=cursor.getLong(0);

            if(temp>0){
                result=true;
            }else{
                result=false;
            }

        }catch(Exception e){
            e.printStackTrace();

        }finally{
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }

        }

        return result;
    }
    /**
     * Returns the id of the first row found for the key, or -1 when there is none, the key is
     * empty, the id is not positive or the query fails; putData treats any value above 0 as a row
     * to update.
     */
    private long hasData(GlobalData globalData){
        long result=-1;

        if(globalData==null||TextUtils.isEmpty(globalData.getKey())){
            return result;
        }

        String sql="select * from "+"t_global_data"+" where "+"key"+"=?";
        Cursor cursor=null;

        try{
            cursor=sqLiteDatabase.rawQuery(sql, new String[]{globalData.getKey()});

            if(cursor.moveToFirst()){
                long tempID=cursor.getLong(cursor.getColumnIndex("id"));
                if(tempID>0){
                    result=tempID;
                }
            }

        }catch(Exception e){
            e.printStackTrace();

        }finally{
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }

        }

        return result;
    }

    /**
     * 资源释放
     */

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * If either close throws, isClosed stays false, so a later call tries again.
     */
    public void close(){
        if(!isClosed){
            try{

                if(localSqLiteHelper!=null){
                    localSqLiteHelper.close();
                }

                if(sqLiteDatabase!=null){
                    sqLiteDatabase.close();
                }

                isClosed=true;

            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取数据条数
     */

    public long getCount(){
        // Returns 0 both for an empty table and for a failed query.
        long result=0;

        String sql="select count(*) from "+"t_global_data";
        Cursor cursor=null;


        try{
            cursor=sqLiteDatabase.rawQuery(sql, null);

            cursor.moveToFirst();

            long temp=cursor.getLong(0);

            result=temp;

        }catch(Exception e){
            e.printStackTrace();

        }finally{
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }

        }

        return result;
    }

    //把数据表清空
    public boolean clearAll() {
        //干掉表数据
        String clearSql = "delete from " + "t_global_data";
        Cursor cursor = null;
        // Starts true so a failure in the delete or the follow-up query makes the method return
        // false.
        Boolean hasData = true;
        try {
            sqLiteDatabase.execSQL(clearSql);
            // Success is judged by re-reading the table: only an empty cursor makes the method
            // return true.
            cursor = sqLiteDatabase.query("t_global_data", null, null, null, null, null, null);
            hasData = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return !hasData;
    }

}
