/*
 * Maps a user's avatar record in the user head portrait table, pairing a user name with the
 * avatar's local file path and its path on the server, and exposes the table and column names as
 * constants. Names are stored lowercased, so records created with different letter cases end up
 * with the same name.
 */
package com.priviren.xcloud.domain;

import android.text.TextUtils;

public class UserHeadProtrait extends Domain{
	private static final long serialVersionUID = 1L;
	
	/** 用户头像表 */
	public final static String TABLE_USER_HEAD_PORTRAIT = "t_user_head_portrait";
	
	/** id */
	public final static String ID = "id";
	
	/** 用户名 */
	public final static String USER_NAME = "user_name";
	
	/** 本地文件路径 */
	public final static String USER_LOCAL_FILE_PATH = "user_local_file_path";
	
	/** 服务器上保存的头像路径 */
	public final static String USER_HEAD_PORTRAIT_PATH = "user_head_portrait_path";
	
	/** 用户名 */
	private String userName;
	
	/** 本地文件路径 */
	private String localFilePath;
	
	/** 服务器上保存的头像路径 */
	private String userHeadPortraitPath;
	
	public UserHeadProtrait(){
		
	}
	
	public UserHeadProtrait(String userName) {
		// Null or empty names are stored as given, because toLowerCase cannot be called on null;
		// any other name is lowercased, so "Admin" becomes "admin".
		this.userName = !TextUtils.isEmpty(userName)?userName.toLowerCase():userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		// Uses the same rule as the constructor, so both entry points store names alike.
		this.userName = !TextUtils.isEmpty(userName)?userName.toLowerCase():userName;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getUserHeadPortraitPath() {
		return userHeadPortraitPath;
	}

	public void setUserHeadPortraitPath(String userHeadPortraitPath) {
		this.userHeadPortraitPath = userHeadPortraitPath;
	}

	@Override
	public String toString() {
		return "User [userName=" + userName + ", localFilePath="
				+ localFilePath + ", userHeadPortraitPath="
				+ userHeadPortraitPath + "]";
	}

}
