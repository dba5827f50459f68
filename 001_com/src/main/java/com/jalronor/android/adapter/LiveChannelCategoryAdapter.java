/*
 * Adapter that lists the live-channel categories held by LiveChannelManager, showing each name in
 * the livechannelcategory_item layout. The list is read from the manager when the adapter is
 * created and again on every setData call. findCategoryIndex maps a category value to its row, and
 * getView strips the play_channel string from each name before display.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.model.Category;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

import java.util.ArrayList;

public final class LiveChannelCategoryAdapter extends SelectableAdapter {
    /**
     * The list is read once at construction, so changes in the manager appear only after setData.
     */
    private ArrayList categories = LiveChannelManager.getInstance().getCategory();

    @Override
    public final Object getData() {
        return this.categories;
    }

    @Override
    public final void setData(Object data) {
        // The argument is ignored; setData only re-reads the manager's list and refreshes.
        this.categories = LiveChannelManager.getInstance().getCategory();
        notifyDataSetChanged();
    }

    @Override
    public final boolean isItemSelectable(int index) {
        return true;
    }

    /**
     * Linear scan on Category.value that returns the first matching row. It returns 0 when nothing
     * matches or the list is null. For example, values [5, 8, 9] with id 8 give 1, and id 7 gives
     * 0.
     */
    public final int findCategoryIndex(int id) {
        int index = 0;
        if (this.categories != null) {
            int i = 0;
            while (i < this.categories.size()) {
                if (((Category) this.categories.get(i)).value != id) {
                    i++;
                } else {
                    return i;
                }
            }
        }
        return index;
    }

    @Override
    public final int getCount() {
        return this.categories == null ? 0 : this.categories.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.categories != null && index >= 0 && index < this.categories.size() ? this.categories.get(index) : null;
    }

    @Override
    public final long getItemId(int index) {
        return (long) index;
    }

    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        LiveChannelCategoryHolder holder;
        View view;
        if (recycledView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livechannelcategory_item, null);
            holder = new LiveChannelCategoryHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.NameTextView);
            view.setTag(holder);
        } else {
            holder = (LiveChannelCategoryHolder) recycledView.getTag();
            view = recycledView;
        }
        if (parent.isInTouchMode() && (view instanceof FunctionItemBaseView)) {
            ((FunctionItemBaseView) view).setCurrentSelected(position == this.selectedPosition);
        }
        Category category = (Category) getItem(position);
        // When the category or the name view is missing, nothing is set, so a recycled row keeps
        // its old text.
        if (!(category == null || holder.nameView == null)) {
            // Every occurrence of the play_channel string is removed from the name. If that string
            // were "X", "Sports X" would show as "Sports ".
            holder.nameView.setText(category.name.replace(parent.getContext().getString(R.string.play_channel), ""));
            holder.nameView.setEnabled(this.enabled);
        }
        if (!(view == null || !(view instanceof MRCustomStateRelativelayout))) {
            ((MRCustomStateRelativelayout) view).setHighlight(this.highlighted);
        }
        return view;
    }
}
