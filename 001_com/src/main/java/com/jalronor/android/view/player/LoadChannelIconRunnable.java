/*
 * Loads the bitmap named by the item view's channel ad_num, using the image cache path for that
 * key, and hands a non-null result to SetChannelIconRunnable on the UI thread.
 */
package com.jalronor.android.view.player;

import android.graphics.Bitmap;

import com.belnovio.android.util.BitmapLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;

final class LoadChannelIconRunnable implements Runnable {
	final LiveChannelItemView itemView;
	LoadChannelIconRunnable(LiveChannelItemView view) {
		this.itemView = view;
	}
	
	@Override
	public final void run() {
		// No key, or no image view to show the result: no load is attempted.
		if(itemView.channel == null || Utility.stringIsEmpty(itemView.channel.ad_num) || itemView.adImage == null) 
			return;
		
		Bitmap bitmap = BitmapLoader.loadBitmap(itemView.channel.ad_num, CacheManager.getCachePath(itemView.channel.ad_num, CacheType.Image));
		// A null bitmap leaves the current image unchanged.
		if(bitmap != null) {
			Utility.runInUIThread(new SetChannelIconRunnable(this, bitmap));
		}
	}
}
