/*
 * Adapter that shows a list of FunctionItemData entries as title and current-value rows inflated
 * from the settingitem layout. Each row's enabled state combines the adapter-wide enabled flag
 * from SelectableAdapter with the item's own flag, while text colours follow the item flag alone.
 * isItemSelectable uses the combined flag, whereas isEnabled uses only the item flag. Row views
 * are reused through a FunctionItemHolder stored as the view tag.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

import java.util.ArrayList;

public final class FunctionItemAdapter extends SelectableAdapter {
    private ArrayList data;

    @Override
    public final Object getData() {
        return this.data;
    }

    @Override
    public final void setData(Object data) {
        // This is an unchecked cast: a non-ArrayList argument throws ClassCastException, while
        // null is accepted and gives zero rows.
        this.data = (ArrayList) data;
        notifyDataSetChanged();
    }

    @Override
    public final boolean isItemSelectable(int index) {
        // An out-of-range index yields null, which counts as not selectable.
        FunctionItemData item = (FunctionItemData) getItem(index);
        return item == null ? false : this.enabled && item.enabled;
    }

    @Override
    public final int getCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.data != null && index >= 0 && index < this.data.size() ? this.data.get(index) : null;
    }

    @Override
    public final long getItemId(int index) {
        return (long) index;
    }

    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        boolean itemEnabled = true;
        FunctionItemHolder holder;
        View view;
        // A new row is inflated and its child views are cached once in a holder. A recycled row
        // reuses the holder from its tag, which assumes the view came from this adapter.
        if (recycledView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settingitem, null);
            holder = new FunctionItemHolder(this);
            holder.titleView = (TextView) view.findViewById(R.id.NameTextView);
            holder.valueView = (TextView) view.findViewById(R.id.ValueTextView);
            holder.container = view.findViewById(R.id.ContentContainer);
            view.setTag(holder);
        } else {
            holder = (FunctionItemHolder) recycledView.getTag();
            view = recycledView;
        }
        // The selected-row mark is applied only in touch mode, and only when the row view is a
        // FunctionItemBaseView.
        if (parent.isInTouchMode() && (view instanceof FunctionItemBaseView)) {
            ((FunctionItemBaseView) view).setCurrentSelected(position == this.selectedPosition);
        }
        FunctionItemData item = (FunctionItemData) getItem(position);
        if (item != null) {
            // itemEnabled is the combined enabled state: adapter enabled and item enabled.
            if (!(this.enabled && item.enabled)) {
                itemEnabled = false;
            }
            if (holder.container != null) {
                holder.container.setEnabled(itemEnabled);
            }
            if (!(item == null || holder.titleView == null || holder.valueView == null)) {
                holder.titleView.setEnabled(itemEnabled);
                holder.titleView.setText(item.title);
                // Colour depends on item.enabled alone. An item that is disabled only at the
                // adapter level therefore keeps the normal colours while its views are set
                // disabled.
                if (item.enabled) {
                    holder.titleView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.color_functiontitle));
                } else {
                    holder.titleView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.color_function_disabled));
                }
                holder.valueView.setEnabled(itemEnabled);
                // The value label appears only when the item has at least one option, showing
                // getCurrentName. With zero options it is set to GONE and takes no layout space.
                if (item.getCount() > 0) {
                    holder.valueView.setText(item.getCurrentName());
                    holder.valueView.setVisibility(View.VISIBLE);
                    // As with the title, the subtitle colour follows only the item's own flag.
                    if (item.enabled) {
                        holder.valueView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.color_functionsubtitle));
                    } else {
                        holder.valueView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.color_function_disabled));
                    }
                } else {
                    holder.valueView.setVisibility(View.GONE);
                }
            }
            // Highlight is applied only to MRCustomStateRelativelayout rows, and only when an item
            // exists at this position.
            if (!(view == null || !(view instanceof MRCustomStateRelativelayout))) {
                ((MRCustomStateRelativelayout) view).setHighlight(this.highlighted);
            }
        }
        return view;
    }

    @Override
    public final boolean isEnabled(int index) {
        // Unlike isItemSelectable, this ignores the adapter-wide enabled flag. An out-of-range
        // index reports false.
        FunctionItemData item = (FunctionItemData) getItem(index);
        return item != null ? item.enabled : false;
    }
}
