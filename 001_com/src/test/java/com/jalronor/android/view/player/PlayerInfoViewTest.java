package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalronor.android.AppHost;
import com.moliexercise.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerInfoViewTest {
	@Test
	public void bufferingStatusToastsAndExerciseInfoShowOverTheVideo() throws Exception {
		AppHost host = new AppHost();
		try {
			// The stream stalls 6 s in, for 2 s.
			ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(300000, 0);
			media.scheduleBufferUnderrunAtOffset(6000, 2000);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + host.server.host() + "/media/101.mp4"), media);
			PlayerPanelViewTest.playFromGrid(host);
			View center = host.current.findViewById(R.id.TopLoadingView);
			View exercise = host.current.findViewById(R.id.ExerciseInfoView);
			assertEquals(View.VISIBLE, exercise.getVisibility());

			// The loading sign of the opening goes, and comes back while the stream stalls.
			host.waitFor(() -> center.getVisibility() != View.VISIBLE, 5000);
			assertTrue(host.waitFor(() -> center.getVisibility() == View.VISIBLE, 8000));
			assertEquals("Loading…", PlayerPanelViewTest.text(center, R.id.CenterInfoTitle));
			assertTrue(host.waitFor(() -> PlayerPanelViewTest.text(center, R.id.CenterInfoBufferTextView).endsWith("KB/s"), 1500));
			assertTrue(host.waitFor(() -> center.getVisibility() == View.GONE, 10000));
			assertEquals("Warm-up", PlayerPanelViewTest.text(exercise, R.id.SectionTitleTextView));

			// Up changes the volume and tells how.
			host.press(KeyEvent.KEYCODE_DPAD_UP);
			assertEquals(host.current.getString(R.string.toast_volume_tips), ((TextView) ShadowToast.getLatestToast().getView()).getText());

			// The exercise's message for second 10.
			while (PlayerManager.getInstance().getPosition() < 11000)
				host.settle(200);
			assertEquals(View.VISIBLE, exercise.findViewById(R.id.MsgLayout).getVisibility());
			assertEquals("Breathe steadily", PlayerPanelViewTest.text(exercise, R.id.MsgTextView));
		} finally {
			Playback.close(host);
		}
	}
}
