package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnovio.android.common.BaseSetting;
import com.jalronor.android.activity.LauncherActivity;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.model.MyFavorite;
import com.jalronor.android.model.UserMessage;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.settings.ServerSettings;
import com.umeng.message.PushAgent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private static void push(AppHost host, String message) throws Exception {
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverMessage(message);
		host.settle(500);
	}

	@Test
	public void aPushedSettingChangeIsApplied() throws Exception {
		AppHost host = new AppHost();
		try {
			push(host, "{\"operation\":3,\"tag\":5012,\"value\":2}");
			assertEquals("2", BaseSetting.getConfig("config_videodefinition"));
		} finally {
			host.stop();
		}
	}

	@Test
	public void aMalformedPushMessageRunsNothing() throws Exception {
		AppHost host = new AppHost();
		try {
			BaseSetting.setConfig("config_videodefinition", "1");
			push(host, "{\"operation\":3,\"tag\":5012,\"value\":2");
			push(host, "{\"operation\":\"3\",\"tag\":5012,\"value\":2}");
			assertEquals("1", BaseSetting.getConfig("config_videodefinition"));
		} finally {
			host.stop();
		}
	}

	@Test
	public void aWeChatBindWithAPartProfileLogsTheUserIn() throws Exception {
		AppHost host = new AppHost();
		try {
			push(host, "{\"operation\":5,\"isBind\":true,\"info\":{\"Id\":\"42\",\"NickName\":\"Ann\"}}");
			assertTrue(UserHeaderHelper.isWeixinLoggedIn());
		} finally {
			host.stop();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pushedOperationsReachTheLauncherTheWeChatProfileTheFavouritesAndTheMessages() throws Exception {
		AppHost host = new AppHost();
		try {
			// the databases, as the app's start leaves them
			AppDatabase.releaseAll();
			push(host, "{\"operation\":2,\"type\":6,\"value\":\"101\"}");
			assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
			Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
			assertEquals("101", launch.getStringExtra("value"));
			push(host, "{\"operation\":5,\"isBind\":true,\"info\":{\"Id\":\"42\",\"NickName\":\"Ann\",\"Sex\":\"1\",\"City\":\"c\",\"Province\":\"p\",\"Country\":\"n\",\"HeadImage\":\"http://"
					+ host.server.host() + "/img/head.png\"}}");
			assertTrue(UserHeaderHelper.isWeixinLoggedIn());
			File header = new File(UserHeaderHelper.getHeaderPath());
			assertTrue(host.waitFor(() -> header.exists(), 5000));
			// both round images, decoded from the downloaded one
			assertTrue(new File(ServerSettings.getUserPath(), "header_57_42").exists());
			push(host, "{\"operation\":4,\"vid\":102,\"isFavorite\":true}");
			host.waitFor(() -> MyFavorite.getFavoriteByWebVideoId(102, VideoDataType.WebVideo) != null, 5000);
			assertNotNull(MyFavorite.getFavoriteByWebVideoId(102, VideoDataType.WebVideo));
			int unread = UserMessage.getUnReadMessageCounts();
			push(host, "{\"operation\":6,\"Title\":\"Hello\",\"Desc\":\"Time to move\"}");
			assertEquals(unread + 1, UserMessage.getUnReadMessageCounts());
		} finally {
			host.stop();
		}
	}
}
