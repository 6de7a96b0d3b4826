package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

/**
 * The newest firmware the update server offers for a product type: its version, download URL and
 * the server's status code.
 */
public class RouterLatestVersion extends RouterBaseResponse {
	private static final long serialVersionUID = 1L;

	private String url;
	private String versionCode;
	private String productType;
	private int status;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
