/*
 * Holds one keyed setting as a tagged value. The caller sets dataType and fills the matching typed
 * field, and the other fields keep their defaults (null, false or 0). Nothing here checks that the
 * tag and the filled field agree, so readers must switch on getDataType before choosing a getter.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.DataType;

import java.util.Date;

/**
 * One stored key/value pair; dataType tells which of the value fields holds the value.
 */
public class GlobalData extends Domain {
	private static final long serialVersionUID = 1L;

	private String key;

	private String mStr;

	private boolean mBoolean;

	private int mInt;

	private long mLong;

	private float mFloat;

	private Date mDate;

	/**
	 * Null until set, and then no field is marked as holding the value.
	 */
	private DataType dataType;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getmStr() {
		return mStr;
	}

	public void setmStr(String mStr) {
		this.mStr = mStr;
	}

	public boolean ismBoolean() {
		return mBoolean;
	}

	public void setmBoolean(boolean mBoolean) {
		this.mBoolean = mBoolean;
	}

	public int getmInt() {
		return mInt;
	}

	public void setmInt(int mInt) {
		this.mInt = mInt;
	}

	public long getmLong() {
		return mLong;
	}

	public void setmLong(long mLong) {
		this.mLong = mLong;
	}

	public float getmFloat() {
		return mFloat;
	}

	public void setmFloat(float mFloat) {
		this.mFloat = mFloat;
	}

	public Date getmDate() {
		return mDate;
	}

	public void setmDate(Date mDate) {
		this.mDate = mDate;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
}
