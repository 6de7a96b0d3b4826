package com.cyvolio.downloadplatforms.misc;

/**
 * States of the SDK's licence verification.
 */
public class DownloadConstant {

	public enum DownloadServiceVerificationStatus {
		UNKNOW, SUCCESS, FAILED
	}
}
