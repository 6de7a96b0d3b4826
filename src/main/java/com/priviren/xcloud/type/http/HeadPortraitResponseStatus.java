/*
 * Maps the integer status codes of head-portrait requests to named constants, positive for success
 * and negative for errors, and turns a code back into its constant.
 */
package com.priviren.xcloud.type.http;

public enum HeadPortraitResponseStatus {
	/**
	 * --校验是否超出空间范围
	 */
	CHECK_SUCCESS(1),
	/**
	 * --上传成功
	 */
	UPLOAD_SUCCESS(2),
	/***
	 * --获取回复
	 */
	GET_SUCCESS(3),
	/**
	 * 用户名或密码错误
	 */
	NAME_OR_PASSWORD_ERROR(-1),
	UPLOAD_CHECK_CODE_ERROR(-2),
	/**
	 * 用户头像不存在
	 */
	USER_PIC_NOT_EXIST(-3),
	/**
	 * 图片格式错误
	 */
	IMAGE_FORMAT_ERROR(-4),
	/**
	 * 图片大小错误
	 */
	IMAGE_SIZE_ERROR(-5),
	
	/**
	 * 查询错误
	 */
	ASK_ERROR(-500),
	
	;

	HeadPortraitResponseStatus(int value) {
		this.value = value;
	}

	private int value;

	public int getValue() {
		return value;
	}

	/**
	 * Scans every constant in turn, so a code with no match, such as 0, yields null.
	 */
	public static HeadPortraitResponseStatus getTypeByValue(int value) {
		for (HeadPortraitResponseStatus type : HeadPortraitResponseStatus
				.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
