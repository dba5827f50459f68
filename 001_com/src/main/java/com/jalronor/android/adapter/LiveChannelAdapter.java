/*
 * Adapter that shows the channels of a PlayList as a looping list. With 11 or more channels it
 * reports 200 times the channel count as rows and maps each position to a channel by modulo. In
 * that case getCurrentPosition points into the middle band, leaving about 100 copies of the list
 * on either side. With fewer channels it behaves as a plain list. getView marks the playlist's
 * current channel and applies the enabled and highlight flags.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moliexercise.android.R;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.player.LiveChannelItemView;

public final class LiveChannelAdapter extends SelectableAdapter {
    private PlayList playList;

    @Override
    public final Object getData() {
        return this.playList;
    }

    @Override
    public final void setData(Object data) {
        this.playList = (PlayList) data;
        notifyDataSetChanged();
    }

    public final PlayList getPlayList() {
        return this.playList;
    }

    @Override
    public final boolean isItemSelectable(int index) {
        return true;
    }

    public final int getPlayCount() {
        return this.playList == null ? 0 : this.playList.getPlayCount();
    }

    public final int getCurrentPosition() {
        // A negative current position is clamped to 0.
        int pos = this.playList == null ? 0 : this.playList.getCurrentPos();
        if (pos < 0) {
            pos = 0;
        }
        // For example, 12 channels with current 3 give 3 + 1200 = 1203. This row lies mid-way
        // through the 2400 rows and still maps back to channel 3.
        return getPlayCount() >= 11 ? pos + (getPlayCount() * 100) : pos;
    }

    @Override
    public final int getCount() {
        int count = getPlayCount();
        // Below 11 channels there is one row each; with 11 or more, for example 12 channels give
        // 2400 rows.
        return count >= 11 ? count * 200 : count;
    }

    @Override
    public final Object getItem(int index) {
        PlayItem item = null;
        if (getPlayCount() != 0) {
            // Modulo maps any row back to a playlist index, so row 1203 with 12 channels is item
            // 3.
            int itemPos = index % getPlayCount();
            if (this.playList != null) {
                item = this.playList.get(itemPos);
            }
        }
        return item;
    }

    @Override
    public final long getItemId(int index) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        boolean current = true;
        View view;
        if (recycledView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livechannel_item, null);
        } else {
            view = recycledView;
        }
        if (parent.isInTouchMode() && (view instanceof FunctionItemBaseView)) {
            ((FunctionItemBaseView) view).setCurrentSelected(position == this.selectedPosition);
        }
        if (!(this.playList == null || getPlayCount() == 0)) {
            // itemPos is already below the count, so getItem's own modulo leaves it unchanged.
            int itemPos = position % getPlayCount();
            LiveChannel channel = (LiveChannel) getItem(itemPos);
            if (channel != null) {
                // This cast assumes the root of the livechannel_item layout is a
                // LiveChannelItemView.
                LiveChannelItemView itemView = (LiveChannelItemView) view;
                itemView.setChannel(channel);
                // The current channel is judged on the reduced index, so every copy of the playing
                // channel is marked.
                if (itemPos != this.playList.getCurrentPos()) {
                    current = false;
                }
                itemView.setCurrent(current);
                itemView.setItemEnabled(this.enabled);
                itemView.setHighlight(this.highlighted);
            }
        }
        return view;
    }
}
