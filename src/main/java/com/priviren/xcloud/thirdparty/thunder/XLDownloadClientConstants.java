/*
 * Collects shared codes for the download client. Bind states, init states, task operations and
 * menu operations each use their own thousand range (1001, 2001, 3001 and 5001 onward), so codes
 * from different groups never collide. It also holds an intent key, a click interval and the
 * download folder.
 */
package com.priviren.xcloud.thirdparty.thunder;

import android.os.Environment;

public class XLDownloadClientConstants {

	public static class XLIntentKeys {
		public static final String TASK_ID = "intent_task_id";
	}
	
	/**
	 * 绑定下载服务的状态
	 */
	public static class DownloadServiceBindState {
		/**
		 * XLDownloadManager starts mBindState at the raw literal 3001, which is this UNKNOW, and
		 * starts its init state at 1001, the UNKNOW of DownloadServiceInitState.
		 */
		public static final int UNKNOW = 3001;
		public static final int DISBINDED = 3002;
		public static final int BINDING = 3003;
		public static final int UNBINDING = 3004;
		public static final int BINDED = 3005;
	}

	/**
	 * 初始化下载服务的状态
	 */
	public static class DownloadServiceInitState {
		public static final int UNKNOW = 1001;
		public static final int INITING = 1002;
		public static final int INIT_SUCCESS = 1003;
		public static final int INIT_FAILED = 1004;
		public static final int UNINITING = 1005;
		public static final int UNINIT_SUCCESS = 1006;
		public static final int UNINIT_FAILED = 1007;
	}

	/**
	 * 下载任务的操作类型
	 */
	public static class DownloadTaskOperateType {
		public static final int UPDATE_ALL_TASK_INFO = 2001;
		public static final int PAUSE_TASK = 2002;
		public static final int RESUME_TASK = 2003;
		public static final int DELETE_TASK = 2004;
		public static final int SELECT_TASK = 2005;
	}

	/**
	 * 下载服务的初始化和反初始化
	 */
	public static class MenuOperateType {
		public static final int INIT = 5001;
		public static final int UNINIT = 5002;
		public static final int EXIT = 5003;
	}

	/**
	 * 防止用户点击item时快速切换
	 */
	public static final int CLICK_ITEM_INTER_TIME = 500;

	/**
	 * Resolved once, when the class loads, from the external storage root at that moment.
	 */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + "/XLDOWNLOAD/xcloud";
}
