package com.priviren.xcloud.type;

/**
 * Which value column of a global data row holds its value.
 */
public enum DataType {
	STRING(1), BOOLEAN(2), INT(3), LONG(4), FLOAT(5), DATE(6);

	private int value;

	private DataType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static DataType getDataTypeByValue(int value) {
		for (DataType type : DataType.values()) {
			if (type.value == value)
				return type;
		}
		return null;
	}
}
