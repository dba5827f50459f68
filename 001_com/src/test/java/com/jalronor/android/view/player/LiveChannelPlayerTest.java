package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.AppHost;
import com.jalronor.android.SettingsActions;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.model.EpgItem;
import com.jalronor.android.model.EpgManager;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.LiveChannelManagerTest;
import com.jalronor.android.settings.ServerSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Live playback as a launch link starts it (type 7 with a channel, type 4 for the last one), through
 * the launcher and the main screen, with the player libraries loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LiveChannelPlayerTest {
	private AppHost host;
	private PlayerActivity player;

	@Before
	public void setUp() throws Exception {
		host = LiveChannelManagerTest.start();
	}

	@After
	public void tearDown() throws Exception {
		Playback.close(host);
	}

	private PlayerManager play(String channelId) throws Exception {
		Playback.libs(true);
		open(channelId == null ? "type=4" : "type=7&value=" + channelId);
		return playing();
	}

	private void open(String query) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("moliexercise://open?" + query));
		view.setComponent(view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		host.launch(view);
	}

	private PlayerManager playing() throws Exception {
		host.follow();
		host.settle(2000);
		player = PlayerActivity.getCurrentInstance();
		// a remote control's first key leaves touch mode
		player.getPlayerController().requestFocusFromTouch();
		return PlayerManager.getInstance();
	}

	private static String channel(PlayerManager manager) {
		return ((LiveChannel) manager.currentItem).channelId;
	}

	private String text(int parent, int id) {
		return ((TextView) player.findViewById(parent).findViewById(id)).getText().toString();
	}

	@Test
	public void keysSwitchChannelsAndTheLastChannelIsPlayedNextTime() throws Exception {
		SettingsActions.handleAction(5023, 1, null);
		PlayerManager manager = play("fit1");
		assertTrue(manager.isPlaying());
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("fit2", channel(manager));
		assertTrue(manager.currentItem.videoPath.endsWith("/media/108.mp4"));
		assertEquals("Fitness Two", text(R.id.LeftLayout, R.id.ChannelTitleTextView));
		host.press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("fit1", channel(manager));
		// the server's list: Fitness Three is last in Fitness
		host.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(host.waitFor(() -> "fit3".equals(channel(manager)) && "fit3##1##Fitness Three".equals(ServerSettings.getConfig("config_lastlivechannel")), 5000));
		assertEquals("fit3##1##Fitness Three", ServerSettings.getConfig("config_lastlivechannel"));
		// on a new install live plays once the player library is in
		Playback.finish(host);
		AppHost.newProcess();
		LiveChannelManager.destoryInstance();
		Playback.libs(false);
		open("type=4");
		assertNull(PlayerActivity.getCurrentInstance());
		Playback.libs(true);
		ObserverManager.getInstance().notify("notify_lib_ready", null, null);
		assertEquals("fit3", channel(playing()));
	}

	@Test
	public void aLinkToAChannelThatOnlyTheServerListsPlaysItOnANewInstall() throws Exception {
		assertEquals("fit3", channel(play("fit3")));
	}

	@Test
	public void centreOpensTheChannelPanelAndAChannelChosenThereIsPlayed() throws Exception {
		PlayerManager manager = play("fit1");
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		String screen = AppHost.dump(player.getWindow().getDecorView());
		for (String shown : new String[] { "Favourites", "Local channels", "Fitness", "Relax", "Fitness One", "Fitness Two" })
			assertTrue(shown, screen.contains("\"" + shown + "\""));
		assertFalse(screen.contains("\"Calm\""));
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> "fit2".equals(channel(manager)), 5000));
	}

	@Test
	public void aFavouriteAddedInThePanelIsListedAfterARestart() throws Exception {
		play("calm1");
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(AppHost.dump(player.getWindow().getDecorView()).contains("Remove from favourites"));
		AppHost.newProcess();
		LiveChannelManager.destoryInstance();
		assertEquals("calm1", ((LiveChannel) LiveChannelManager.getInstance().getPlayList(-90, null).getItem(0)).channelId);
		assertEquals("Favourites", LiveChannelManager.getInstance().getCategoryName(-90));
		LiveChannelManager.getInstance().removeFavoritedChannel(LiveChannelManager.getInstance().getLiveChannel("calm1"));
		assertEquals(0, LiveChannelManager.getInstance().getPlayList(-90, null).size());
	}

	@Test
	public void aDeadSourceGivesWayToTheNextOneOnlyWithAutoSwitchOn() throws Exception {
		// Calm's first source is not served
		SettingsActions.handleAction(5006, false, null);
		PlayerManager manager = play("calm1");
		assertFalse(manager.getPlayerState() == 2);
		Playback.finish(host);
		SettingsActions.handleAction(5006, true, null);
		final PlayerManager next = play("calm1");
		assertTrue(host.waitFor(() -> next.currentItem.videoPath.endsWith("/media/103.mp4") && next.getPlayerState() == 2, 8000));
	}

	@Test
	public void theChannelInfoShowsTheCurrentAndNextProgrammes() throws Exception {
		play("fit1");
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		ArrayList<EpgItem> guide = EpgManager.getInstance().getEpgItems("fit1", false);
		assertEquals(player.getString(R.string.format_livechannel_playing, guide.get(0).title), text(R.id.PlayerPanelView, R.id.CurrentProgramTextView));
		if (guide.size() > 1)
			assertEquals(guide.get(1).toString(), text(R.id.PlayerPanelView, R.id.NextProgramTextView));
		// a channel without a guide is asked again only after ten minutes
		final int[] updates = { 0 };
		MRObserver observer = new MRObserver() {
			@Override
			public void notify(String name, Object sender, Object data) {
				updates[0] += "none".equals(data) ? 1 : 0;
			}
		};
		ObserverManager.getInstance().addObserver("notify_epgupdated", observer);
		EpgManager.getInstance().getEpgItems("none", true);
		host.settle(1000);
		EpgManager.getInstance().getEpgItems("none", true);
		host.settle(1000);
		ObserverManager.getInstance().removeObserver(observer);
		assertEquals(1, updates[0]);
	}

	@Test
	public void aGuideWhoseFirstTwoProgrammesStartTogetherIsShown() throws Exception {
		play("fit1");
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		String start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)) + " 08:00:00";
		EpgManager.getInstance().RequestComplete("fit1", "{\"list\":[{\"title\":\"Stretch\",\"startTime\":\"" + start
				+ "\"},{\"title\":\"Core\",\"startTime\":\"" + start + "\"}]}");
		host.settle(500);
		assertEquals(player.getString(R.string.format_livechannel_playing, "Stretch"), text(R.id.PlayerPanelView, R.id.CurrentProgramTextView));
	}
}
