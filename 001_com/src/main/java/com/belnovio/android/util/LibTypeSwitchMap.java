/*
 * Lookup table from each LibType constant's ordinal to a fixed case number from 1 to 8, used for
 * switching on library type. Constants not listed map to 0.
 */
package com.belnovio.android.util;

import com.belnovio.android.common.LibType;

final class LibTypeSwitchMap {

	static final int[] CASE_OF_LIB_TYPE = new int[LibType
			.values().length];

	static {
		// Each entry has its own try, so a constant missing from LibType at run time skips only
		// that entry and leaves the rest of the table intact.
		try {
			CASE_OF_LIB_TYPE[LibType.Libv7aneon.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_LIB_TYPE[LibType.Libv7avfpv3.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_LIB_TYPE[LibType.Libv7a.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_LIB_TYPE[LibType.Libv6vfp.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_LIB_TYPE[LibType.Libv6.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_LIB_TYPE[LibType.Libv5tevfp.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_LIB_TYPE[LibType.Libv5te.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_OF_LIB_TYPE[LibType.Libx86.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
	}
}
