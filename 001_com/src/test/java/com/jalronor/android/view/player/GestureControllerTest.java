package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalronor.android.AppHost;
import com.jalronor.android.OperationHandlerTest;
import com.moliexercise.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class GestureControllerTest {
	/** One touch event with a finger at each point, through the window as the touch screen sends it. */
	static void touch(AppHost host, long down, int action, float[]... points) throws Exception {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
			coords[i].pressure = 1;
		}
		host.current.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		host.settle(30);
	}

	static void swipe(AppHost host, float x0, float y0, float x1, float y1) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(host, down, MotionEvent.ACTION_DOWN, new float[] {x0, y0});
		for (int i = 1; i <= 10; i++)
			touch(host, down, MotionEvent.ACTION_MOVE, new float[] {x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10});
		touch(host, down, MotionEvent.ACTION_UP, new float[] {x1, y1});
		host.settle(300);
	}

	static void tap(AppHost host, float x, float y) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(host, down, MotionEvent.ACTION_DOWN, new float[] {x, y});
		touch(host, down, MotionEvent.ACTION_UP, new float[] {x, y});
	}

	@Test
	public void swipesSetVolumeBrightnessAndPositionTapsPauseAndOpenTheMenu() throws Exception {
		AppHost host = PlayerPanelViewTest.playFromGrid(new AppHost());
		try {
			AudioManager audio = (AudioManager) host.current.getSystemService(Context.AUDIO_SERVICE);
			int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			swipe(host, 800, 450, 800, 150);
			assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
			assertEquals(View.VISIBLE, ((View) host.current.findViewById(R.id.VolumeImageView).getParent()).getVisibility());

			float brightness = host.current.getWindow().getAttributes().screenBrightness;
			swipe(host, 200, 450, 200, 150);
			assertTrue(host.current.getWindow().getAttributes().screenBrightness > brightness);

			PlayerManager manager = PlayerManager.getInstance();
			int position = manager.getPosition();
			swipe(host, 200, 300, 700, 300);
			assertTrue(host.waitFor(() -> manager.getPosition() > position + 30000, 5000));

			tap(host, 480, 300);
			assertTrue(host.waitFor(() -> !((PlayerController) host.current.findViewById(R.id.PlayerController)).isPlayState(), 1500));
			PlayerPanelView panel = (PlayerPanelView) host.current.findViewById(R.id.PlayerPanelView);
			assertFalse(panel.isMenuShowing());
			host.settle(700);
			tap(host, 940, 300);
			assertTrue(panel.isSideListShowing());
		} finally {
			Playback.close(host);
		}
	}

	@Test
	public void pinchZoomsTheFramedVideoAndDoubleTapRestoresIt() throws Exception {
		AppHost host = PlayerPanelViewTest.playFromGrid(new AppHost());
		try {
			// The soft decoder knows the video's size; the fit frame sizes the surface to it.
			OperationHandlerTest.push(host, "{\"operation\":1,\"type\":7,\"value\":1}");
			Playback.playing(host);
			OperationHandlerTest.push(host, "{\"operation\":1,\"type\":6,\"value\":2}");
			ViewGroup.LayoutParams frame = PlayerManager.getInstance().getSurfaceView().getLayoutParams();
			assertEquals(960, frame.width);
			assertEquals(540, frame.height);

			long down = SystemClock.uptimeMillis();
			touch(host, down, MotionEvent.ACTION_DOWN, new float[] {400, 270});
			touch(host, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {400, 270}, new float[] {500, 270});
			for (int i = 1; i <= 8; i++)
				touch(host, down, MotionEvent.ACTION_MOVE, new float[] {400 - 10 * i, 270}, new float[] {500 + 10 * i, 270});
			touch(host, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {320, 270}, new float[] {580, 270});
			touch(host, down, MotionEvent.ACTION_UP, new float[] {320, 270});
			PlayerController controller = (PlayerController) host.current.findViewById(R.id.PlayerController);
			ViewGroup.LayoutParams zoomed = PlayerManager.getInstance().getSurfaceView().getLayoutParams();
			assertTrue(controller.isZooming());
			assertTrue(zoomed.width > 960 && zoomed.height > 540);

			tap(host, 480, 270);
			tap(host, 480, 270);
			host.settle(300);
			assertFalse(controller.isZooming());
			assertEquals(960, PlayerManager.getInstance().getSurfaceView().getLayoutParams().width);
		} finally {
			Playback.close(host);
		}
	}
}
