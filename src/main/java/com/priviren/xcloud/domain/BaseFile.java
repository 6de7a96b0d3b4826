/*
 * Abstract Domain subclass that adds no fields or behaviour of its own.
 */
package com.priviren.xcloud.domain;

public abstract class BaseFile extends Domain {

	private static final long serialVersionUID = 1L;

	public BaseFile() {
		super();
	}
}
