/*
 * Single-method check that SmoothScrollGridVew polls when deciding whether to load more items.
 */
package com.jalronor.android.view.widget;

public interface EndReachedChecker {
	boolean isEndReached();
}
