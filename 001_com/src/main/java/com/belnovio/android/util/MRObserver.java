package com.belnovio.android.util;

public interface MRObserver {
	void notify(String name, Object sender, Object data);
}
