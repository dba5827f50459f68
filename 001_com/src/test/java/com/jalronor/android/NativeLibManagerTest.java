package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LibData;
import com.jalronor.android.settings.ServerSettings;
import com.moliexercise.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class NativeLibManagerTest {
	private static final String[] LIBS = { "ffmpeg", "anchor3jni" };

	/** Starts the app with no player library in place; the sync prompts for the download. */
	private static Dialog startToPrompt(AppHost host) throws Exception {
		BaseContentProvider.Default.loadPlayerLibrary();
		NativeLibManager.checking = false;
		host.launchApp();
		return shown(host, R.string.dialog_upgradelib_title);
	}

	/** Waits for the dialog with this title; other dialogs of the start may come after it. */
	private static Dialog shown(AppHost host, int title) throws Exception {
		Dialog[] found = { null };
		await(host, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				TextView text = (TextView) dialog.findViewById(R.id.DialogTitleText);
				if (dialog.isShowing() && text != null && host.current.getString(title).equals(String.valueOf(text.getText())))
					found[0] = dialog;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void await(AppHost host, BooleanSupplier done) throws Exception {
		assertTrue(host.waitFor(done, 15000));
	}

	@Test
	public void librariesDownloadVerifyAndLoad() throws Exception {
		AppHost host = new AppHost();
		try {
			final boolean[] ready = { false };
			ObserverManager.getInstance().addObserver("notify_lib_ready", new MRObserver() {
				public void notify(String key, Object a, Object b) {
					ready[0] = true;
				}
			});
			startToPrompt(host).findViewById(R.id.DialogButton1).performClick();
			await(host, () -> ready[0] && !NativeLibManager.checking);
			assertTrue(NativeLibManager.areLibsLoaded());
			for (String lib : LIBS) {
				assertEquals(201609120, ServerSettings.getConfigInt(NativeLibManager.getVersionKey(lib), 0));
				assertTrue(new File(ServerSettings.getLibsPath(), NativeLibManager.getLibFileName(lib)).isFile());
			}

			// message 10001 turns the libraries off
			Utility.getMessageHandler().sendEmptyMessage(10001);
			host.settle(50);
			assertTrue(NativeLibManager.hasPendingUpgrade());
		} finally {
			host.stop();
		}
	}

	@Test
	public void md5MismatchRetriesTwiceThenOffersRetry() throws Exception {
		AppHost host = new AppHost();
		try {
			Dialog prompt = startToPrompt(host);
			LibData ffmpeg = (LibData) NativeLibManager.libList.get(0);
			String md5 = ffmpeg.md5;
			ffmpeg.md5 = "00000000000000000000000000000000";
			prompt.findViewById(R.id.DialogButton1).performClick();
			Dialog error = shown(host, R.string.dialog_downloaderror_title);
			assertEquals(2, ffmpeg.downloadTimes);
			assertEquals("md5 is not matched", ffmpeg.errorMessage);
			assertFalse(NativeLibManager.areLibsLoaded());
			assertEquals(0, ServerSettings.getConfigInt(NativeLibManager.getVersionKey("ffmpeg"), 0));

			ffmpeg.md5 = md5;
			error.findViewById(R.id.DialogButton1).performClick();
			await(host, () -> NativeLibManager.areLibsLoaded() && !NativeLibManager.checking);
		} finally {
			host.stop();
		}
	}

	@Test
	public void unloadableLibraryLeavesThemUnloaded() throws Exception {
		AppHost host = new AppHost();
		try {
			for (String lib : LIBS) {
				FileOutputStream out = new FileOutputStream(new File(ServerSettings.getLibsPath(), NativeLibManager.getLibFileName(lib)));
				out.write("not a shared object".getBytes("UTF-8"));
				out.close();
			}
			// the load that ExerciseContentProvider's static block runs at start
			BaseContentProvider.Default.loadPlayerLibrary();
			assertFalse(NativeLibManager.areLibsLoaded());
		} finally {
			host.stop();
		}
	}
}
