package com.cyvolio.downloadplatforms;

/**
 * States of the download client: of an operation on a task, and of the download service.
 */
public class DownloadClientConstant {

	public enum DownloadOperateEvent {
		UNKNOW, OPERATING, OPERATE_DONE
	}

	public enum DownloadServiceStatus {
		UNKONW, INITING, INIT_SUCCESS, INIT_FAIL, UNINITING, UINIT_SUCCESS, UINIT_FAIL
	}
}
