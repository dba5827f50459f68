package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.WebVideoSource;
import com.jalronor.android.view.player.Playback;
import com.jalronor.android.view.player.PlayerController;
import com.jalronor.android.view.player.PlayerManager;
import com.moliexercise.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class OperationHandlerTest {
	/** A push message, as the push service hands it to the app. */
	public static void push(AppHost host, String operation) throws Exception {
		broadcast(host, new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".intent.action.MESSAGE").putExtra("EXTRA_KEY_MSG", operation));
	}

	private static void broadcast(AppHost host, Intent intent) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		host.settle(100);
	}

	@Test
	public void pushedPlayerOperationsAndBroadcastsControlThePlayer() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			ExerciseVideoPlayItem first = new ExerciseVideoPlayItem(101, null), second = new ExerciseVideoPlayItem(101, null);
			PlayList list = new PlayList();
			list.add(first);
			list.add(second);
			list.setCurrentPos(0);
			Playback.play(host, list);
			PlayerController controller = PlayerActivity.getCurrentInstance().getPlayerController();

			push(host, "{\"operation\":1,\"type\":2}");
			assertFalse(controller.isPlayState());
			push(host, "{\"operation\":1,\"type\":1}");
			assertTrue(controller.isPlayState());
			push(host, "{\"operation\":1,\"type\":5,\"secpos\":200}");
			// The progress tracker ticks before the seek lands.
			Thread.sleep(1100);
			assertTrue(host.waitFor(() -> PlayerManager.getInstance().getPosition() >= 200000, 5000));
			// The panel and the tracker follow the pushed seek, and the next key seek goes on from there.
			TextView position = (TextView) host.current.findViewById(R.id.PositionTextView);
			assertTrue(host.waitFor(() -> position.getText().toString().matches("03:2\\d"), 3000));
			assertTrue(PlayerManager.getInstance().getTrackedPosition() >= 200000);
			int before = PlayerManager.getInstance().getPosition();
			host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			assertTrue(host.waitFor(() -> PlayerManager.getInstance().getPosition() >= before + 4000, 2000));
			push(host, "{\"operation\":1,\"type\":4}");
			assertSame(second, Playback.playing(host).getCurrentItem());
			push(host, "{\"operation\":1,\"type\":3}");
			assertSame(first, Playback.playing(host).getCurrentItem());
			broadcast(host, new Intent("com.belnovio.android.action.Next"));
			assertSame(second, Playback.playing(host).getCurrentItem());
			broadcast(host, new Intent("com.belnovio.android.action.Play"));
			assertFalse(controller.isPlayState());
			broadcast(host, new Intent("com.belnovio.android.action.Play"));
			assertTrue(controller.isPlayState());

			// Site 1 of the exercise video is its page on Sina: the player opens the media parsed from it.
			final List<ShadowMediaPlayer> opened = new ArrayList<ShadowMediaPlayer>();
			ShadowMediaPlayer.setCreateListener((player, shadow) -> opened.add(shadow));
			push(host, "{\"operation\":1,\"type\":9,\"value\":1}");
			String sina = null;
			for (Object source : second.getSources())
				if ("Sina".equals(((WebVideoSource) source).getSiteName()))
					sina = ((WebVideoSource) source).url;
			assertEquals(DataSource.toDataSource(sina), opened.get(0).getDataSource());
		} finally {
			Playback.close(host);
		}
	}
}
