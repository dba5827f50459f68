package com.jalronor.android.model;

/**
 * Observer of WebVideoContext; type is one of its k...ContextType constants.
 */
public interface CurrentWebVideoObserver {
	void onCurrentWebVideoChanged(int type);
}
