package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.AppHost;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebVideoContextTest {
	private static WebVideoContext.OnLoadContextListener into(final AtomicReference<Object> result) {
		return new WebVideoContext.OnLoadContextListener() {
			public void OnLoadError(int code, String message) {
				result.set("error " + code);
			}

			public void OnLoadSuccess(Object value) {
				result.set(value);
			}
		};
	}

	@Test
	public void detailsThenEpisodesGiveTheFirstPlayAndAfterAFinishedEpisodeTheNext() throws Exception {
		AppHost host = new AppHost();
		try {
			final AtomicReference<Object> result = new AtomicReference<Object>();
			WebVideoContext.shareInstance.getWebVideoInfo(101, into(result), true);
			host.waitFor(() -> result.get() != null, 5000);
			WebVideoInfo info = (WebVideoInfo) result.get();
			assertEquals("Morning yoga flow", info.title);
			assertFalse(info.isVideoOffline());
			assertEquals(1, info.getPreparePlayItem().number);

			WebVideo video = new WebVideo();
			video.id = 101;
			video.setVideoInfo(info);
			WebVideoContext.shareInstance.setCurrentWebVideo(video);
			final AtomicReference<Object> episodes = new AtomicReference<Object>();
			MRObserver observer = (name, sender, data) -> episodes.set(sender + ":" + ((WebVideoItemCollection) data).getItems().size());
			ObserverManager.getInstance().addObserver("notify_episodelist_changed", observer);
			WebVideoContext.shareInstance.getEpisodeList(101, 501, 50, true);
			host.waitFor(() -> episodes.get() != null, 5000);
			ObserverManager.getInstance().removeObserver(observer);
			assertEquals("501:2", episodes.get());
			assertEquals(2, info.getWebVideoItemCollection(50).getItems().size());
			assertEquals(1, info.getNextPlayItem(false).number);

			WebPlayHistory.insertHistory(101, "", 99000, 100000, 50, 1, 501, "Episode 1", null);
			assertEquals(2, info.getNextPlayItem(false).number);
		} finally {
			host.stop();
		}
	}

	@Test
	public void filtersAreCachedPerTypeAndStoredVideosAreRefreshed() throws Exception {
		AppHost host = new AppHost();
		try {
			final AtomicReference<Object> result = new AtomicReference<Object>();
			WebVideoContext.shareInstance.getTvFilterList(7, into(result));
			host.waitFor(() -> result.get() != null, 5000);
			ArrayList conditions = (ArrayList) result.get();
			assertEquals(4, conditions.size());
			WebVideoCondition yoga = (WebVideoCondition) conditions.get(0);
			assertEquals("&tag=yoga", WebVideoCondition.getQueryString(yoga));
			assertTrue(conditions == WebVideoContext.shareInstance.getCurrentFilterCondition(7));

			WebVideo stored = new WebVideo();
			stored.id = 102;
			stored.name = "Old name";
			stored.label = "Core strength";
			WebVideo.insert(stored);
			final AtomicReference<Object> list = new AtomicReference<Object>();
			WebVideoContext.shareInstance.getUpgradeAttentionAndRecentlyVideoList(new Integer[] {101, 102}, into(list), "notify_singlewebvideo_changed");
			host.waitFor(() -> list.get() != null, 5000);
			assertEquals(2, ((WebVideoList) list.get()).videos.size());
			assertTrue(host.waitFor(() -> "Yoga for a strong core".equals(WebVideo.getWebVideoById(102).name), 1500));
		} finally {
			host.stop();
		}
	}
}
