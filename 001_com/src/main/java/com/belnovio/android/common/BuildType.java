package com.belnovio.android.common;

/**
 * The ordinal is the BUILD_TYPE metadata value and the "bt" request argument.
 */
public enum BuildType {
	None,
	Official,
	Beta,
	Dev;

	/**
	 * Accepts a name, ignoring case, or an ordinal; anything else gives None.
	 */
	public static BuildType parse(String value) {
		if (value == null)
			return None;
		value = value.trim();
		for (BuildType type : values()) {
			if (type.name().equalsIgnoreCase(value) || String.valueOf(type.ordinal()).equals(value))
				return type;
		}
		return None;
	}
}
