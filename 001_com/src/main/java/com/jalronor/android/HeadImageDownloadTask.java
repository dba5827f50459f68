/*
 * Downloads a user's head image and saves it to a file for that user. It then writes two circular
 * copies from that file: one at 57 pixels and one at the configured header size. Finally it
 * notifies observers that user info changed and that the head image is ready. The steps must run
 * in this order because both circular images are made from the downloaded file.
 */
package com.jalronor.android;

import com.belnovio.android.util.CircleBitmapUtils;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

final class HeadImageDownloadTask implements Runnable
{
	final String imageUrl;

	HeadImageDownloadTask(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public final void run()
	{
		try
		{
			String headerPath = Utility.combinePath(ServerSettings.getUserPath(), "header_" + UserHeaderHelper.getWeixinUserId());
			String smallHeaderPath = Utility.combinePath(ServerSettings.getUserPath(), "header_57_" + UserHeaderHelper.getWeixinUserId());
			String circleHeaderPath = UserHeaderHelper.getHeaderPath();
			UserHeaderHelper.downloadFile(this.imageUrl, headerPath);
			CircleBitmapUtils.saveCircleBitmap(headerPath, smallHeaderPath, 57);
			CircleBitmapUtils.saveCircleBitmap(headerPath, circleHeaderPath, UserHeaderHelper.getHeaderSize());
			ObserverManager.getInstance().notify("notify_userinfo_changed", null, null);
			ObserverManager.getInstance().notify("notify_user_headimg_ready", headerPath, smallHeaderPath);
		}
		catch(OutOfMemoryError e)
		{
			System.gc();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
