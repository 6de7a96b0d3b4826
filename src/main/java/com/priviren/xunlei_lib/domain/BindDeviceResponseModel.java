/*
 * Carries the reply to a terminal bind request: a result flag, several state codes, the terminal
 * version, base64 user info and the bound user id. Each state code is stored as the raw int the
 * setter receives and is converted only on read, by passing it to the getObjByValue method of the
 * matching API_CommonCode enum. The object itself never holds enum values, so the stored int is
 * what a setter changes and what every later getter reads.
 */
package com.priviren.xunlei_lib.domain;

import com.priviren.xunlei_lib.constant.API_CommonCode;

/**
 * 绑定终端返回对象
 */
public class BindDeviceResponseModel extends ResponeBase {
	/**
	 * 0成功，1失败
	 */
	private int result;
	/**
	 *以下三个值：-2错误，-1未知，0否，1是
	 */
	private int is_net_ok;
	private int is_license_ok;
	private int is_bind_ok;
	private String bind_acktive_key;
	/**
	 * 0：<br>
	 * 1：磁盘备好<br>
	 * 2：磁盘不存在<br>
	 * 3：磁盘存在，但不能使用（例如：格式化中）
	 */
	private int is_disk_ok;
	/**
	 * 终端版本号
	 */
	private String version;
	/**
	 * 终端的用户信息(base64编码）
	 */
	private String user_name;
	/**
	 * 是否曾经被这个用户绑定过
	 */
	private int is_ever_binded;
	/**
	 * 绑定的用户名
	 */
	private String userid;
	private String vip_level;
	
	/**
	 * Success is a stored 0, so an object whose result was never set also reports true; any
	 * nonzero code, for example 1, reports false.
	 */
	public boolean getResult() {
		return result == 0 ? true : false;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * The lookup runs on every call, so a later setIs_net_ok changes what this returns without any
	 * cached value in between.
	 */
	public API_CommonCode.NetState getIs_net_ok() {
		return API_CommonCode.NetState.getObjByValue(is_net_ok);		
	}

	public void setIs_net_ok(int is_net_ok) {
		this.is_net_ok = is_net_ok;
	}

	public API_CommonCode.LicenseState getIs_license_ok() {
		return API_CommonCode.LicenseState.getObjByValue(is_license_ok);
	}

	public void setIs_license_ok(int is_license_ok) {
		this.is_license_ok = is_license_ok;
	}

	public API_CommonCode.DeviceState getIs_bind_ok() {
		return API_CommonCode.DeviceState.getObjByValue(is_bind_ok);
	}

	public void setIs_bind_ok(int is_bind_ok) {
		this.is_bind_ok = is_bind_ok;
	}

	public String getBind_acktive_key() {
		return bind_acktive_key;
	}

	public void setBind_acktive_key(String bind_acktive_key) {
		this.bind_acktive_key = bind_acktive_key;
	}

	/**
	 * Uses the same raw-to-enum lookup as the other state getters, here through DiskState, with
	 * the int left untouched in the field.
	 */
	public API_CommonCode.DiskState getIs_disk_ok() {
		return API_CommonCode.DiskState.getObjByValue(is_disk_ok);
	}

	public void setIs_disk_ok(int is_disk_ok) {
		this.is_disk_ok = is_disk_ok;
	}

	/**
	 * 获取终端版本号
	 * @return String
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取终端用户信息（Base64编码）
	 * @return String
	 */
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * Reads the once-bound flag through DeviceEvenBindState; the setter stores the int as given
	 * and does no checking.
	 */
	public API_CommonCode.DeviceEvenBindState getIs_ever_binded() {
		return API_CommonCode.DeviceEvenBindState.getObjByValue(is_ever_binded);
	}

	public void setIs_ever_binded(int is_ever_binded) {
		this.is_ever_binded = is_ever_binded;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}
	
}
