/*
 * Holds a camera's new name, new IP, model and vendor, built on Domain. It can be filled field by
 * field after the no-argument constructor or all at once through the four-argument one.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;

public class RouterDragonEyeCameraInfo extends Domain {

	private static final long serialVersionUID = 1L;
	private String newName;
	private String newIp;
	private String model;
	private String vendor;

	
	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getNewIp() {
		return newIp;
	}

	public void setNewIp(String newIp) {
		this.newIp = newIp;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public RouterDragonEyeCameraInfo() {
		super();
	}
	/**
	 * The arguments follow the field order name, IP, model, vendor; all four are String, so
	 * swapping two of them still compiles.
	 */
	public RouterDragonEyeCameraInfo(String newName, String newIp, String model,
			String vendor) {
		super();
		this.newName = newName;
		this.newIp = newIp;
		this.model = model;
		this.vendor = vendor;
	}

	@Override
	public String toString() {
		// A null field prints as 'null' inside the quotes, for example newName='null'.
		return "RouterDragonEyeCameraInfo{" +
				"newName='" + newName + '\'' +
				", newIp='" + newIp + '\'' +
				", model='" + model + '\'' +
				", vendor='" + vendor + '\'' +
				'}';
	}
}
