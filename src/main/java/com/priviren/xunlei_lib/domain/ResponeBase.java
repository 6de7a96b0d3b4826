package com.priviren.xunlei_lib.domain;

/**
 * Base of every remote API reply: rtn is the API's return code, 0 meaning success.
 */
public class ResponeBase {
	private int rtn;

	public boolean getRtn() {
		return rtn == 0 ? true : false;
	}

	public void setRtn(int rtn) {
		this.rtn = rtn;
	}
}
