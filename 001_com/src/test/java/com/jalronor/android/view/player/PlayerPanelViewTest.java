package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronor.android.AppHost;
import com.moliexercise.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerPanelViewTest {
	/** The main screen on the remote control: Yoga, its first video, OK; returns once it plays. */
	static AppHost playFromGrid(AppHost host) throws Exception {
		Playback.main(host);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		Playback.playing(host);
		return host;
	}

	static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/** The value that a settings row with this name shows, or null when no such row is shown. */
	static String row(View view, String name) {
		if (view instanceof ViewGroup) {
			View nameView = view.findViewById(R.id.NameTextView);
			View value = view.findViewById(R.id.ValueTextView);
			if (nameView != null && value != null && nameView.getParent() == value.getParent() && name.equals(text(view, R.id.NameTextView)))
				return text(view, R.id.ValueTextView);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String found = row(((ViewGroup) view).getChildAt(i), name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void panelsShowTitleClockAndProgressThenHide() throws Exception {
		AppHost host = playFromGrid(new AppHost());
		try {
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			assertFalse(panel.isPanelVisible());
			host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			assertTrue(panel.isPanelVisible());
			assertEquals(View.VISIBLE, panel.panelView.getVisibility());
			assertEquals(View.VISIBLE, panel.secondPanelView.getVisibility());
			assertEquals("Morning yoga flow", text(panel, R.id.TitleTextView));
			assertTrue(text(panel, R.id.TimeTextView).matches("\\d\\d:\\d\\d"));
			assertEquals("05:00", text(panel, R.id.DurationTextView));
			String position = text(panel, R.id.PositionTextView);
			assertTrue(host.waitFor(() -> !position.equals(text(panel, R.id.PositionTextView)), 4500));

			// No key for 5 s: both bars slide out.
			host.settle(5500);
			assertFalse(panel.isPanelVisible());

			// Pausing shows the panel; Back then opens its menu with the focus in it.
			host.press(KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(panel.isPanelVisible());
			host.press(KeyEvent.KEYCODE_BACK);
			assertTrue(panel.isSideListShowing());
			assertTrue(panel.canPassFocusRight());
		} finally {
			Playback.close(host);
		}
	}
}
