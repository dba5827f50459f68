/*
 * Binds VideoListItem entries into webvideo_item rows through a ListAdapter2Holder stored as the
 * row's tag. It hides every child view for null items and loads thumbnails through ImageLoader2.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.ImageLoader2;
import com.jalronor.android.model.VideoListItem;
import com.jalronor.android.model.WebVideo;

public final class ListAdapter2 extends GridAdapter {
	public ListAdapter2(int columns, int rows, int extraCount) {
		super(columns, rows, extraCount);		
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View                    itemView = convertView;
		ListAdapter2Holder      holder;

		// The holder is created once per inflated row and read back from the tag when a row is
		// recycled.
		if (itemView == null) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.webvideo_item, null);
			holder   = new ListAdapter2Holder(this);
			
			holder.thumbView = (ImageView)itemView.findViewById(R.id.ThumbImageView);
			holder.nameView  = (TextView)itemView.findViewById(R.id.NameTextView);
			holder.descView  = (TextView)itemView.findViewById(R.id.DescTextView);
			holder.maskView  = (ImageView)itemView.findViewById(R.id.ThumbImageViewMask);
			
			itemView.setTag(holder);
		}  else {
			holder = (ListAdapter2Holder)itemView.getTag();
		}		

		Object item = getItem(position);

		// A null item shows an empty row rather than reusing the old content.
		if (item == null) {
			holder.thumbView.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);
			holder.descView.setVisibility(View.GONE);
			holder.maskView.setVisibility(View.GONE);
		} else {
			holder.thumbView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.descView.setVisibility(View.VISIBLE);
			holder.maskView.setVisibility(View.VISIBLE);

			if (item instanceof VideoListItem) {
				VideoListItem listItem = (VideoListItem) item;
				String iconURL = listItem.imageUrl;
				String iconTAG = iconURL;

				ImageView iconView = holder.thumbView;				

				if (iconView != null) {
					// The tag joins the URL and the position: a URL "u" at position 0 gives "u0".
					iconTAG += position;					
					// A reload is skipped only when position 0 is bound again with the same tag;
					// any other position always requests the image.
					boolean loadImage =  !(position == 0 && iconTAG.equals(iconView.getTag()));

					if (loadImage) {
						iconView.setTag(iconTAG);						
						// WebVideo.getIconPath(iconURL) supplies a local path for the image.
						ImageLoader2.getInstance().displayImage(parent, iconView, iconURL, WebVideo.getIconPath(iconURL), position);												
					}
				}			

				holder.nameView.setText(listItem.title);
				holder.descView.setText(listItem.desc);
			}			
		}
		
		return itemView;
	}
}
