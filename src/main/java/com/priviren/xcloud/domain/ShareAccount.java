/*
 * Groups the shared devices of one account under that account's name.
 */
package com.priviren.xcloud.domain;

import java.util.List;

/**
 * 联系人作为一个共享设备列表
 */
public class ShareAccount extends Domain {
	private static final long serialVersionUID = 1L;

	/**共享用户的帐号名*/
	private String shareUserAccount;

	/**该账号对应的共享设备*/
	private List<ShareDev> shareDevList;//设备名称+设备uuid用来区分设备的唯一标识
	
	/**
	 * Set only through setHasOnline; it is not derived from the online flags of the devices in
	 * shareDevList.
	 */
	private boolean hasOnline;
	
	public String getShareUserAccount() {
		return shareUserAccount;
	}

	public void setShareUserAccount(String shareUserAccount) {
		this.shareUserAccount = shareUserAccount;
	}

	public List<ShareDev> getShareDevList() {
		return shareDevList;
	}

	public void setShareDevList(List<ShareDev> shareDevList) {
		this.shareDevList = shareDevList;
	}

	public boolean isHasOnline() {
		return hasOnline;
	}

	public void setHasOnline(boolean hasOnline) {
		this.hasOnline = hasOnline;
	}

	@Override
	public String toString() {
		return "ShareAccount{" +
				"shareUserAccount='" + shareUserAccount + '\'' +
				", shareDevList=" + shareDevList +
                ", hasOnline=" + hasOnline +
                '}';
	}
}
