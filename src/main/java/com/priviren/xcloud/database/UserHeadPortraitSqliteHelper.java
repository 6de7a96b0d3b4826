/*
 * Keeps avatar records keyed by lowercased user name in the t_user_head_portrait table of
 * xcloud.db, each holding a local file path and a portrait path. The constructor opens a writable
 * handle that every method reuses until close. Writes take a static lock shared by all instances:
 * saveOrUpdate asks hasDataByUserName whether the name exists, then either updates that row by
 * name or inserts a new one, and the delete methods take the same lock. Reads run without the
 * lock, and every failure is caught and printed, surfacing as -1, null, false, zero or an empty
 * list.
 */
package com.priviren.xcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.domain.UserHeadProtrait;

import java.util.ArrayList;
import java.util.List;

public class UserHeadPortraitSqliteHelper {
    private SQLiteDatabase sqLiteDatabase;
    private LocalSqLiteHelper localSqLiteHelper;
    /**
     * Static, so saves, updates and deletes from separate helper instances are serialized against
     * one another; reads never take it.
     */
    private final static Object lock = new Object();

    private boolean isClosed;

    public UserHeadPortraitSqliteHelper(Context context) {
        localSqLiteHelper = new LocalSqLiteHelper(context, "xcloud.db", null, 14);
        try {
            // If opening fails, sqLiteDatabase stays null and each later call fails inside its own
            // catch block.
            sqLiteDatabase = localSqLiteHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        try {
            // The helper is closed before the database; isClosed stays false if either close
            // throws, so a later call tries again.
            if (!isClosed) {
                if (localSqLiteHelper != null) {
                    localSqLiteHelper.close();
                }

                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }

                isClosed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * 保存或更新用户头像
     *
     * @param userHeadProtrait 用户头像数据
     * @return -1:保存失败
     */
    public long saveOrUpdate(UserHeadProtrait userHeadProtrait) {
        // Holding the lock across the existence check and the write keeps other locked writers
        // from inserting the same name in between; updateByUserName locks again, which Java
        // monitors allow for the thread that already owns them.
        synchronized (lock) {

            long result = -1;
            if (userHeadProtrait != null) {
                if (hasDataByUserName(userHeadProtrait.getUserName())) {
                    // After an update the returned value is the id already set on the passed
                    // object, not one read from the table, and -1 when no row changed.
                    result = updateByUserName(userHeadProtrait) ? userHeadProtrait.getId() : -1;
                } else {
                    ContentValues contentValues = new ContentValues();
                    // Names are lowercased on insert so that hasDataByUserName and
                    // updateByUserName, which lowercase their input too, find this row whatever
                    // casing the caller uses.
                    contentValues.put("user_name", userHeadProtrait.getUserName().toLowerCase());
                    contentValues.put("user_local_file_path", userHeadProtrait.getLocalFilePath());
                    contentValues.put("user_head_portrait_path", userHeadProtrait.getUserHeadPortraitPath());

                    try {
                        // insert returns the new row id, or -1 on failure.
                        result = sqLiteDatabase.insert("t_user_head_portrait", null, contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

    }

    public UserHeadProtrait getUserHeadProtraitByUserName(String userName){
        UserHeadProtrait userHeadProtrait = null;

        String sql = "select * from t_user_head_portrait where user_name=? order by id desc";
        Cursor cursor = null;
        try{
            // The name is matched exactly as given, so callers pass it in lower case to find rows
            // written by saveOrUpdate; String.valueOf turns a null name into the text "null". Only
            // the row with the highest id is read, and null is returned when none matches or the
            // query fails.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(userName)});
            if(cursor.moveToFirst()){
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("user_name"));
                String localPath = cursor.getString(cursor.getColumnIndex("user_local_file_path"));
                String path = cursor.getString(cursor.getColumnIndex("user_head_portrait_path"));

                userHeadProtrait = new UserHeadProtrait(name);
                userHeadProtrait.setId(id);
                userHeadProtrait.setUserHeadPortraitPath(path);
                userHeadProtrait.setLocalFilePath(localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return userHeadProtrait;
    }

    /**
     * 得到所有的用户头像记录
     *
     * @return 所有的用户头像记录
     */
    public List<UserHeadProtrait> getAll() {
        // Newest rows come first; the list is empty when the table is empty or the query fails,
        // and holds the rows read so far if a failure happens mid-walk.
        List<UserHeadProtrait> list = new ArrayList<>();
        String sql = "select * from t_user_head_portrait order by id desc";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String userName = cursor.getString(cursor.getColumnIndex("user_name"));
                    String localPath = cursor.getString(cursor.getColumnIndex("user_local_file_path"));
                    String path = cursor.getString(cursor.getColumnIndex("user_head_portrait_path"));

                    UserHeadProtrait userHeadProtrait = new UserHeadProtrait(userName);
                    userHeadProtrait.setId(id);
                    userHeadProtrait.setUserHeadPortraitPath(path);
                    userHeadProtrait.setLocalFilePath(localPath);

                    list.add(userHeadProtrait);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    public long getCount() {
        // count(*) always yields one row; any failure, including a null database, reports zero.
        long count = 0;
        String selectSql = "select count(*) from t_user_head_portrait";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(selectSql, null);
            cursor.moveToFirst();
            count = cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 清除指定用户的头像数据
     *
     * @param userName 用户名
     * @return 是否删除成功
     */
    public boolean deleteByUserName(String userName) {
        synchronized (lock) {

            long result = -1;
            try {
                // The name is matched as given, without lowercasing; true only when at least one
                // row was removed, so a missing name or an exception gives false.
                result = sqLiteDatabase.delete("t_user_head_portrait", "user_name = ?", new String[]{userName});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result > 0;
        }
    }

    /**
     * 清除t_user_head_portrait表中所有数据
     *
     * @return true：清除成功 false：清除失败
     */
    public boolean deleteAll() {
        synchronized (lock) {
            long result = -1;
            try {
                // No where clause is passed; the method reports true only when delete returns a
                // positive count, and false after an exception.
                result = sqLiteDatabase.delete("t_user_head_portrait", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result > 0;
        }
    }

    public boolean hasDataByUserName(String userName) {
        // Starts as true and turns false only on a zero count, so a query failure sends
        // saveOrUpdate down the update path. For "Alice" the count runs against "alice"; a null or
        // empty name is left unchanged, with null bound as the text "null".
        boolean result = true;

        if (!TextUtils.isEmpty(userName)) {
            userName = userName.toLowerCase();
        }
        String sql = "select count(*) from t_user_head_portrait where user_name=?";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(userName)});
            cursor.moveToFirst();
            long count = cursor.getLong(0);

            if (count <= 0) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public boolean hasDataById(long id) {
        boolean result = false;

        // Ids of zero or below give false without a query, while a query failure gives true.
        if (id > 0) {
            String sql = "select count(*) from t_user_head_portrait where id=" + id;
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery(sql, null);
                cursor.moveToFirst();
                long count = cursor.getLong(0);

                if (count <= 0) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = true;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return result;
    }


    private long updateById(UserHeadProtrait userHeadProtrait) {

        synchronized (lock) {

            // Returns the number of rows changed for the object's id, or -1 for a null argument or
            // an exception; the user name column is left untouched.
            long result = -1;
            if (userHeadProtrait != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("user_local_file_path", userHeadProtrait.getLocalFilePath());
                contentValues.put("user_head_portrait_path", userHeadProtrait.getUserHeadPortraitPath());

                try {
                    result = sqLiteDatabase.update("t_user_head_portrait", contentValues, "id= ? ", new String[]{String.valueOf(userHeadProtrait.getId())});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    private boolean updateByUserName(UserHeadProtrait userHeadProtrait) {
        boolean result = false;

        synchronized (lock) {

            long dbResult = -1;
            if (userHeadProtrait != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("user_local_file_path", userHeadProtrait.getLocalFilePath());
                contentValues.put("user_head_portrait_path", userHeadProtrait.getUserHeadPortraitPath());

                try {
                    // user names are stored in lower case
                    dbResult = sqLiteDatabase.update("t_user_head_portrait", contentValues, "user_name= ? ", new String[]{userHeadProtrait.getUserName().toLowerCase()});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // True only when at least one row matched the lowercased name; a null argument or
                // a failed update gives false, which saveOrUpdate turns into -1.
                if (dbResult > 0) {
                    result = true;
                }
            }

            return result;
        }
    }
}
