package com.belnovio.android.common;

/**
 * The native library builds, one per CPU family; the name is sent to the server.
 */
public enum LibType {
	Libv7aneon,
	Libv7avfpv3,
	Libv7a,
	Libv6vfp,
	Libv6,
	Libv5tevfp,
	Libv5te,
	Libx86
}
