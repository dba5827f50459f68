package com.belnovio.videoparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IVideoParserCallback;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.plugin.PluginFactory;
import com.jalronor.android.AppHost;
import com.jalronor.android.model.UrlParserItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each site's pages, as the site stand-in serves them, parsed by the plug-in the app loads by class name. */
@RunWith(RobolectricTestRunner.class)
public class SiteParsersTest {
	private AppHost host;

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

	/** The parse results as "definition url" lines (then "from cache" if so), or the error code of a failed parse. */
	public static List<String> parse(String pageUrl) throws Exception {
		final BlockingQueue<Object> done = new LinkedBlockingQueue<Object>();
		PluginFactory.single().getParserPlugin().asyncParse2(new UrlParserItem("", pageUrl), new IVideoParserCallback() {
			@Override
			public void parseFailed(IParseSource source, ParserException error) {
				done.add(error);
			}

			@Override
			public void parseSuccess(IParseSource source, IParseResult result, boolean fromCache) {
			}

			@Override
			public void parseSuccess2(IParseSource source, List results, boolean fromCache) {
				List<Object> outcome = new ArrayList<Object>(results);
				if (fromCache) {
					outcome.add("from cache");
				}
				done.add(outcome);
			}
		}, false);
		Object outcome = done.poll(60, TimeUnit.SECONDS);
		List<String> lines = new ArrayList<String>();
		if (outcome instanceof ParserException) {
			lines.add("error " + ((ParserException) outcome).getErrorCode());
		} else {
			for (Object result : (List) outcome) {
				lines.add(result instanceof IParseResult ? ((IParseResult) result).getDefine().name().substring(16) + " " + ((IParseResult) result).getVideoUrl() : (String) result);
			}
		}
		return lines;
	}

	@Test
	public void sinaPageGivesTheIpadStreamAndTheHdFileOfItsApi() throws Exception {
		assertEquals(Arrays.asList("SD http://v.iask.com/v_play_ipad.php?vid=250001", "HD http://edge.ivideo.sina.com.cn/250002.mp4"),
				parse("http://video.sina.com.cn/p/sports/2016-03-01/yoga-250001.html"));
	}

	@Test
	public void sinaSportsPageWithAShortMobilePageGivesItsIpadStream() throws Exception {
		assertEquals(Arrays.asList("SD http://v.iask.com/v_play_ipad.php?vid=250003", "HD http://v.iask.com/v_play_ipad.php?vid=250003"),
				parse("http://sports.sina.com.cn/o/2016-03-02/stretch-250003.shtml"));
	}

	@Test
	public void sohuAlbumPageIsFoundOnTheApiPagesAndAMyTvUploadThroughTheInfoApi() throws Exception {
		assertEquals(Arrays.asList("SD http://data.vod.itc.cn/4400001/nor.mp4?key=a2&prod=app", "HD http://data.vod.itc.cn/4400001/high.mp4?key=a2&prod=app",
				"HD2 http://data.vod.itc.cn/4400001/super.mp4?key=a2&prod=app", "1080P http://data.vod.itc.cn/4400001/original.mp4?key=a2&prod=app"),
				parse("http://tv.sohu.com/20160301/n4400001.shtml"));
		assertEquals(Arrays.asList("SD http://data.vod.itc.cn/8800001/nor.mp4?key=m1&prod=app", "HD http://data.vod.itc.cn/8800001/high.mp4?key=m1&prod=app"),
				parse("http://my.tv.sohu.com/us/2001/8800001.shtml"));
	}

	@Test
	public void sokuSearchPageHandsTheLinkedPageToItsSiteParser() throws Exception {
		assertEquals(Arrays.asList("SD http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4"), parse("http://www.soku.com/v?keyword=yoga"));
	}

	@Test
	public void sokuShortResultPageAndEncodedUrlParameterAreHandedOn() throws Exception {
		assertEquals(Arrays.asList("SD http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4"), parse("http://www.soku.com/v?keyword=stretch"));
		assertEquals(Arrays.asList("SD http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4"),
				parse("http://www.soku.com/detail/show?url=http%3A%2F%2Ftv.people.com.cn%2Fn%2F2016%2F0301%2Fc14644-28160001.html"));
	}

	@Test
	public void peoplePageGivesTheUrlOfThePlayerApi() throws Exception {
		assertEquals(Arrays.asList("SD http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4"),
				parse("http://tv.people.com.cn/n/2016/0301/c14644-28160001.html"));
	}

	@Test
	public void doubanTrailerGivesTheCoverLinkOrElseTheTrailerApiOverHttps() throws Exception {
		assertEquals(Arrays.asList("SD http://vt1.doubanio.com/201603/190001.mp4", "HD http://vt1.doubanio.com/201603/190001.mp4"),
				parse("http://movie.douban.com/trailer/190001/"));
		assertEquals(Arrays.asList("SD http://vt1.doubanio.com/201603/190002.mp4", "HD http://vt1.doubanio.com/201603/190002.mp4"),
				parse("http://movie.douban.com/trailer/190002/"));
	}

	@Test
	public void djhuoPlayerOnMjhuoGivesOneUrlPerListedDefinition() throws Exception {
		assertEquals(Arrays.asList("SD http://pl.youku.com/playlist/cardio7?type=flv&ts=1", "HD http://pl.youku.com/playlist/cardio7?type=mp4&ts=1",
				"HD2 http://pl.youku.com/playlist/cardio7?type=hd2&ts=1"), parse("http://www.djhuo.com/dianying/cardio-7.html"));
	}

	@Test
	public void djhuoSwapsOnlyTheTypeParameterOfTheStreamUrl() throws Exception {
		assertEquals(Arrays.asList("SD http://pl.youku.com/playlist/mp4/stretch8?type=flv&ts=1", "HD http://pl.youku.com/playlist/mp4/stretch8?type=mp4&ts=1",
				"HD2 http://pl.youku.com/playlist/mp4/stretch8?type=hd2&ts=1"), parse("http://www.djhuo.com/dianying/stretch-8.html"));
	}

	@Test
	public void registryPicksTheFirstParserThatHandlesTheHost() {
		DefaultVideoParser plugin = new DefaultVideoParser();
		assertEquals(SohuParser2.class, plugin.getParserByUrl(Uri.parse("http://my.tv.sohu.com/us/1/2.shtml")).getClass());
		assertEquals(DjhuoVideoParser.class, plugin.getParserByUrl(Uri.parse("http://az.djhuo.com/dapi/?id=1")).getClass());
		assertNull(plugin.getParserByUrl(Uri.parse("http://www.example.org/yoga.html")));
	}
}
