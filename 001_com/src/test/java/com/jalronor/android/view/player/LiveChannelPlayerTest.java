package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Nothing in the app starts live playback; these start PlayerActivity the way it takes a start
 * item (the "PlayItem" extra) with the channel's list from LiveChannelManager.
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
		LiveChannelManager live = LiveChannelManager.getInstance();
		host.settle(1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("PlayItem", live.getPlayList(live.getLiveChannel(channelId)));
		player = (PlayerActivity) host.launch(intent);
		host.settle(2000);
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
		host.press(KeyEvent.KEYCODE_DPAD_LEFT);
		host.settle(1000);
		assertEquals("fit2", channel(manager));
		assertEquals("fit2##1##Fitness Two", ServerSettings.getConfig("config_lastlivechannel"));
		LiveChannelManager.destoryInstance();
		assertEquals("fit2", LiveChannelManager.getInstance().getFirstChannel(-96).channelId);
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
		host.settle(1000);
		assertEquals("fit2", channel(manager));
	}

	@Test
	public void aFavouriteAddedInThePanelIsListedAfterARestart() throws Exception {
		play("calm1");
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(AppHost.dump(player.getWindow().getDecorView()).contains("Remove from favourites"));
		LiveChannelManager.destoryInstance();
		assertEquals("calm1", ((LiveChannel) LiveChannelManager.getInstance().getPlayList(-90, null).getItem(0)).channelId);
		assertEquals("Favourites", LiveChannelManager.getInstance().getCategoryName(-90));
		LiveChannelManager.getInstance().removeFavoritedChannel(LiveChannelManager.getInstance().getLiveChannel("calm1"));
		assertEquals(0, LiveChannelManager.getInstance().getPlayList(-90, null).size());
	}

	@Test
	public void aFailingSourceGivesWayToTheNextOneOnlyWithAutoSwitchOn() throws Exception {
		PlayerManager manager = play("fit1");
		// the higher definition comes first
		assertTrue(manager.currentItem.videoPath.endsWith("/media/111.mp4"));
		SettingsActions.handleAction(5006, false, null);
		manager.onPlayerError(1);
		host.settle(1500);
		assertTrue(manager.currentItem.videoPath.endsWith("/media/111.mp4"));
		SettingsActions.handleAction(5006, true, null);
		manager.onPlayerError(1);
		host.settle(1500);
		assertTrue(manager.currentItem.videoPath.endsWith("/media/110.mp4"));
		assertTrue(manager.isPlaying());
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
}
