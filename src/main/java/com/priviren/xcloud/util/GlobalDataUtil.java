package com.priviren.xcloud.util;

import android.content.Context;

import com.priviren.xcloud.database.GlobalDataSqLiteHelper;
import com.priviren.xcloud.domain.GlobalData;
import com.priviren.xcloud.type.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据的键值存储（t_global_data），用法同SharedPreferences：读取用getXxx，写入用GlobalDataEditor并commit
 */
public class GlobalDataUtil {

	private static GlobalDataUtil instance;

	private GlobalDataSqLiteHelper globalDataSqLiteHelper;

	private GlobalDataUtil(Context context) {
		globalDataSqLiteHelper = new GlobalDataSqLiteHelper(context);
	}

	public static synchronized GlobalDataUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalDataUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		GlobalData globalData = globalDataSqLiteHelper.getGlobalDataByKey(key);
		return globalData == null ? defValue : globalData.getmStr();
	}

	public boolean getBoolean(String key, boolean defValue) {
		GlobalData globalData = globalDataSqLiteHelper.getGlobalDataByKey(key);
		return globalData == null ? defValue : globalData.ismBoolean();
	}

	public int getInt(String key, int defValue) {
		GlobalData globalData = globalDataSqLiteHelper.getGlobalDataByKey(key);
		return globalData == null ? defValue : globalData.getmInt();
	}

	public long getLong(String key, long defValue) {
		GlobalData globalData = globalDataSqLiteHelper.getGlobalDataByKey(key);
		return globalData == null ? defValue : globalData.getmLong();
	}

	public GlobalDataEditor getGlobalDataEditor() {
		return new GlobalDataEditor();
	}

	/**
	 * 收集写入的值，commit时逐条写入数据库
	 */
	public class GlobalDataEditor {

		private List<GlobalData> globalDataList = new ArrayList<GlobalData>();

		private GlobalData add(String key, DataType dataType) {
			GlobalData globalData = new GlobalData();
			globalData.setKey(key);
			globalData.setDataType(dataType);
			globalDataList.add(globalData);
			return globalData;
		}

		public GlobalDataEditor putString(String key, String value) {
			add(key, DataType.STRING).setmStr(value);
			return this;
		}

		public GlobalDataEditor putBoolean(String key, boolean value) {
			add(key, DataType.BOOLEAN).setmBoolean(value);
			return this;
		}

		public GlobalDataEditor putInt(String key, int value) {
			add(key, DataType.INT).setmInt(value);
			return this;
		}

		public GlobalDataEditor putLong(String key, long value) {
			add(key, DataType.LONG).setmLong(value);
			return this;
		}

		/**
		 * 返回是否全部写入成功
		 */
		public boolean commit() {
			boolean result = true;
			synchronized (GlobalDataUtil.this) {
				for (GlobalData globalData : globalDataList) {
					result &= globalDataSqLiteHelper.putData(globalData) > 0;
				}
				globalDataList.clear();
			}
			return result;
		}
	}
}
