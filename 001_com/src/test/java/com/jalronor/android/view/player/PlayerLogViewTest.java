package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHost;
import com.moliexercise.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerLogViewTest {
	private static PlayerLogView logView(AppHost host) {
		PlayerController controller = (PlayerController) host.current.findViewById(R.id.PlayerController);
		for (int i = 0; i < controller.getChildCount(); i++)
			if (controller.getChildAt(i) instanceof PlayerLogView)
				return (PlayerLogView) controller.getChildAt(i);
		return null;
	}

	@Test
	public void theDownloadHelpShowsAtTheFirstPlayUntilTheButtonIsClicked() throws Exception {
		AppHost host = PlayerPanelViewTest.playFromGrid(new AppHost());
		try {
			View help = host.current.findViewById(R.id.DownloadHelpImageView);
			assertEquals(View.VISIBLE, help.getVisibility());
			host.current.findViewById(R.id.DownloadImageView).performClick();
			assertEquals(View.GONE, help.getVisibility());
			// It has been seen: the next player shows it no more.
			Playback.finish(host);
			host.press(KeyEvent.KEYCODE_DPAD_CENTER);
			Playback.playing(host);
			assertEquals(View.GONE, host.current.findViewById(R.id.DownloadHelpImageView).getVisibility());
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void theDebugLogListsThePlayersStepsNewestFirst() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			// The debug switch that the settings' hidden unlock turns on.
			Utility.DEBUG = true;
			host.press(KeyEvent.KEYCODE_DPAD_DOWN);
			host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			host.press(KeyEvent.KEYCODE_DPAD_CENTER);
			Playback.playing(host);
			PlayerLogView log = logView(host);
			assertTrue(log.cacheData.contains("PlayerManager onCurrentPlayItemReady"));
			assertTrue(log.cacheData.indexOf("PlayerManager playPlayItem") > log.cacheData.indexOf("PlayerManager onCurrentPlayItemReady"));
			assertEquals(log.cacheData.get(log.cacheData.size() - 1), log.getAdapter().getItem(0));
			assertTrue(log.getChildCount() > 0);

			// Without it the player logs nothing.
			Utility.DEBUG = false;
			int lines = log.cacheData.size();
			host.press(KeyEvent.KEYCODE_DPAD_CENTER);
			assertEquals(lines, log.cacheData.size());
		} finally {
			Utility.DEBUG = false;
			Playback.close(host);
		}
	}
}
