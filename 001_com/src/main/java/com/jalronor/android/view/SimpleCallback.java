/*
 * Callback contract with a single no-argument onTick method.
 */
package com.jalronor.android.view;

public interface SimpleCallback {
    void onTick();
}
