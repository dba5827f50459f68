package com.jalronor.android.view;

import com.jalronor.android.adapter.AdapterBase;

/**
 * Every callback receives the list; onItemKey also gets the adapter and the selected position.
 */
public interface OptListListener {
    void onShow(OptListView view);

    boolean onItemKey(AdapterBase adapter, int position);

    void onHide(OptListView view);

    void onClose(OptListView view);

    void onSelect(OptListView view);

    void onRefresh(OptListView view);
}
