/*
 * Empty interface that declares no methods.
 */
package com.jalronor.android.view.widget;

public interface GridEventListener {
}
