/*
 * List adapter that can show a single empty-state row in place of its items. setItems replaces the
 * list and appendItems adds to it, and both set the showingEmpty flag. While that flag is set,
 * getCount reports one row and getView returns the empty view. Without an empty view the flag is
 * never set by setItems, so an empty list just shows zero rows. When the flag is off, getView
 * returns null.
 */
package com.jalronor.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalronor.android.view.widget.MREmptyView;

import java.util.List;

public class EmptyStateAdapter extends AdapterBase {
    private MREmptyView emptyView;
    protected List items = null;
    private boolean showingEmpty = false;

    public final void setItems(List items) {
        // Empty means null or size zero, and the empty row is used only when an emptyView exists.
        if ((items == null || items.size() == 0) && this.emptyView != null) {
            this.showingEmpty = true;
        } else {
            this.showingEmpty = false;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public final void appendItems(List items) {
        // An empty append turns the empty row on only when nothing is shown yet. A non-empty
        // append always turns it off. Any other empty append leaves the flag as it was.
        if (!this.showingEmpty && getCount() == 0 && (items == null || items.size() == 0) && this.emptyView != null) {
            this.showingEmpty = true;
        } else if (items != null && items.size() > 0) {
            this.showingEmpty = false;
        }
        if (items != null) {
            if (this.items == null) {
                // The first non-null list is kept by reference, so later appends add into that
                // same list object.
                this.items = items;
            } else {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // While the empty row shows, the count is 1 even though there are no items, so getItem(0)
        // returns null.
        return this.showingEmpty ? 1 : this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.items != null && index >= 0 && index < this.items.size() ? this.items.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        return (long) index;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        return this.showingEmpty ? this.emptyView : null;
    }
}
