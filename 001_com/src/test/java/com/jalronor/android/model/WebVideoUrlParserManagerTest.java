package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;

import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.PluginFactory;
import com.jalronor.android.AppHost;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;
import com.jalronor.android.model.WebVideoUrlParserManager.WebVideoUrlParserManagerCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web video's sources come from the server (webvideo.json) and are parsed through the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebVideoUrlParserManagerTest {
	private AppHost host;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		PluginFactory.single().destroyAll();
	}

	@After
	public void tearDown() {
		PluginFactory.single().destroyAll();
		host.stop();
	}

	/** Parses the sources of episode eid the way the player does, one after another or all at once. */
	private void parseEpisode(int eid, final boolean all, String lastEvent) throws Exception {
		WebVideoPlayItem item = new WebVideoPlayItem();
		item.episodeId = eid;
		final WebVideoUrlParserManager manager = new WebVideoUrlParserManager(item);
		manager.setManagerCallback(new WebVideoUrlParserManagerCallback() {
			@Override
			public void urlParserRequestComplete(ArrayList list, ArrayList nativeList) {
				if (nativeList != null && nativeList.size() > 0) {
					manager.parserUrlItems();
				}
			}

			@Override
			public void urlParserComplete(IUrlParserManagerSource source) {
				events.add("complete");
			}

			@Override
			public void urlParserFailed(IUrlParserManagerSource source, IParseSource parseSource) {
				events.add("failed " + ((UrlParserItem) parseSource).getSiteName());
			}

			@Override
			public void urlParserSuccess(IUrlParserManagerSource source, IParseSource parseSource, List<IParseResult> results) {
				events.add(((UrlParserItem) parseSource).getSiteName() + " " + results.get(0).getVideoUrl());
			}

			@Override
			public boolean needParserAll() {
				return all;
			}
		});
		manager.startUrlParserManager();
		host.waitFor(() -> events.contains(lastEvent), 15000);
	}

	@Test
	public void aFailedSourceIsFollowedByTheNextOne() throws Exception {
		String gone = "http://video.sina.com.cn/p/sports/2016-03-01/gone.html";
		int before = AppHost.SITES.requests(gone).size();
		parseEpisode(501, false, "complete");
		assertEquals(Arrays.asList("People http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4", "complete"), events);
		assertEquals(before + 1, AppHost.SITES.requests(gone).size());
	}

	@Test
	public void whenEverySourceFailsANoSourceReportGoesOut() throws Exception {
		int before = AppHost.SITES.requests("http://log1.videolog.example:9312/nosource?res=8&site=").size();
		parseEpisode(502, true, "complete");
		assertEquals(Arrays.asList("complete", "failed Sina", "failed Sohu"), new ArrayList<String>(new TreeSet<String>(events)));
		for (int i = 0; i < 400 && AppHost.SITES.requests("http://log1.videolog.example:9312/nosource?res=8&site=").size() == before; i++) {
			host.settle(50);
		}
		assertEquals(before + 1, AppHost.SITES.requests("http://log1.videolog.example:9312/nosource?res=8&site=").size());
	}
}
