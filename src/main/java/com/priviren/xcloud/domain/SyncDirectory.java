/*
 * Links a user id to one sync directory path and names the t_sync_directory columns that store the
 * pair.
 */
package com.priviren.xcloud.domain;

/**
 * 同步目录
 */
public class SyncDirectory extends Domain {
	public static final String TABLE_NAME = "t_sync_directory";
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String SYNC_DIRECTORY = "sync_directory";

	private long userId;
	private String syncDirectory;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSyncDirectory() {
		return syncDirectory;
	}

	public void setSyncDirectory(String syncDirectory) {
		this.syncDirectory = syncDirectory;
	}

	@Override
	public String toString() {
		// Prints only userId and syncDirectory; the inherited id is left out.
		return "SyncDirectory{" +
				"userId=" + userId +
				", syncDirectory='" + syncDirectory + '\'' +
				'}';
	}

}
