package com.priviren.xcloud.domain;

/**
 * Width and height of an image in pixels.
 */
public class Size {

	private int width;

	private int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** True when either side is zero (or less), i.e. the size is unknown. */
	public boolean isZeroSize() {
		return width <= 0 || height <= 0;
	}
}
