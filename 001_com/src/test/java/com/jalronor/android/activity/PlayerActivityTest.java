package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalronor.android.AppHost;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.view.player.PlayerManager;
import com.jalronor.android.view.player.Playback;
import com.moliexercise.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerActivityTest {
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void secondBackWithinTheWindowStopsAndLeaves() throws Exception {
		AppHost host = new AppHost();
		try {
			MainActivity main = (MainActivity) Playback.main(host);
			Playback.play(host, new ExerciseVideoPlayItem(101, null));
			PlayerActivity player = PlayerActivity.getCurrentInstance();
			host.press(KeyEvent.KEYCODE_BACK);
			assertEquals(player.getString(R.string.player_exit_toasttip), toast());
			host.settle(2500);
			ShadowToast.reset();
			host.press(KeyEvent.KEYCODE_BACK);
			assertEquals(player.getString(R.string.player_exit_toasttip), toast());
			assertFalse(player.isFinishing());
			host.press(KeyEvent.KEYCODE_BACK);
			assertTrue(player.isFinishing());
			assertNull(PlayerManager.getInstance());
			assertEquals(main, host.finished());
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void endOfTheListLeaves() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			Playback.play(host, new ExerciseVideoPlayItem(101, null));
			PlayerActivity player = PlayerActivity.getCurrentInstance();
			SeekBar bar = (SeekBar) player.findViewById(R.id.PlayseekBar);
			SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
			drag.onStartTrackingTouch(bar);
			bar.setProgress(bar.getMax() - 2500);
			drag.onStopTrackingTouch(bar);
			assertTrue(host.waitFor(() -> player.isFinishing(), 10000));
		} finally {
			Playback.close(host);
		}
	}
}
