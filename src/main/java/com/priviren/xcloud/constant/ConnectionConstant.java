package com.priviren.xcloud.constant;

/**
 * Transfer limits, the local HTTP port, the router ubus session id and the router's default
 * folder keys ("$DEFAULT_XXX$", replaced by the router's folder names).
 */
public class ConnectionConstant {

	public static int TASK_UPLOAD_THREAD_COUNT = 2;

	public static int TASK_DOWNLOAD_THREAD_COUNT = 2;

	public static int TRANSMISSION_ALLOW_FAILED_MAX_TIMES = 3;

	public static int HTTP_LOCAL_PORT = 15008;

	public static final String ROUTER_SESSIONID = "00000000000000000000000000000000";

	public static final String REMOTE_FOLER_DEFAULT_PIC = "$DEFAULT_PIC$";

	public static final String REMOTE_FOLER_DEFAULT_VIDEO = "$DEFAULT_VIDEO$";

	public static final String[] REMOTE_FOLER_DEFAULT_ALL = { "$DEFAULT$", "$DEFAULT_DOC$",
			"$DEFAULT_INSTANT$", "$DEFAULT_MUSIC$", REMOTE_FOLER_DEFAULT_PIC, REMOTE_FOLER_DEFAULT_VIDEO };

	/** The last remote folder given for pictures and videos; the default keys stay as they are. */
	private static String remotePicPath;

	private static String remoteVideoPath;

	public static void setRemotePicPath(String path) {
		remotePicPath = path;
	}

	public static void setRemoteVideoPath(String path) {
		remoteVideoPath = path;
	}
}
