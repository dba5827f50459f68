/*
 * Adapter that lists the options of one FunctionItemData as rows inflated from settingitemopt.
 * getItem resolves each option's display label, preferring name1, then name, then an empty string,
 * and getItemValue exposes the option's value object. getView shows that label and an optional
 * secondary name2. It marks the row whose position equals the data's index as current and applies
 * the adapter-wide enabled and highlight flags from SelectableAdapter.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.FunctionItem;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;
import com.jalronor.android.view.widget.MRTextView;

public final class FunctionOptionAdapter extends SelectableAdapter {
    private FunctionItemData data = null;

    @Override
    public final Object getData() {
        return this.data;
    }

    @Override
    public final void setData(Object data) {
        this.data = (FunctionItemData) data;
        notifyDataSetChanged();
    }

    public final FunctionItemData getFunctionItemData() {
        return this.data;
    }

    @Override
    public final boolean isItemSelectable(int index) {
        return true;
    }

    public final Object getItemValue(int index) {
        // Returns null when no data is set or when the data has no option at this index.
        FunctionItem item = this.data == null ? null : this.data.getItem(index);
        return item != null ? item.value : null;
    }

    @Override
    public final int getCount() {
        // The row count is the option count of the current data, or zero when no data is set.
        return this.data == null ? 0 : this.data.getCount();
    }

    @Override
    public final Object getItem(int index) {
        String label;
        FunctionItem item;
        if (this.data == null) {
            item = null;
        } else {
            item = this.data.getItem(index);
        }
        // Label fallback examples: name1 "Fast" returns "Fast"; empty name1 with name "Normal"
        // returns "Normal"; both empty, or no item, returns "" and never null.
        if (item != null && !Utility.stringIsEmpty(item.name1)) {
            label = item.name1;
        } else if (item == null || Utility.stringIsEmpty(item.name)) {
            label = "";
        } else {
            label = item.name;
        }
        return label;
    }

    @Override
    public final long getItemId(int index) {
        return (long) index;
    }

    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        FunctionOptionHolder holder;
        View view;
        // A new row is inflated and its views are cached in a FunctionOptionHolder tag. A recycled
        // row reuses that tag.
        if (recycledView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settingitemopt, null);
            holder = new FunctionOptionHolder(this);
            holder.nameView = (MRTextView) view.findViewById(R.id.NameTextView);
            holder.valueView = (TextView) view.findViewById(R.id.ValueTextView);
            holder.container = view.findViewById(R.id.ContentContainer);
            view.setTag(holder);
        } else {
            holder = (FunctionOptionHolder) recycledView.getTag();
            view = recycledView;
        }
        if (parent.isInTouchMode() && (view instanceof FunctionItemBaseView)) {
            ((FunctionItemBaseView) view).setCurrentSelected(position == this.selectedPosition);
        }
        String name = (String) getItem(position);
        FunctionItem item;
        if (this.data == null) {
            item = null;
        } else {
            item = this.data.getItem(position);
        }
        // name2 is optional secondary text, and an empty name2 hides the value view below.
        String value = (item == null || Utility.stringIsEmpty(item.name2)) ? "" : item.name2;
        if (holder.nameView != null) {
            if (name == null) {
                name = "";
            }
            holder.nameView.setText(name);
            holder.nameView.setEnabled(this.enabled);
            // The current option is found by comparing the position with the data's index field.
            // getCount is zero when data is null, so rows exist here only when data is set.
            holder.nameView.setCurrentSelected(position == this.data.index);
        }
        if (holder.valueView != null) {
            // GONE removes the value view from layout when there is no secondary text, and VISIBLE
            // restores it for rows that have text.
            if (Utility.stringIsEmpty(value)) {
                holder.valueView.setVisibility(View.GONE);
            } else {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(value);
            }
            holder.valueView.setEnabled(this.enabled);
        }
        // Unlike FunctionItemAdapter, all parts of the row follow only the adapter-wide enabled
        // flag, since options have no enabled flag of their own.
        if (holder.container != null) {
            holder.container.setEnabled(this.enabled);
        }
        if (!(view == null || !(view instanceof MRCustomStateRelativelayout))) {
            ((MRCustomStateRelativelayout) view).setHighlight(this.highlighted);
        }
        return view;
    }
}
