/*
 * Holds the router's distribution details as four strings (distrib_id, distrib_release,
 * distrib_condename and distrib_platform) plus a flag that tells whether the version query
 * succeeded.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUbusGetVersionResponse extends RouterBaseResponse {
	/**
	 * Java serialization checks this identifier when it reads a serialized object, so changing it
	 * makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All four distrib_ strings start as null and change only through their setters.
	 */
	private String distrib_id;
	private String distrib_release;
	private String distrib_condename;
	private String distrib_platform;
	/**
	 * A primitive boolean, false until setGetVersionSuccess is called, so a response that is never
	 * updated reads as a failed query.
	 */
	private boolean isGetVersionSuccess;

	public String getDistrib_platform() {
		return distrib_platform;
	}

	public void setDistrib_platform(String distrib_platform) {
		this.distrib_platform = distrib_platform;
	}

	public boolean isGetVersionSuccess() {
		return isGetVersionSuccess;
	}

	public void setGetVersionSuccess(boolean isGetVersionSuccess) {
		this.isGetVersionSuccess = isGetVersionSuccess;
	}

	public String getDistrib_id() {
		return distrib_id;
	}

	public void setDistrib_id(String distrib_id) {
		this.distrib_id = distrib_id;
	}

	public String getDistrib_release() {
		return distrib_release;
	}

	public void setDistrib_release(String distrib_release) {
		this.distrib_release = distrib_release;
	}

	public String getDistrib_condename() {
		return distrib_condename;
	}

	public void setDistrib_condename(String distrib_condename) {
		this.distrib_condename = distrib_condename;
	}

}
