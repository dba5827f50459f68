package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.belnovio.android.net.util.WebDataType;
import com.jalronor.android.AppHost;
import com.jalronor.android.WebDataApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
	// Item types are TopicItemType ordinals: 6 an app, 7 a link, 1 an episode.
	@Test
	public void aTopicsItemsGiveAppsThatStartALinkAndAnEpisode() throws Exception {
		AppHost host = new AppHost();
		try {
			Topic topic = (Topic) WebDataApi.parseData("{\"topicId\":31,\"title\":\"Apps\",\"list\":["
					+ "{\"type\":6,\"title\":\"Fit timer\",\"package\":\"com.example.fittimer\"},"
					+ "{\"type\":6,\"title\":\"Guide\",\"intentdata\":\"http://guide.example/yoga\"},"
					+ "{\"type\":7,\"title\":\"Settings\",\"data\":{\"type\":6,\"value\":2,\"arg\":\"log_click=tile_settings\"}},"
					+ "{\"type\":1,\"title\":\"Episode 1\",\"media\":{\"vid\":101,\"cid\":50,\"eid\":501}}]}", WebDataType.TOPICNAV);
			assertEquals("Apps", topic.title);
			TransferData link = (TransferData) ((TopicItem) topic.topicItems.get(2)).data;
			assertEquals("Settings", link.title);
			assertEquals(TileData$TileDataType.Setting.ordinal(), link.type);
			assertEquals("tile_settings", link.log_click);
			assertEquals(101, ((WebVideoEpisode) ((TopicItem) topic.topicItems.get(3)).data).videoId);
			TileData tile = new TileData(new JSONObject("{\"title\":\"Settings\",\"tag\":4,\"type\":6,\"layout\":\"2,1,0,1\"}"), TileData$TileDataType.Topic);
			assertEquals(TileData$TileDataType.Setting, tile.type);
			assertEquals(1f, tile.top, 0f);

			Application app = RuntimeEnvironment.getApplication();
			PackageInfo installed = new PackageInfo();
			installed.packageName = "com.example.fittimer";
			installed.applicationInfo = new ApplicationInfo();
			installed.applicationInfo.packageName = installed.packageName;
			ComponentName home = new ComponentName(installed.packageName, "com.example.fittimer.Home");
			shadowOf(app.getPackageManager()).installPackage(installed);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, launcher);
			((AppItem) ((TopicItem) topic.topicItems.get(0)).data).startApp(app);
			assertEquals(home, shadowOf(app).getNextStartedActivity().getComponent());
			((AppItem) ((TopicItem) topic.topicItems.get(1)).data).startApp(app);
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://guide.example/yoga", view.getDataString());
		} finally {
			host.stop();
		}
	}
}
