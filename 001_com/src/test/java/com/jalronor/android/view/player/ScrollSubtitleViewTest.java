package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalronor.android.AppHost;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.LiveChannelManagerTest;
import com.moliexercise.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ScrollSubtitleViewTest {
	@Test
	public void aLiveChannelScrollsItsLineFromTheServer() throws Exception {
		AppHost host = LiveChannelManagerTest.start();
		try {
			Playback.libs(true);
			LiveChannelManager live = LiveChannelManager.getInstance();
			host.settle(1000);
			host.launch(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
					.putExtra("PlayItem", live.getPlayList(live.getLiveChannel("fit1"))));
			Playback.playing(host);
			// Frames at the pace of the clock, so that the line scrolls as long as it does on a screen;
			// the start ran the frames of its first line at once, so the channel plays again, on its second source.
			ShadowChoreographer.setPaused(true);
			for (int key : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK})
				host.press(key);
			Playback.playing(host);
			ScrollSubtitleView view = (ScrollSubtitleView) host.current.findViewById(R.id.ScrollSubtitleView);
			host.waitFor(() -> view.bottomContainer != null, 2000);
			assertEquals(View.VISIBLE, view.getVisibility());
			host.settle(3000);
			View line = ((android.view.ViewGroup) view.bottomContainer.findViewById(R.id.scrollsubtitlecontainer)).getChildAt(0);
			String text = String.valueOf(((TextView) line).getText());
			assertTrue(text, text.matches("Fitness One: .+  ·  \\d\\d:\\d\\d .+"));
			assertEquals(View.VISIBLE, ((View) line.getParent()).getVisibility());
			assertTrue(view.bottomContainer.getTop() > 400);
		} finally {
			Playback.close(host);
		}
	}
}
