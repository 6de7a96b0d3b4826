/*
 * Holds a camera's recording settings: on/off, mode, quota, retention days, overwrite behaviour,
 * pre- and post-alarm recording times and a schedule. These are plain properties, and nothing
 * checks their ranges or how the fields relate.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.type.RouterDragonEyeRecordModeType;
import com.priviren.xcloud.type.RouterDragonEyeRecordOverWriteType;

public class RouterDragonEyeRecordConfig extends Domain{
	private static final long serialVersionUID = 1L;
	/**
	 * An int flag rather than a boolean; this class defines no allowed values and checks none.
	 */
	private int enable;//是否使能
	private RouterDragonEyeRecordModeType recordMode;
	private int recordQuota;//配额
	private int recordKeepDay;//保留时间
	private RouterDragonEyeRecordOverWriteType recordOverWrite;//是否覆盖录像 
	/**
	 * Stored as a long with no unit fixed by this class. The pre and post times are set
	 * independently, and either may be zero, which is its default.
	 */
	private long recordPreTime;//告警录像前
	private long recordPostTime;//告警录像后
	/**
	 * Kept as an opaque string; nothing here parses it.
	 */
	private String recordSchedule;//录像计划
	
	
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public RouterDragonEyeRecordModeType getRecordMode() {
		return recordMode;
	}
	public void setRecordMode(RouterDragonEyeRecordModeType recordMode) {
		this.recordMode = recordMode;
	}
	public int getRecordQuota() {
		return recordQuota;
	}
	public void setRecordQuota(int recordQuota) {
		this.recordQuota = recordQuota;
	}
	public int getRecordKeepDay() {
		return recordKeepDay;
	}
	public void setRecordKeepDay(int recordKeepDay) {
		this.recordKeepDay = recordKeepDay;
	}
	public RouterDragonEyeRecordOverWriteType getRecordOverWrite() {
		return recordOverWrite;
	}
	public void setRecordOverWrite(RouterDragonEyeRecordOverWriteType recordOverWrite) {
		this.recordOverWrite = recordOverWrite;
	}
	public long getRecordPreTime() {
		return recordPreTime;
	}
	public void setRecordPreTime(long recordPreTime) {
		this.recordPreTime = recordPreTime;
	}
	public long getRecordPostTime() {
		return recordPostTime;
	}
	public void setRecordPostTime(long recordPostTime) {
		this.recordPostTime = recordPostTime;
	}
	public String getRecordSchedule() {
		return recordSchedule;
	}
	public void setRecordSchedule(String recordSchedule) {
		this.recordSchedule = recordSchedule;
	}
	/**
	 * Static accessor that returns the serialization constant 1L; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
