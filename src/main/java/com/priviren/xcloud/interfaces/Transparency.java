/*
 * Getter and setter pair for an int transparency value held by implementers.
 */
package com.priviren.xcloud.interfaces;

public interface Transparency {
	int getTransparency();

	void setTransparency(int transparency);
}
