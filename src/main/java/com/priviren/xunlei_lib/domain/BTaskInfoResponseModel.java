/*
 * Extends the shared task info model with one extra string, the infohash, kept as given.
 */
package com.priviren.xunlei_lib.domain;

public class BTaskInfoResponseModel extends TaskInfoBaseResponseModel {
	private String infohash;

	public String getInfohash() {
		return infohash;
	}

	public void setInfohash(String infohash) {
		this.infohash = infohash;
	}
}
