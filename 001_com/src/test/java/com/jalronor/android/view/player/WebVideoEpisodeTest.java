package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;

import com.jalronor.android.AppHost;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.model.WebVideoContext;
import com.jalronor.android.model.WebVideoPlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class WebVideoEpisodeTest {
	@Test
	public void playingAnEpisodeSavesItsHistoryAndBringsInTheOtherEpisodes() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			WebVideoPlayItem item = new WebVideoPlayItem();
			item.title = "Morning yoga flow";
			item.videoId = 101;
			item.collectionId = 50;
			item.episodeId = 501;
			item.episode = 1;
			item.needRequestEpisodeList = true;
			PlayerLauncher.getInstance().play(item);
			host.follow();
			PlayerManager manager = PlayerManager.getInstance();
			// The episode list arrives once the video's details are loaded: the other episode joins the list.
			host.waitFor(() -> manager.playList.getPlayCount() == 2, 10000);
			assertEquals(101, WebVideoContext.shareInstance.getCurrentWebVideo().id);
			assertEquals(2, ((WebVideoPlayItem) manager.playList.getItem(1)).episode);
			host.waitFor(() -> WebPlayHistory.getHistory(101, 50, 1) != null, 5000);
			assertEquals(501, WebPlayHistory.getHistory(101, 50, 1).episodeId);
		} finally {
			Playback.close(host);
		}
	}
}
