package com.belnovio.android.net.util;

/**
 * A response body with the staleness flag and time label that go with it.
 */
public class WebResponseData {
	public byte[] _data;
	public boolean _outofDate;
	public String _timeLabel;
}
