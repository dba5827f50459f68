/*
 * Empty abstract BaseAdapter subclass that serves as the common root for the adapters here.
 */
package com.jalronor.android.adapter;

import android.widget.BaseAdapter;

public abstract class AdapterBase extends BaseAdapter {
}
