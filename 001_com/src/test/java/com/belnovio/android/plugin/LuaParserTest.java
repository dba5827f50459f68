package com.belnovio.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.LuaEngine;
import com.jalronor.android.AppHost;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engine loads once per process, so the test that sees it missing runs first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LuaParserTest {
	/**
	 * Starts the app, which fetches the Lua package, and waits for it and for the Lua library
	 * (synced here too, as the start's own sync may be held by an earlier run's open prompt).
	 */
	private static AppHost start() throws Exception {
		AppHost host = new AppHost();
		PluginFactory.single().destroyAll();
		LuaLibManager.sync(HttpRequest.httpRequestJSONObject(ServerSettings.getLibUpgradeUrl()));
		host.launchApp();
		host.waitFor(() -> (new File(LuaLibManager.getNewLibPath()).isFile() || new File(LuaLibManager.getLibPath()).isFile())
				&& PluginFactory.single().getLuaPkgManager().getCurrentPkg() != null, 10000);
		return host;
	}

	private static IParseSource page(AppHost host, int id) {
		return page(host, id, "/v20/lightexercise/detail.aspx?id=");
	}

	private static IParseSource page(AppHost host, int id, String path) {
		final String url = "http://" + host.server.host() + path + id;
		return new IParseSource() {
			public String getParseSource() {
				return url;
			}

			public VideoDefinition getParseResolution() {
				return VideoDefinition.VideoDefinition_HD;
			}
		};
	}

	@Test
	public void libraryAndPackageLoadAndRunScripts() throws Exception {
		AppHost host = new AppHost();
		try {
			new LuaParser(PluginFactory.single().getLuaPkgManager()).parse2(page(host, 101), null);
			fail("parsed without an engine");
		} catch (ParserException e) {
			assertEquals(14, e.getErrorCode());
		} finally {
			host.stop();
		}
		host = start();
		try {
			// what LuaParser's class load does at the next start
			assertTrue(LuaEngine.globalInitial());
			assertFalse(new File(LuaLibManager.getNewLibPath()).exists());
			assertEquals(201502050, BaseSetting.getConfigInt("mlua_version", 0));
			LuaEngine engine = LuaEngine.getCurrent();
			new LuaParser(PluginFactory.single().getLuaPkgManager()); // adds the package's zip
			assertTrue(PluginFactory.single().getLuaPkgManager().doMain(engine));
			assertEquals("true", engine.callFunction("can_parse", "{\"url\":\"" + page(host, 101).getParseSource() + "\"}").result);
			assertEquals("42", engine.eval("return 6 * 7").result);
			assertEquals(2, engine.eval("error('stop')").status);
			LuaEngine.tryRemoveCurrent();
		} finally {
			host.stop();
		}
	}

	@Test
	public void parseRunsThePackage() throws Exception {
		AppHost host = start();
		try {
			assertTrue(LuaEngine.globalInitial());
			final BlockingQueue<Object> done = new ArrayBlockingQueue<Object>(1);
			IVideoParserCallback callback = new IVideoParserCallback() {
				public void parseFailed(IParseSource source, ParserException error) {
					done.add(error);
				}

				public void parseSuccess(IParseSource source, IParseResult result, boolean fromCache) {
				}

				public void parseSuccess2(IParseSource source, List results, boolean fromCache) {
					done.add(results);
				}
			};
			VideoParserPluginManager manager = PluginFactory.single().getParserPlugin();
			manager.asyncParse2(page(host, 101), callback, manager, new LuaParser(PluginFactory.single().getLuaPkgManager()));
			List results = (List) done.poll(20, TimeUnit.SECONDS);
			assertEquals(1, results.size());
			assertEquals("http://" + host.server.host() + "/media/101.mp4", ((IParseResult) results.get(0)).getVideoUrl());
			assertEquals(VideoDefinition.valueOfInt(3), ((IParseResult) results.get(0)).getDefine());

			// a page that the package's can_parse turns down
			manager.asyncParse2(page(host, 101, "/v20/app/setting?id="), callback, manager, new LuaParser(PluginFactory.single().getLuaPkgManager()));
			assertEquals(7, ((ParserException) done.poll(20, TimeUnit.SECONDS)).getErrorCode());
		} finally {
			host.stop();
		}
	}

	@Test
	public void searchAnswersFromThePackage() throws Exception {
		AppHost host = start();
		try {
			assertTrue(LuaEngine.globalInitial());
			final BlockingQueue<Object> done = new ArrayBlockingQueue<Object>(1);
			ITVSearchCallback callback = new ITVSearchCallback() {
				public void onSearchResult(ITVSearchSource source, ITVSearchResult result) {
					done.add(result);
				}

				public void onSearchFailed(ITVSearchSource source, ParserException error) {
					done.add(error);
				}
			};
			ITVSearchSource yoga = new ITVSearchSource() {
				public String getKeyword() {
					return "yoga";
				}

				public int getPageNumber() {
					return 1;
				}
			};
			TVSearchManager search = PluginFactory.single().getParserPlugin().getSearchManager();
			search.search(yoga, callback);
			VolumeController results = (VolumeController) done.poll(20, TimeUnit.SECONDS);
			assertEquals(1, results.pageCount);
			assertEquals("Morning yoga flow", ((SearchResultItemImp) results.items.get(0)).title);
			assertTrue(((SearchResultItemImp) results.items.get(0)).url.endsWith("/detail.aspx?id=101"));

			search.searchRelated(yoga, callback);
			RelatedResultImp related = (RelatedResultImp) done.poll(20, TimeUnit.SECONDS);
			assertEquals("Yoga", ((SearchResultItemImp) related.items.get(0)).title);

			search.searchSpecial(yoga, callback);
			SpecialResultImp special = (SpecialResultImp) done.poll(20, TimeUnit.SECONDS);
			assertEquals(1, special.items.size());
			assertTrue(((SearchResultItemImp) special.items.get(0)).json.optString("pic").endsWith("/img/101.jpg"));
		} finally {
			host.stop();
		}
	}
}
