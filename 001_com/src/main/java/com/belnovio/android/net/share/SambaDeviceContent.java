package com.belnovio.android.net.share;

/**
 * A node of a Samba share. Its resource is basePath followed by name; node type 2 is a server,
 * and NODE_TYPE_FILE a file.
 */
public class SambaDeviceContent extends DeviceContent {
	public static final int NODE_TYPE_FILE = 5;

	private final int nodeType;

	public SambaDeviceContent(String basePath, String name, int nodeType) {
		this.resource = basePath + name;
		this.title = name;
		this.nodeType = nodeType;
	}

	@Override
	public int getContentType() {
		return nodeType == NODE_TYPE_FILE ? 1 : 0;
	}

	public String getServerName() {
		return title;
	}
}
