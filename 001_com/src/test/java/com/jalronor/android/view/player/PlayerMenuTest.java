package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.AppHost;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.LiveChannelManagerTest;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.settings.ServerSettings;
import com.moliexercise.android.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerMenuTest {
	@Test
	public void menuKeyOpensSettingsWhoseChoicesChangePlayback() throws Exception {
		AppHost host = PlayerPanelViewTest.playFromGrid(new AppHost());
		try {
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			host.press(KeyEvent.KEYCODE_MENU);
			assertTrue(panel.isSideListShowing());
			assertEquals("Super HD", PlayerPanelViewTest.row(panel, "Definition"));
			assertEquals("Local", PlayerPanelViewTest.row(panel, "Site"));
			assertEquals("Hardware", PlayerPanelViewTest.row(panel, "Decoder"));

			// Decoder: Software restarts the video in the soft player, at its position.
			int position = PlayerManager.getInstance().getPosition();
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
					KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			PlayerManager manager = Playback.playing(host);
			assertTrue(manager.isSoftPlayer());
			assertTrue(manager.getPosition() >= position);
			assertTrue(panel.isSideListShowing());
			assertEquals("Software", PlayerPanelViewTest.row(panel, "Decoder"));
			// The soft player's speeds appear once it is ready; 1.25 speeds it up.
			assertEquals("Normal 1.0", PlayerPanelViewTest.row(panel, "Speed"));
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
					KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertEquals(1.25f, manager.getRate(), 0.001f);
			assertEquals("Faster 1.25", PlayerPanelViewTest.row(panel, "Speed"));

			// Menu again closes it.
			host.press(KeyEvent.KEYCODE_MENU);
			assertFalse(panel.isMenuShowing());
			assertTrue(PlayerActivity.getCurrentInstance().getPlayerController().isPlayState());
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void exerciseHistoryEntryOfTheUIPluginPausesAndOpensTheHistory() throws Exception {
		AppHost host = PlayerPanelViewTest.playFromGrid(new AppHost());
		try {
			// The settings sync has installed the UI plug-in, and an exercise has been recorded.
			ExerciseVideoPlayItem done = new ExerciseVideoPlayItem(101, "Morning yoga flow");
			done.position = 60000;
			done.save();
			assertTrue(host.waitFor(() -> PluginFactory.single().getPlayerUIPlugin() != null && AppHelper.hasLocalHistory, 5000));
			PlayerController controller = PlayerActivity.getCurrentInstance().getPlayerController();
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			host.press(KeyEvent.KEYCODE_MENU);
			assertEquals("", PlayerPanelViewTest.row(panel, "Exercise"));
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertTrue(controller.historyView.isShown());
			PlayerManager manager = PlayerManager.getInstance();
			assertFalse(manager.isPlaying());
			// Back moves to the graph, then closes the history, and the exercise plays on.
			host.press(KeyEvent.KEYCODE_BACK);
			host.press(KeyEvent.KEYCODE_BACK);
			assertTrue(host.waitFor(() -> controller.historyView == null && manager.isPlaying(), 2000));
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void subtitleChoiceSwitchesTheExternalSubtitleShown() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			// A local video with two SubRip files beside it, played with the first.
			File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "yoga.mp4");
			try (InputStream in = new URL("http://" + host.server.host() + "/media/101.mp4").openStream()) {
				Files.copy(in, video.toPath());
			}
			Utility.saveFile(video.getParent() + "/yoga.en.srt", "1\n00:00:00,000 --> 00:05:00,000\nWarm up\n");
			Utility.saveFile(video.getParent() + "/yoga.fr.srt", "1\n00:00:00,000 --> 00:05:00,000\nEchauffement\n");
			PlayItem item = new PlayItem(video.getPath(), PlayItem.PlayItemType.Local);
			item.subTitle = "en.srt";
			Playback.play(host, item);
			TextView subtitle = (TextView) host.current.findViewById(R.id.SubTitleTextView);
			assertTrue(host.waitFor(() -> "Warm up".equals(subtitle.getText().toString()), 3000));
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			// Settings open on Decoder (the rows above wait for a parsed source); Subtitles is the
			// next row that can be chosen, and its next choice is the French file.
			host.press(KeyEvent.KEYCODE_MENU);
			assertEquals("en.srt", PlayerPanelViewTest.row(panel, "Subtitles"));
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
					KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertTrue(host.waitFor(() -> "Echauffement".equals(subtitle.getText().toString()), 3000));
			assertEquals("fr.srt", PlayerPanelViewTest.row(panel, "Subtitles"));
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void embeddedTrackChoicesSwitchTheEngineTracks() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			// A local copy of an exercise whose media holds two audio tracks and a subtitle track,
			// played in the soft player.
			File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "twists.mp4");
			try (InputStream in = new URL("http://" + host.server.host() + "/media/106.mp4").openStream()) {
				Files.copy(in, video.toPath());
			}
			PlayItem item = new PlayItem(video.getPath(), PlayItem.PlayItemType.Local);
			item.setDecodeType(1);
			PlayerManager manager = Playback.play(host, item);
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			host.press(KeyEvent.KEYCODE_MENU);
			// Subtitles, two rows below Decoder where the menu opens, shows the embedded track; its
			// next choice turns it off. Audio track is two rows further, and its next choice is French.
			assertEquals("Subtitle #0-eng", PlayerPanelViewTest.row(panel, "Subtitles"));
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
					KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertEquals(-1, manager.getSubtitleTrack());
			assertEquals("No subtitles", PlayerPanelViewTest.row(panel, "Subtitles"));
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN})
				host.press(key);
			assertEquals("Audio track #0-eng", PlayerPanelViewTest.row(panel, "Audio track"));
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertEquals(1, manager.getAudioTrack());
			assertEquals("Audio track #1-fra", PlayerPanelViewTest.row(panel, "Audio track"));
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void liveSettingsSwitchSourceFrameAndRegion() throws Exception {
		AppHost host = LiveChannelManagerTest.start();
		try {
			Playback.libs(true);
			LiveChannelManager live = LiveChannelManager.getInstance();
			host.settle(1000);
			host.launch(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
					.putExtra("PlayItem", live.getPlayList(live.getLiveChannel("fit1"))));
			PlayerManager manager = Playback.playing(host);
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			host.press(KeyEvent.KEYCODE_MENU);
			// source 1 plays through the P2P SDK, in hardware decoding
			assertEquals("p2p://fit1.mp4", manager.currentItem.videoPath);
			assertEquals("Source 1-HD 11", PlayerPanelViewTest.row(panel, "Source"));
			assertFalse(manager.isSoftPlayer());
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
					KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertEquals("Original", PlayerPanelViewTest.row(panel, "Aspect ratio"));
			// the video's own size
			assertEquals(640, manager.getSurfaceView().getLayoutParams().width);
			assertEquals(360, manager.getSurfaceView().getLayoutParams().height);
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
					KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertTrue(manager.currentItem.videoPath.endsWith("/media/110.mp4"));
			// the menu takes keys again once the other source plays
			Playback.playing(host);
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
					KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertEquals("Tianjin", PlayerPanelViewTest.row(panel, "Region"));
			assertEquals("Tianjin", ServerSettings.getProvince());
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void episodesOfThePlayListPlayTheChosenOne() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			ExerciseVideoPlayItem first = new ExerciseVideoPlayItem(101, "Flow A"), second = new ExerciseVideoPlayItem(101, "Flow B");
			PlayList list = new PlayList();
			list.add(first);
			list.add(second);
			list.setCurrentPos(0);
			Playback.play(host, list);
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			host.press(KeyEvent.KEYCODE_MENU);
			assertEquals("Flow A", PlayerPanelViewTest.row(panel, "Episodes"));
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER})
				host.press(key);
			assertSame(second, Playback.playing(host).getCurrentItem());
			assertEquals("Flow B", PlayerPanelViewTest.row(panel, "Episodes"));
		} finally {
			Playback.close(host);
		}
	}
}
