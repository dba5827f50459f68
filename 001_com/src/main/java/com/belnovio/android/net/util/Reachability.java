package com.belnovio.android.net.util;

public class Reachability {
	public enum NetworkStatus {
		None
	}
}
