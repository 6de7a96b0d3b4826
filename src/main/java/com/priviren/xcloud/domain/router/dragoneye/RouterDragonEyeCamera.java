/*
 * Carries one camera's name, address, vendor, model and active value, all fixed by the
 * constructor. The only mutable part is the link to its profile info, which is attached later
 * through the setter.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;

/**
 * A camera known to the router's camera plugin; the mac identifies it in every camera command.
 */
public class RouterDragonEyeCamera extends Domain {
	private static final long serialVersionUID = 1L;

	private String name;
	private String ip;
	private String mac;
	private String vendor;
	private String model;
	/**
	 * Stored and returned as an int exactly as given; this class puts no meaning on its values.
	 */
	private int active;
	/**
	 * This is the only field with a setter, and it stays null until a caller attaches profile info
	 * after construction.
	 */
	private RouterDragonEyeProfileInfo routerDragonEyeProfileInfo;

	public RouterDragonEyeCamera(String name, String ip, String mac, String vendor, String model, int active) {
		super();
		this.name = name;
		this.ip = ip;
		this.mac = mac;
		this.vendor = vendor;
		this.model = model;
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	public String getVendor() {
		return vendor;
	}

	public String getModel() {
		return model;
	}

	public int getActive() {
		return active;
	}

	public RouterDragonEyeProfileInfo getRouterDragonEyeProfileInfo() {
		return routerDragonEyeProfileInfo;
	}

	public void setRouterDragonEyeProfileInfo(RouterDragonEyeProfileInfo routerDragonEyeProfileInfo) {
		this.routerDragonEyeProfileInfo = routerDragonEyeProfileInfo;
	}
}
