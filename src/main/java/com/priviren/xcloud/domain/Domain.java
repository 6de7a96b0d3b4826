package com.priviren.xcloud.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * Base of the domain and response classes: a row id, its create and last update times, and
 * free-form user data keyed by name. Subclasses that copy themselves call super.clone().
 */
public class Domain implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	protected long id;

	protected Date createTime;

	protected Date lastUpdateTime;

	private HashMap<String, Object> userData;

	public Domain() {
	}

	public Domain(long id, Date createTime) {
		this.id = id;
		this.createTime = createTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Returns null when nothing was stored under the key.
	 */
	public Object getUserData(String key) {
		return userData == null ? null : userData.get(key);
	}

	public void setUserData(String key, Object value) {
		if (userData == null) {
			userData = new HashMap<String, Object>();
		}
		userData.put(key, value);
	}
}
