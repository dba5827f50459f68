/*
 * Adapter over a PlayList that pretends to be circular once it has 11 or more items. getCount
 * reports 200 times the real count, getLoopPosition shifts a position into the middle of that
 * range, and getView reduces any position modulo the real count. Live channels use
 * LiveChannelItemView, while other items use a plain row with a current-item marker.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.view.player.LiveChannelItemView;
import com.jalronor.android.view.widget.MRRelativeLayout;

//播放列表适配器
public final class PlayListAdapter extends AdapterBase {
	private PlayList playList = null;
	
	public PlayListAdapter(PlayList playList) {		
		this.playList = playList;
	}
	
	/**
	 * Example: with 12 items, getCount is 2400 and position 3 becomes 1203, which getView maps
	 * back to item 3 (1203 % 12), leaving 1200 positions to scroll on either side.
	 */
	public final int getLoopPosition(int position) {
		//如果节目数大于等于11个，相当于无限播放，可无限滚动
		boolean loop = getPlayCount() >= 11;
		
		if (loop) {
			position += getPlayCount() * 100;
		}
		
		return position;
	}
	
	/**
	 * Does not call notifyDataSetChanged; the count reads 0 only once the list view asks again.
	 */
	public final void clear() {
		playList = null;
	}

	public final void setPlayList(PlayList playList) {
		this.playList = playList;
		notifyDataSetChanged();
	}	
	
	public final int getPlayCount() {
		return playList == null ? 0 : playList.getPlayCount();
	}
	
	@Override
	public final int getCount() {	
		int count = getPlayCount();
		
		//如果节目数大于等于11个，相当于无限播放，可无限滚动
		boolean loop = count >= 11;
		
		if (loop) {
			count *= 200;
		}		
		
		return count;
	}

	/**
	 * Takes a real index; getView reduces looped positions before calling it.
	 */
	@Override
	public final Object getItem(int position) {
		return playList == null ? null : playList.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		
		if (playList == null || getPlayCount() == 0) {
			itemView = null;
		} else {
			// Maps a looped position back onto a real item index.
			position  = position % getPlayCount();
			PlayItem item = (PlayItem) getItem(position);
			
			if (item instanceof LiveChannel) {
				if (convertView == null) {
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livechannelitem_layout, null);
				} else {
					itemView = convertView;
				}
				
				LiveChannelItemView channelView = (LiveChannelItemView)itemView;
				channelView.setChannel((LiveChannel)item);				
				// The current item is disabled and unhighlighted, so it is not offered as a
				// choice.
				boolean focus = position == playList.getCurrentPos();
				
				channelView.setEnabled(!focus);
				channelView.setHighlightEnabled(!focus);				
			} else {
				if (convertView == null) {
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlistitem_layout, null);
				} else {
					itemView = convertView;
				}				

				ImageView imageView = (ImageView)itemView.findViewById(R.id.ImageView);
				TextView  textView  = (TextView)itemView.findViewById(R.id.TextView);
				boolean focus = position == playList.getCurrentPos();
				
				if (imageView != null) {
					// INVISIBLE keeps the marker's space, so titles stay aligned across rows.
					imageView.setVisibility(focus ? View.VISIBLE : View.INVISIBLE);					
				}
				
				if (textView != null) {
					textView.setText(item.getTitle());
				}
		
				// Assumes playlistitem_layout's root is an MRRelativeLayout.
				MRRelativeLayout relativeLayout = (MRRelativeLayout)itemView;
				relativeLayout.setCurrent(focus);				
			}
		}			

		return itemView;
	}	
}
