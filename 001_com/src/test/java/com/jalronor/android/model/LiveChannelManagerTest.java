package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHost;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LiveChannelManagerTest {
	private AppHost host;

	/** A new host, and the live lists and the live settings of earlier tests forgotten. */
	public static AppHost start() throws Exception {
		AppHost host = new AppHost();
		// what an earlier test left running ends first
		host.settle(500);
		LiveChannelManager.destoryInstance();
		EpgManager.destoryInstance();
		for (String name : new String[] { "live.json", "live.json.bak", "userlive.json" })
			new File(ServerSettings.getAppDataPath(), name).delete();
		for (String key : new String[] { "config_livechannel_fav", "config_lastlivechannel", "config_customupdownbtn", "config_switchsource",
				"config_playlive_decode", "config_live_playpriority", "NetworkConfig" })
			ServerSettings.setConfig(key, "");
		return host;
	}

	@Before
	public void setUp() throws Exception {
		host = start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static List<Integer> ids(ArrayList categories) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object category : categories)
			ids.add(((Category) category).value);
		return ids;
	}

	@Test
	public void theShippedListIsReplacedByTheDownloadedOne() throws Exception {
		final List<String> changes = new ArrayList<String>();
		MRObserver observer = new MRObserver() {
			@Override
			public void notify(String name, Object sender, Object data) {
				changes.add(name);
			}
		};
		ObserverManager.getInstance().addObserver("notify_livechannellist_changed", observer);
		LiveChannelManager live = LiveChannelManager.getInstance();
		// live.zip: favourites and local first, then the server's two categories; no icons
		assertEquals(Arrays.asList(-90, -91, 1, 2), ids(live.getCategory()));
		assertNull(live.getLiveChannel("fit1").icon);
		assertTrue(host.waitFor(() -> changes.size() == 2 && ("http://" + host.server.host() + "/img/live_fit1.png").equals(live.getLiveChannel("fit1").icon), 6000));
		assertEquals("http://" + host.server.host() + "/img/live_fit1.png", live.getLiveChannel("fit1").icon);
		// the download has ended, so a forced one (a new ISP) runs at once
		live.downloadLiveChannel(true);
		assertTrue(host.waitFor(() -> changes.size() == 3, 6000));
		ObserverManager.getInstance().removeObserver(observer);
		assertEquals(3, changes.size());
		assertEquals("Relax", live.getCategoryName(2));
		assertEquals(2, live.getPlayList(2, null).size());
	}

	@Test
	public void aBrokenListFallsBackToTheBackupThenToTheAsset() throws Exception {
		// the download fails: nothing answers there
		ServerSettings.setConfig("livedomain", "127.0.0.1:1");
		ServerSettings.setConfig("userdomain", "127.0.0.1:1");
		String path = LiveChannelManager.getDataFilePath();
		Utility.saveFile(path, "{\"createdTime\":\"2024-01-02\",\"categorys\":[{\"categoryId\":1");
		Utility.saveFile(path + ".bak", "{\"categorys\":[{\"categoryId\":3,\"title\":\"Saved\"}],"
				+ "\"list\":[{\"channelId\":\"old1\",\"title\":\"Saved channel\",\"category\":\"3\"}]}");
		assertEquals("Saved channel", LiveChannelManager.getInstance().getDefaultChannel().title);
		LiveChannelManager.destoryInstance();
		Utility.saveFile(path, "");
		new File(path + ".bak").delete();
		assertEquals(3, LiveChannelManager.getInstance().getPlayList(null).size());
		assertEquals("Fitness One", LiveChannelManager.getInstance().getDefaultChannel().title);
		// the list that loaded is kept as the backup
		assertTrue(Utility.readFile(path + ".bak").contains("Fitness Two"));
	}

	@Test
	public void theUsersOwnChannelsComeFromTheSyncServiceFirst() throws Exception {
		LiveChannelManager live = LiveChannelManager.getInstance();
		assertTrue(host.waitFor(() -> Arrays.asList(-88, -90, -91, 1, 2).equals(ids(live.getCategory())), 6000));
		assertEquals("My channels", live.getCategoryName(-88));
		assertEquals("My stretch room", live.getFirstChannel(-88).title);
		assertTrue(live.getFirstChannel(-88).isCustomChannel());
		assertTrue(Utility.readFile(LiveChannelManager.getUserDataFilePath()).contains("my1"));
	}
}
