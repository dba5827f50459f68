/*
 * Shows a loaded bitmap in the item's ad image after rechecking channel, key and view, since they
 * can change while loading.
 */
package com.jalronor.android.view.player;

import android.graphics.Bitmap;

import com.belnovio.android.util.Utility;

final class SetChannelIconRunnable implements Runnable {
	final LoadChannelIconRunnable loader;
	final Bitmap bitmap;
	
	SetChannelIconRunnable(LoadChannelIconRunnable loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}
	
	@Override
	public final void run() {
		if(loader.itemView.channel == null || Utility.stringIsEmpty(loader.itemView.channel.ad_num) || loader.itemView.adImage == null) {
			// Unused bitmap; recycle frees its pixel memory.
			bitmap.recycle();
			return;
		}
		
		loader.itemView.adImage.setImageBitmap(bitmap);
	}
}
