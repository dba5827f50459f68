/*
 * Single-row adapter that offers a favourite toggle for one LiveChannel. getItem returns a string
 * resource id chosen from the channel's favourite state in LiveChannelManager, or 0 when no
 * channel is set, and getView turns that id into the row label. The state is looked up on every
 * call, so a notifyDataSetChanged after toggling updates the label.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

public final class LiveChannelOptionAdapter extends SelectableAdapter {
    private LiveChannel channel = null;

    @Override
    public final Object getData() {
        return this.channel;
    }

    @Override
    public final void setData(Object data) {
        this.channel = (LiveChannel) data;
        notifyDataSetChanged();
    }

    public final LiveChannel getChannel() {
        return this.channel;
    }

    @Override
    public final boolean isItemSelectable(int index) {
        return true;
    }

    @Override
    public final int getCount() {
        // There is always exactly one row, even without a channel; that row then shows an empty
        // label.
        return 1;
    }

    @Override
    public final Object getItem(int index) {
        int resId;
        if (this.channel == null) {
            resId = 0;
        } else {
            // A channel that is already a favourite offers removal, and any other channel offers
            // adding. The index argument plays no part.
            resId = LiveChannelManager.getInstance().isFavorited(this.channel.channelId) ? R.string.player_function_fav_remove : R.string.player_function_fav_add;
        }
        return Integer.valueOf(resId);
    }

    @Override
    public final long getItemId(int index) {
        return (long) index;
    }

    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        LiveChannelOptionHolder holder;
        View view;
        if (recycledView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livechannelopt_item, null);
            holder = new LiveChannelOptionHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.NameTextView);
            view.setTag(holder);
        } else {
            holder = (LiveChannelOptionHolder) recycledView.getTag();
            view = recycledView;
        }
        if (parent.isInTouchMode() && (view instanceof FunctionItemBaseView)) {
            ((FunctionItemBaseView) view).setCurrentSelected(position == this.selectedPosition);
        }
        if (holder.nameView != null) {
            int resId = ((Integer) getItem(position)).intValue();
            // An id of 0 means no channel and becomes an empty label instead of a resource lookup.
            holder.nameView.setText(resId != 0 ? parent.getContext().getString(resId) : "");
            holder.nameView.setEnabled(this.enabled);
        }
        if (!(view == null || !(view instanceof MRCustomStateRelativelayout))) {
            ((MRCustomStateRelativelayout) view).setHighlight(this.highlighted);
        }
        return view;
    }
}
