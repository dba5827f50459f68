package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalronor.android.AppHost;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.database.VideoFileDao;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.FileItem;
import com.jalronor.android.model.ParsePlayItem;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.PlaySource;
import com.jalronor.android.model.WebVideoSourceOrder;
import com.moliexercise.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerManagerTest {
	private static File download(AppHost host, String path, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (InputStream in = new URL("http://" + host.server.host() + path).openStream(); FileOutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
		return file;
	}

	@Test
	public void exerciseVideoPlaysItsBestSource() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			ExerciseVideoPlayItem item = new ExerciseVideoPlayItem(101, null);
			PlayerManager manager = Playback.play(host, item);
			assertEquals("Morning yoga flow", item.title);
			assertEquals(2, item.getSectionCount());
			assertSame(WebVideoSourceOrder.getPlaySource(item.getSources(), null, 0), item.getCurrentSource());
			assertEquals(300000, manager.getDuration());
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void localFileStartsFromItsRecentRecord() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			String video = download(host, "/media/102.mp4", "core.mp4").getPath();
			PlayerManager manager = Playback.play(host, new PlayItem(video, null, 0, PlayItem.DECODE_UNKNOWN));
			assertFalse(manager.isSoftPlayer());
			new File(video.replace(".mp4", ".en.srt")).createNewFile();
			PlayerController controller = PlayerActivity.getCurrentInstance().getPlayerController();
			controller.onEvent(1022, 0);
			Playback.playing(host);
			controller.onEvent(1015, PlayItem.DECODE_SW);
			Playback.playing(host).seek(60000);
			host.settle(1000);
			Playback.finish(host);
			host.settle(500);
			FileItem recent = VideoFileDao.findRecentFile(video);
			assertEquals("en.srt", recent.subtitle);
			assertEquals(PlayItem.DECODE_SW, recent.Decode);
			manager = Playback.play(host, new PlayList(VideoFileDao.listVideoFiles(), video));
			assertTrue(manager.isSoftPlayer());
			assertTrue(manager.getPosition() >= 60000);
			assertEquals("en.srt", manager.getCurrentItem().subTitle);
			Playback.finish(host);

			String audio = download(host, "/media/102.m4a", "song.m4a").getPath();
			Playback.play(host, new PlayItem(audio, null, 0, PlayItem.DECODE_UNKNOWN));
			PlayerView view = (PlayerView) PlayerActivity.getCurrentInstance().findViewById(R.id.PlayerView);
			assertTrue(view.getChildAt(1) instanceof MusicView);
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void controlsPauseSeekAndMoveThroughTheList() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			String first = download(host, "/media/102.mp4", "first.mp4").getPath();
			String second = download(host, "/media/103.mp4", "second.mp4").getPath();
			PlayList list = new PlayList();
			list.add(new PlayItem(first, null, 0, PlayItem.DECODE_UNKNOWN));
			list.add(new PlayItem(second, null, 0, PlayItem.DECODE_UNKNOWN));
			list.setCurrentPos(0);
			PlayerManager manager = Playback.play(host, list);
			for (int key : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK}) {
				host.press(key);
				assertEquals(3, manager.getPlayerState());
				host.press(key);
				assertEquals(2, manager.getPlayerState());
			}
			SeekBar bar = (SeekBar) PlayerActivity.getCurrentInstance().findViewById(R.id.PlayseekBar);
			assertTrue(host.waitFor(() -> ((SeekBar) PlayerActivity.getCurrentInstance().findViewById(R.id.PlayseekBar)).getProgress() > 0, 5000));
			assertEquals(360000, bar.getMax());
			int before = manager.getPosition();
			assertTrue(bar.getProgress() > 0);
			host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			// less than the 5 s that playing on would take
			assertTrue(host.waitFor(() -> PlayerManager.getInstance().getPosition() >= before + 5000
					&& ((SeekBar) PlayerActivity.getCurrentInstance().findViewById(R.id.PlayseekBar)).getProgress() >= before + 5000, 3000));
			assertTrue(manager.getPosition() >= before + 5000);
			assertTrue(bar.getProgress() >= before + 5000);

			host.press(KeyEvent.KEYCODE_MEDIA_NEXT);
			assertEquals(second, Playback.playing(host).getCurrentItem().videoPath);
			host.press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			manager = Playback.playing(host);
			assertEquals(first, manager.getCurrentItem().videoPath);
			bar = (SeekBar) PlayerActivity.getCurrentInstance().findViewById(R.id.PlayseekBar);
			SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
			drag.onStartTrackingTouch(bar);
			bar.setProgress(bar.getMax() - 2500);
			drag.onStopTrackingTouch(bar);
			assertTrue(host.waitFor(() -> PlayerManager.getInstance() != null && second.equals(PlayerManager.getInstance().getCurrentItem().videoPath), 10000));
			assertEquals(second, Playback.playing(host).getCurrentItem().videoPath);
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void recoveryTakesTheNextSourceOrSoftwareDecoding() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			String media = "http://" + host.server.host() + "/media/";
			PlayItem item = new PlayItem(media + "999.mp4", null, 0, PlayItem.DECODE_UNKNOWN);
			item.addSource(new PlaySource(media + "104.mp4"));
			assertEquals(media + "104.mp4", Playback.play(host, item).getCurrentItem().videoPath);
			Playback.finish(host);

			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(540000, 0);
			info.scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "105.mp4"), info);
			assertFalse(Playback.play(host, new PlayItem(media + "105.mp4", null, 0, PlayItem.DECODE_UNKNOWN)).isSoftPlayer());
			assertTrue(host.waitFor(() -> PlayerManager.getInstance() != null && PlayerManager.getInstance().isSoftPlayer(), 10000));
			assertTrue(Playback.playing(host).isSoftPlayer());
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void leavingAnExerciseSavesItsHistory() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			Playback.play(host, new ExerciseVideoPlayItem(101, null)).seek(100000);
			host.settle(1000);
			Playback.finish(host);
			assertTrue(host.waitFor(() -> !host.server.posts("sports").isEmpty(), 5000));
			String record = host.server.posts("sports").get(0);
			assertTrue(record, record.matches(".*\"LightExerciseId\":101\\D.*") && record.matches(".*\"Duration\":9\\d\\D.*"));
		} finally {
			Playback.close(host);
		}
	}

	// A page that no parser reads, and a source that opens neither in hardware nor in software.
	@Test
	public void failuresShowOnTheScreen() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			PlayerLauncher.getInstance().play(new ParsePlayItem("Demo", "http://video.sina.com.cn/p/none.html"));
			host.follow();
			assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && RuntimeEnvironment.getApplication().getString(R.string.weibovideourlparser_failed)
					.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogContentText)).getText().toString()), 10000));
			Playback.finish(host);

			PlayerLauncher.getInstance().play(new PlayItem("http://" + host.server.host() + "/media/999.mp4", null, 0, PlayItem.DECODE_UNKNOWN));
			Activity player = host.follow();
			host.settle(3000);
			assertTrue(PlayerManager.getInstance().isSoftPlayer());
			assertFalse(PlayerManager.getInstance().isPlayerReady());
			assertTrue(AppHost.dump(player.getWindow().getDecorView()).contains(player.getString(R.string.player_switching)));
		} finally {
			Playback.close(host);
		}
	}
}
