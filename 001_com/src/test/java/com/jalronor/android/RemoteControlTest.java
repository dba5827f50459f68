package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.jalronor.android.activity.LauncherActivity;
import com.jalronor.android.activity.SettingActivity;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class RemoteControlTest {
	private static Activity startMain(AppHost host) throws Exception {
		// the player library is in, so that no prompt over the screen takes the keys
		com.jalronor.android.view.player.Playback.libs(true);
		Activity main = host.launchApp();
		host.settle(1000);
		return main;
	}

	@Test
	public void aKeyFromARemoteClientReachesTheScreen() throws Exception {
		AppHost host = new AppHost();
		try {
			ServerSocket free = new ServerSocket(0);
			int port = free.getLocalPort();
			free.close();
			BaseSetting.setConfig("remote_port", String.valueOf(port));
			Activity main = startMain(host);
			// the server restarts on the port now set, as after a network change
			((ExerciseContentProvider) BaseContentProvider.Default).restartServiceThread();
			assertEquals(View.VISIBLE, main.findViewById(R.id.HistoryView).getVisibility());
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
			OutputStream out = socket.getOutputStream();
			out.write(("{\"type\":\"KeyEvent\",\"code\":" + KeyEvent.KEYCODE_DPAD_DOWN + ",\"model\":\"phone\"}\n").getBytes("UTF-8"));
			out.flush();
			assertTrue(host.waitFor(() -> main.findViewById(R.id.HistoryView).getVisibility() == View.GONE
					&& main.findViewById(R.id.ExerciseGridView).getVisibility() == View.VISIBLE, 6000));
			socket.close();
			assertEquals(View.VISIBLE, main.findViewById(R.id.ExerciseGridView).getVisibility());
		} finally {
			host.stop();
		}
	}

	@Test
	public void homeFromTheTestControllerClosesOtherScreensAndShowsTheLauncher() throws Exception {
		AppHost host = new AppHost();
		try {
			Activity main = startMain(host);
			Activity settings = host.launch(new Intent(main, SettingActivity.class));
			final IBinder binder = Robolectric.buildService(MoliTestControllerService.class).create().get().onBind(null);
			// a bound client calls in on a binder thread
			Thread client = new Thread(() -> {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken("com.jalronor.android.test.ITestController");
				data.writeInt(KeyEvent.KEYCODE_HOME);
				data.writeInt(KeyEvent.ACTION_UP);
				try {
					binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, Parcel.obtain(), 0);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			client.start();
			client.join();
			assertTrue(host.waitFor(() -> settings.isFinishing(), 1500));
			assertFalse(main.isFinishing());
			assertEquals(LauncherActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			host.stop();
		}
	}
}
