package com.belnovio.android.net.share;

public interface NetShareDevice {
	/**
	 * True for a device the user added by hand rather than one found on the network.
	 */
	boolean isUserAddDevice();
}
