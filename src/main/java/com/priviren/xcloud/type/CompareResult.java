/*
 * Outcome of a comparison: greater, equal, less, or no result.
 */
package com.priviren.xcloud.type;

public enum CompareResult {
	MORE_THAN,
	EQUALS,
	LESS_THAN,
	NONE
}
