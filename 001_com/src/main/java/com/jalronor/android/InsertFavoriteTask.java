/*
 * Marks a video id as a favorite, or not a favorite, through MyFavorite, passing false as the
 * third argument.
 */
package com.jalronor.android;

import com.jalronor.android.model.MyFavorite;

final class InsertFavoriteTask implements Runnable
{
	final int vid;
	final boolean isFavorite;
	InsertFavoriteTask(int vid, boolean isFavorite)
	{
		this.vid = vid;
		this.isFavorite = isFavorite;
	}

	public final void run()
	{
		MyFavorite.insertFavoriteByVid(vid, isFavorite, false);
	}
}
