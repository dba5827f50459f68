package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnovio.android.net.util.HttpRequest;
import com.jalronor.android.AppHost;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.player.Playback;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class WebVideoPlayListTest {
	// Fetched as a restore does; group 11 is a collection's two episodes, group 12 a page on a video site.
	@Test
	public void aFetchedTopicPlaylistStepsAcrossItsGroupsAndThePlayerStoresItsPlace() throws Exception {
		AppHost host = new AppHost();
		try {
			ArrayList lists = WebVideoPlayList.parseWebVideoPlayList(HttpRequest.httpRequestString(ServerSettings.getTvPlaylistUrl(new Integer[] {9001})));
			WebVideoPlayList list = (WebVideoPlayList) lists.get(0);
			assertEquals("Yoga week", list.getTitle());
			PlayListProvider provider = list;
			assertEquals(3, provider.getPlayCount());
			assertEquals(502, ((WebVideoPlayItem) list.getPlayItem(0, 1)).episodeId);
			assertEquals("Series 1Episode 1", provider.getStartItem().title);
			provider.getNext();
			assertEquals("Morning yoga flow", provider.getNext().title);
			assertNull(provider.getNext());
			assertEquals("Series 1Episode 2", provider.getPreview().title);
			assertEquals(1, list.getSubIndex());
			provider.setCurrentPos(0);

			Playback.main(host);
			PlayerLauncher.getInstance().play(list);
			host.follow();
			host.waitFor(() -> VodPlayListHistory.getHistory(9001) != null, 5000);
			assertEquals(501, VodPlayListHistory.getHistory(9001).episodeId);
			PlayerActivity.getCurrentInstance().getPlayerController().onEvent(1041, 1);
			host.waitFor(() -> VodPlayListHistory.getHistory(9001, 12, 0) != null, 5000);
			assertEquals(2, provider.getCurrentPos());
			assertEquals(12, VodPlayListHistory.getHistory(9001).itemId);
			assertEquals("Yoga week", ((WebVideoPlayList) WebVideoPlayList.getLocalWebVideoPlayList(-99).get(0)).getTitle());
		} finally {
			Playback.close(host);
		}
	}
}
