/*
 * Callback contract whose single method reports whether something is ready.
 */
package com.jalronor.android.view;

public interface BooleanCallback {
    boolean isReady();
}
