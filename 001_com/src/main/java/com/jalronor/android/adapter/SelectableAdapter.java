package com.jalronor.android.adapter;

/**
 * Base for adapters whose rows can be enabled, highlighted and selected. Subclasses exchange their
 * data through getData and setData.
 */
public abstract class SelectableAdapter extends AdapterBase {
    protected boolean enabled;
    protected boolean highlighted;
    /**
     * -1 means no row is selected. setSelectedPosition does not refresh the list, so a new value
     * appears on the next redraw.
     */
    protected int selectedPosition = -1;

    public abstract Object getData();

    public abstract boolean isItemSelectable(int index);

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public abstract void setData(Object data);

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }
}
