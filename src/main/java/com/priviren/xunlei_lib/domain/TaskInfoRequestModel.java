/*
 * Carries one task to create: its url, name, gcid, cid and file size, filled through setters only;
 * nothing in this class reads them back.
 */
package com.priviren.xunlei_lib.domain;

/**
 * One task of a create-task request.
 */
public class TaskInfoRequestModel {
	private String url;
	private String name;
	private String gcid;
	private String cid;
	private long filesize;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGcid(String gcid) {
		this.gcid = gcid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
}
