package com.belnovio.android.net.share;

/**
 * A device on the local network that shares media.
 */
public abstract class Device {
}
