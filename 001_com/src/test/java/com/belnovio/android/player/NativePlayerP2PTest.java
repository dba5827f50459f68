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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
			// what the SDK has fetched for the name
			File clip = new File(context.getFilesDir(), "extern/clip.mp4");
			clip.getParentFile().mkdirs();
			InputStream in = new URL("http://" + host.server.host() + "/media/101.mp4").openStream();
			Files.copy(in, clip.toPath());
			in.close();
			PluginFactory.single().destroyAll();
			final int[] failed = { 0 };
			ObserverManager.getInstance().addObserver("notify_playevent", new MRObserver() {
				public void notify(String key, Object sender, Object data) {
					if (data instanceof Message && ((Message) data).arg1 == 305)
						failed[0]++;
				}
			});

			NativePlayer player = play(context, "p2p://clip.mp4");
			for (int i = 0; i < 50 && player.getMediaHandle() == 0; i++) {
				host.settle(100);
			}
			assertTrue(player.getMediaHandle() != 0);
			assertEquals(clip.getAbsolutePath(), player.url);
			assertEquals(clip.getAbsolutePath(), PluginFactory.single().getP2PPlugin().getP2PLog().getString("url"));
			player.Close();

			// a name the SDK has nothing for fails the play
			play(context, "p2p://missing.mp4");
			for (int i = 0; i < 50 && failed[0] == 0; i++) {
				host.settle(100);
			}
			assertEquals(1, failed[0]);
		} finally {
			host.stop();
		}
	}
}
