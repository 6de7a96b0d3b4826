/*
 * Names the supported router models by their model strings, and resolves a model string to its
 * constant, falling back to RY1A.
 */
package com.priviren.xcloud.type;

import android.text.TextUtils;

public enum RouterType {
	RY1A("RY-1A"), RY1("RY-1"), RY02("RY-02"), R6850("R6850"),AC1200("AC1200") , Y1("Y1"),
	Y1S("Y1S");

	private String routerType;

	private RouterType(String value) {
		this.routerType = value;
	}

	public String GetRouterTypeValue() {
		return routerType;
	}

	public static RouterType GetRouterType(String value) {
		RouterType defaultValue = RY1A;
		if (!TextUtils.isEmpty(value)) {
			for (RouterType type : RouterType.values()) {
				// Only the stored string is uppercased, so the input must already be uppercase:
				// "Y1S" matches Y1S, while "y1s", null or an empty string falls back to RY1A.
				if (type.GetRouterTypeValue().toUpperCase().equals(value))
					return type;
			}
		}
		return defaultValue;
	}

}
