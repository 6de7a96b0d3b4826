package com.priviren.xcloud.constant;

/**
 * 云端相关命令列表
 *
 */
public class XCloudCmdConstant {
	//删除文件
	public static final String CMD_XC_DELETE_FILE = "XC_DEL_FILE";
	//移动文件
	public static final String CMD_XC_MOVE_FILE = "XC_MOV_FILE";
	//新建文件目录
	public static final String CMD_XC_ADD_FOLDER = "XC_ADD_FOLDER";
}
