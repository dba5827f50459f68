package com.belnovio.android.plugin;

import static com.belnovio.videoparser.SiteParsersTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.videoparser.DefaultVideoParser;
import com.jalronor.android.AppHost;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoParserPluginManagerTest {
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

	@Test
	public void pluginIsCopiedFromTheAssetsLoadedByClassNameAndUpdatedFromTheServer() throws Exception {
		VideoParserPluginManager manager = PluginFactory.single().getParserPlugin();
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin/DefaultVideoParser.jar").exists());
		assertTrue(manager.isLoaded());
		assertEquals(DefaultVideoParser.kVersion, manager.getCurrentVersion());
		// A newer version is downloaded into the app data folder, and the plug-in is loaded from there.
		File downloaded = new File(BaseSetting.getAppDataPath(), "DefaultVideoParser.jar");
		assertTrue(manager.sync(DefaultVideoParser.kVersion + 1, "http://" + host.server.host() + "/plugin/video_parser.pkg"));
		assertTrue(downloaded.exists());
		assertTrue(manager.isLoaded());
		assertTrue(manager.getClassLoader().toString().contains(downloaded.getPath()));
	}

	@Test
	public void parseResultsAreServedFromTheCacheTheSecondTime() throws Exception {
		String page = "http://tv.people.com.cn/n/2016/0301/c14644-28160001.html";
		int before = AppHost.SITES.requests("http://tvplayer.people.com.cn/").size();
		assertEquals(Arrays.asList("SD http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4"), parse(page));
		assertEquals(Arrays.asList("SD http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4", "from cache"), parse(page));
		assertEquals(1, AppHost.SITES.requests("http://tvplayer.people.com.cn/").size() - before);
	}

	@Test
	public void aFailedParseReportsItsErrorCode() throws Exception {
		assertEquals(Arrays.asList("error 5"), parse("ftp://video.sina.com.cn/p/yoga.html"));
		assertEquals(Arrays.asList("error 7"), parse("http://www.example.org/yoga.html"));
		assertEquals(Arrays.asList("error 8"), parse("http://video.sina.com.cn/p/sports/2016-03-01/gone.html"));
	}
}
