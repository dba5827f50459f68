package com.belnovio.android.net.share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a shared device: a folder (content type 0) with children, or a file (content type 1)
 * whose resource is its address.
 */
public abstract class DeviceContent {
	protected String resource;
	protected String title;
	private final List<DeviceContent> children = Collections.synchronizedList(new ArrayList<DeviceContent>());

	public abstract int getContentType();

	public String getResource() {
		return resource;
	}

	public String getContentTitle() {
		return title;
	}

	/**
	 * Callers lock the list while they walk it.
	 */
	public List<DeviceContent> getChildren() {
		return children;
	}
}
