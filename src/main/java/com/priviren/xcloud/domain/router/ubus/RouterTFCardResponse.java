/*
 * Carries a router ubus reply about TF card storage as a list of per-device entries plus an error
 * type. Each TFResponseStruct holds a uuid, a name, two int status codes, size and free space, two
 * timestamps and an optional StorageDeviceStatus value. Its toString renders only part of these
 * fields.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterTFCardResponse extends RouterBaseResponse
{

	/**
	 * Null until setM_res is called, and kept by reference as given.
	 */
	private List<TFResponseStruct> m_res;
	private RouterUbusErrorType errorType;

	public List<TFResponseStruct> getM_res()
	{
		return m_res;
	}

	public void setM_res(List<TFResponseStruct> m_res)
	{
		this.m_res = m_res;
	}

	public RouterUbusErrorType getErrorType()
	{
		return errorType;
	}


	public void setErrorType(RouterUbusErrorType errorType)
	{
		this.errorType = errorType;
	}

	/**
	 * A static nested class, so entries can be built without an outer response. It also extends
	 * RouterBaseResponse, so each entry carries whatever state that base type adds.
	 */
	public static class TFResponseStruct extends RouterBaseResponse
	{
		private String uuid;
		private String name;
		/**
		 * status and currentStatus are raw ints kept apart from storageDeviceStatus. Nothing here
		 * derives one from another, so callers must set each one they need.
		 */
		private int status;
		/**
		 * size and free default to 0, so an entry that was never filled looks like a device
		 * reporting zero capacity or zero free space.
		 */
		private long size;
		private long free;	
		private long timestamp;
		private long currentTimestamp;
		private int currentStatus;
		private StorageDeviceStatus storageDeviceStatus;

		public StorageDeviceStatus getStorageDeviceStatus() {
			return storageDeviceStatus;
		}

		public void setStorageDeviceStatus(StorageDeviceStatus storageDeviceStatus) {
			this.storageDeviceStatus = storageDeviceStatus;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public long getCurrentTimestamp()
		{
			return currentTimestamp;
		}

		public void setCurrentTimestamp(long currentTimestamp)
		{
			this.currentTimestamp = currentTimestamp;
		}

		public int getCurrentStatus()
		{
			return currentStatus;
		}

		public void setCurrentStatus(int currentStatus)
		{
			this.currentStatus = currentStatus;
		}

		public String getUuid()
		{
			return uuid;
		}

		public void setUuid(String uuid)
		{
			this.uuid = uuid;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public int getStatus()
		{
			return status;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		

		public long getFree()
		{
			return free;
		}

		public void setFree(long free)
		{
			this.free = free;
		}

		public long getTimestamp()
		{
			return timestamp;
		}

		public void setTimestamp(long timestamp)
		{
			this.timestamp = timestamp;
		}

		/**
		 * Includes only uuid, name, status, size, free and currentStatus, and leaves out both
		 * timestamps and storageDeviceStatus.
		 */
		@Override
		public String toString()
		{
			return "TFResponseStruct [uuid=" + uuid + ", name=" + name + ", status=" + status
				+ ", size=" + size + ", free=" + free
				+ ", currentStatus=" + currentStatus + "]";
		}

	}
	
	/**
	 * Named storage states with no numeric codes and no lookup method, unlike the error enums in
	 * this package. Their ordinals follow declaration order, from ONLINE at 0 to
	 * PARTITION_FULL_AND_BROKEN at 5.
	 */
	public enum StorageDeviceStatus {
		ONLINE,
		OFFLINE,
		READONLY,
		BROKEN,
		PARTITION_FULL,
		PARTITION_FULL_AND_BROKEN
	}

	
	
}
