/*
 * Describes a VIP grant tied to binding a device: whether a VIP is presented, its type, how it is
 * sent, a count and an extra status. Three of these codes are stored as raw ints and turned into
 * API_CommonCode enums by getObjByValue on each read. num and extra_status are returned as plain
 * ints.
 */
package com.priviren.xunlei_lib.domain;

import com.priviren.xunlei_lib.constant.API_CommonCode;

public class DeviceBindResponseModel extends ResponeBase {

	private int present_vip;
	private int vip_type;
	private int send_type;
	private int num;
	private int extra_status;

	public API_CommonCode.Present_VIP getPresent_vip() {
		return API_CommonCode.Present_VIP.getObjByValue(present_vip);
	}

	public void setPresent_vip(int present_vip) {
		this.present_vip = present_vip;
	}

	public API_CommonCode.VIP_Type getVip_type() {
		return API_CommonCode.VIP_Type.getObjByValue(vip_type);
	}

	public void setVip_type(int vip_type) {
		this.vip_type = vip_type;
	}

	public API_CommonCode.Send_Type getSend_type() {
		return API_CommonCode.Send_Type.getObjByValue(send_type);
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getExtra_status() {
		return extra_status;
	}

	public void setExtra_status(int extra_status) {
		this.extra_status = extra_status;
	}
}
