package com.priviren.xunlei_lib.domain;

import java.util.List;

/**
 * Request of a BT task: the files (btSub) of the torrent infohash to fetch into path.
 */
public class BTaskRequestModel {
	private String path;
	private String infohash;
	private String name;
	private List<Integer> btSub;

	public void setPath(String path) {
		this.path = path;
	}

	public void setInfohash(String infohash) {
		this.infohash = infohash;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBtSub(List<Integer> btSub) {
		this.btSub = btSub;
	}
}
