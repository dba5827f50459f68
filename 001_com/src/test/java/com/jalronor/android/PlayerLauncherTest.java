package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.view.player.Playback;
import com.moliexercise.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerLauncherTest {
	// The grid's second exercise is only a page on a video site: the player opens the stream parsed from it.
	@Test
	public void gridItemOpensThePlayer() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			host.press(KeyEvent.KEYCODE_DPAD_DOWN);
			host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			List<ShadowMediaPlayer> opened = new ArrayList<ShadowMediaPlayer>();
			ShadowMediaPlayer.setCreateListener((player, shadow) -> opened.add(shadow));
			assertTrue(host.press(KeyEvent.KEYCODE_DPAD_CENTER) instanceof PlayerActivity);
			ExerciseVideoPlayItem item = (ExerciseVideoPlayItem) Playback.playing(host).getCurrentItem();
			assertEquals(102, item.id);
			assertEquals("People", item.getCurrentSiteName());
			String stream = "http://vod.people.com.cn/tvplayer/2016/03/01/yoga.mp4";
			assertEquals(stream, item.videoPath);
			assertEquals(DataSource.toDataSource(stream), opened.get(opened.size() - 1).getDataSource());
		} finally {
			Playback.close(host);
		}
	}

	// The grid's third exercise is only a file, with no page to parse: the player opens the file.
	@Test
	public void gridItemWithOnlyAFilePlaysIt() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT})
				host.press(key);
			assertTrue(host.press(KeyEvent.KEYCODE_DPAD_CENTER) instanceof PlayerActivity);
			ExerciseVideoPlayItem item = (ExerciseVideoPlayItem) Playback.playing(host).getCurrentItem();
			assertEquals(103, item.id);
			assertEquals("Local", item.getCurrentSiteName());
			assertEquals("http://" + host.server.host() + "/media/103.mp4", item.videoPath);
		} finally {
			Playback.close(host);
		}
	}

	// The rules before a start: the player libraries, a running player, the network, subtitles.
	@Test
	public void launchRules() throws Exception {
		AppHost host = new AppHost();
		try {
			Context app = RuntimeEnvironment.getApplication();
			Activity main = Playback.main(host);
			Playback.libs(false);
			PlayerLauncher.getInstance().play(new ExerciseVideoPlayItem(101, null));
			assertSame(main, host.follow());
			String why = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogContentText)).getText().toString();
			assertTrue(why, why.equals(app.getString(R.string.dialog_downloadingffmpeg_msg)) || why.equals(app.getString(R.string.dialog_unloadffmpeg_msg)));

			Playback.libs(true);
			PlayerLauncher.getInstance().play(new ExerciseVideoPlayItem(101, null));
			Activity first = host.follow();
			assertTrue(first instanceof PlayerActivity);
			String other = "http://" + host.server.host() + "/media/104.mp4";
			PlayerLauncher.getInstance().play(new PlayItem(other, null, 0, -1));
			assertTrue(first.isFinishing());
			host.finished();
			Activity second = host.follow();
			assertTrue(second instanceof PlayerActivity);
			assertNotSame(first, second);
			assertEquals(other, Playback.playing(host).getCurrentItem().videoPath);
			second.finish();
			host.finished();

			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			PlayerLauncher.getInstance().play(new PlayItem("http://" + host.server.host() + "/media/101.mp4", null, 0, -1));
			assertSame(main, host.follow());
			assertEquals(app.getString(R.string.network_connecterror), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

			File video = new File(app.getFilesDir(), "yoga.mp4");
			for (String name : new String[] {"yoga.mp4", "yoga.en.srt", "yoga.fr.srt"})
				new File(app.getFilesDir(), name).createNewFile();
			PlayerLauncher.getInstance().play(new PlayItem(video.getPath(), null, 0, -1));
			assertSame(main, host.follow());
			assertEquals(app.getString(R.string.settingview_subtitle_title),
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogTitleText)).getText().toString());
		} finally {
			Playback.close(host);
		}
	}
}
