package com.belnovio.android.util;

import com.belnovio.android.common.LibType;

final class LibTypeSwitchMap {

	static final int[] $SwitchMap$com$belnovio$android$common$LibType = new int[LibType
			.values().length];

	static {
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libv7aneon.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libv7avfpv3.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libv7a.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libv6vfp.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libv6.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libv5tevfp.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libv5te.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$belnovio$android$common$LibType[LibType.Libx86.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
	}
}
