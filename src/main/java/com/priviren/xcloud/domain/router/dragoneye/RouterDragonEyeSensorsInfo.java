/*
 * Holds a camera's image sensor settings: whether automatic adjustment is supported and switched
 * on, and the current brightness, contrast and saturation, each paired with its supported maximum
 * and minimum. Every value is an int, and the class only stores them. toString prints all eleven
 * fields on one line for logging.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;

public class RouterDragonEyeSensorsInfo extends Domain{
	private static final long serialVersionUID = 1L;
	/**
	 * These flags are ints, not booleans; the class stores any value and gives none a meaning.
	 */
	private int supportAutoReg;//是否支持自动调整
	private int autoReg;//是否自动调整
	/**
	 * Nothing keeps brightness between supportMinBrightness and supportMaxBrightness, so a caller
	 * must check the range itself. For example, with a minimum of 0 and a maximum of 100, a value
	 * of 150 is stored as is.
	 */
	private int brightness;
	private int supportMaxBrightness;
	private int supportMinBrightness;
	/**
	 * Contrast and saturation follow the same pattern: a current value plus supported bounds, with
	 * no check between them.
	 */
	private int contrast;
	private int supportMaxContrast;
	private int supportMinContrast;
	private int saturation;
	private int supportMaxSaturation;
	private int supportMinSaturation;
	
	
	public int getSupportAutoReg() {
		return supportAutoReg;
	}
	public void setSupportAutoReg(int supportAutoReg) {
		this.supportAutoReg = supportAutoReg;
	}
	public int getAutoReg() {
		return autoReg;
	}
	public void setAutoReg(int autoReg) {
		this.autoReg = autoReg;
	}
	public int getBrightness() {
		return brightness;
	}
	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}
	public int getSupportMaxBrightness() {
		return supportMaxBrightness;
	}
	public void setSupportMaxBrightness(int supportMaxBrightness) {
		this.supportMaxBrightness = supportMaxBrightness;
	}
	public int getSupportMinBrightness() {
		return supportMinBrightness;
	}
	public void setSupportMinBrightness(int supportMinBrightness) {
		this.supportMinBrightness = supportMinBrightness;
	}
	public int getContrast() {
		return contrast;
	}
	public void setContrast(int contrast) {
		this.contrast = contrast;
	}
	public int getSupportMaxContrast() {
		return supportMaxContrast;
	}
	public void setSupportMaxContrast(int supportMaxContrast) {
		this.supportMaxContrast = supportMaxContrast;
	}
	public int getSupportMinContrast() {
		return supportMinContrast;
	}
	public void setSupportMinContrast(int supportMinContrast) {
		this.supportMinContrast = supportMinContrast;
	}
	public int getSaturation() {
		return saturation;
	}
	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}
	public int getSupportMaxSaturation() {
		return supportMaxSaturation;
	}
	public void setSupportMaxSaturation(int supportMaxSaturation) {
		this.supportMaxSaturation = supportMaxSaturation;
	}
	public int getSupportMinSaturation() {
		return supportMinSaturation;
	}
	public void setSupportMinSaturation(int supportMinSaturation) {
		this.supportMinSaturation = supportMinSaturation;
	}
	/**
	 * Joins every field in declaration order; fields never set print as 0.
	 */
	@Override
	public String toString() {
		return "RouterDragonEyeSensorsInfo{" +
				"supportAutoReg=" + supportAutoReg +
				", autoReg=" + autoReg +
				", brightness=" + brightness +
				", supportMaxBrightness=" + supportMaxBrightness +
				", supportMinBrightness=" + supportMinBrightness +
				", contrast=" + contrast +
				", supportMaxContrast=" + supportMaxContrast +
				", supportMinContrast=" + supportMinContrast +
				", saturation=" + saturation +
				", supportMaxSaturation=" + supportMaxSaturation +
				", supportMinSaturation=" + supportMinSaturation +
				'}';
	}
}
