/*
 * Saves web playback history for a web video play item and, on the first run for that item, loads
 * its episode list. If the context's current web video matches the item and has details, episodes
 * are requested directly. Otherwise the video details are fetched, turned into a WebVideo that is
 * set as current, and episodes are requested in the success callback. The current web video is
 * stored when the context is an MRBaseActivity, and then a WebPlayHistory row is inserted.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.model.WebVideo;
import com.jalronor.android.model.WebVideoContext;
import com.jalronor.android.model.WebVideoInfo;
import com.jalronor.android.model.WebVideoPlayItem;

final class SaveWebPlayHistoryRunnable implements Runnable {
	final PlayerManager manager;
	final WebVideoPlayItem playItem;

	SaveWebPlayHistoryRunnable(final PlayerManager nm, final WebVideoPlayItem playItem) {
		this.manager = nm;
		this.playItem = playItem;
	}

	@Override
	public final void run() {
		// save web play history
		if (this.playItem != null && this.playItem.needRequestEpisodeList) {
			// The flag is cleared first, so the episode list is requested only once for each item
			// even if this runs again.
			this.playItem.needRequestEpisodeList = false;
			final WebVideo current = WebVideoContext.shareInstance.getCurrentWebVideo();
			if (current != null && current.id == this.playItem.videoId && current.getVideoInfo() != null)
				WebVideoContext.shareInstance.getEpisodeList(this.playItem.videoId, this.playItem.episodeId, this.playItem.collectionId, true);
			else
				// The played video becomes the current one once its details are loaded, then its episodes are fetched.
				WebVideoContext.shareInstance.getWebVideoInfo(this.playItem.videoId, new WebVideoContext.OnLoadContextListener() {
					// Load errors are ignored, which leaves the current video and the episode list
					// unchanged.
					@Override
					public void OnLoadError(int errorCode, String errorString) {
					}

					@Override
					public void OnLoadSuccess(Object result) {
						WebVideoInfo info = (WebVideoInfo) result;
						WebVideo video = new WebVideo();
						video.id = info.id;
						video.name = info.title;
						video.label = info.label;
						video.icon = info.imgUrl;
						video.videoDefinition = info.vd;
						video.setVideoInfo(info);
						WebVideoContext.shareInstance.setCurrentWebVideo(video);
						WebVideoContext.shareInstance.getEpisodeList(playItem.videoId, playItem.episodeId, playItem.collectionId, true);
					}
				}, true);
		}
		// The video is stored only when its id equals the item's video id, so a different current
		// video is not saved.
		if (this.manager.context != null && this.manager.context instanceof MRBaseActivity) {
			final WebVideo webVideo = WebVideoContext.shareInstance.getCurrentWebVideo();
			if (webVideo != null && webVideo.id == this.playItem.videoId) {
				WebVideo.insert(webVideo);
			}
		}
		// playItem is read here without a null check, so it must be non-null even though the first
		// block allows null.
		WebPlayHistory.insertHistory(this.playItem.videoId, this.playItem.videoPath, this.playItem.position, 0, this.playItem.collectionId, this.playItem.episode, this.playItem.episodeId, this.playItem.episodeTitle, this.playItem.episodeDesc);
	}
}
