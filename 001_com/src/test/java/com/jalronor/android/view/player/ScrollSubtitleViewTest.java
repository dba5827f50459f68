package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
			// Frames at the pace of the clock, so that the line scrolls as long as it does on a screen.
			ShadowChoreographer.setPaused(true);
			Playback.playing(host);
			ScrollSubtitleView view = (ScrollSubtitleView) host.current.findViewById(R.id.ScrollSubtitleView);
			for (int i = 0; i < 20 && view.bottomContainer == null; i++)
				host.settle(100);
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
