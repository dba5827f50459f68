package com.belnovio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativePlayerP2PTest {
	private static NativePlayer play(Context context, String url) {
		BasePlaySource source = new BasePlaySource();
		source.url = source.originalUrl = url;
		return new NativePlayer(context, source, null, 0, false, null, false, null, null);
	}

	@Test
	public void p2pSourcePlaysTheSdksLocalPath() throws Exception {
		AppHost host = new AppHost();
		try {
			Context context = RuntimeEnvironment.getApplication();
			// where the SDK fetches what the peers hold for the name
			File clip = new File(context.getFilesDir(), "extern/fit1.mp4");
			PluginFactory.single().destroyAll();
			final int[] failed = { 0 };
			ObserverManager.getInstance().addObserver("notify_playevent", new MRObserver() {
				public void notify(String key, Object sender, Object data) {
					if (data instanceof Message && ((Message) data).arg1 == 305)
						failed[0]++;
				}
			});

			NativePlayer player = play(context, "p2p://fit1.mp4");
			assertTrue(host.waitFor(() -> player.getMediaHandle() != 0, 5000));
			assertEquals(clip.getAbsolutePath(), player.url);
			assertEquals(clip.getAbsolutePath(), PluginFactory.single().getP2PPlugin().getP2PLog().getString("url"));
			player.Close();

			// a name the SDK has nothing for fails the play
			play(context, "p2p://missing.mp4");
			assertTrue(host.waitFor(() -> failed[0] > 0, 5000));
			assertEquals(1, failed[0]);
		} finally {
			host.stop();
		}
	}

	@Test
	public void p2pMusicPlaysInThePlatformPlayerThatStartsAtOnce() throws Exception {
		AppHost host = new AppHost();
		try {
			// source type 0, music: the platform player starts without waiting for a surface
			BasePlayer player = BasePlayer.Create(RuntimeEnvironment.getApplication(), "p2p://fit1.mp4", null, 0, false, false,
					null, false, 0, false, null, false, null);
			assertTrue(player instanceof SystemPlayer);
			assertTrue(host.waitFor(() -> player.GetDuration() > 0, 5000));
			player.Close();
		} finally {
			host.stop();
		}
	}
}
