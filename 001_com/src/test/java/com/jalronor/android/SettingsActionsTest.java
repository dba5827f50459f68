package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.net.util.HttpRequest;
import com.jalronor.android.activity.SettingActivity;
import com.jalronor.android.activity.SettingActivityTest;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.model.MyFavorite;
import com.jalronor.android.model.UserDataType;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SettingsActionsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static int rows(String table) {
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		int count = db.queryMaps("select * from " + table).size();
		db.close();
		return count;
	}

	private String press(SettingActivity settings, int tag) throws Exception {
		int shown = ShadowToast.shownToastCount();
		SettingActivityTest.press(host, settings, tag, KeyEvent.KEYCODE_DPAD_CENTER);
		host.waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
		return SettingActivityTest.toast();
	}

	@Test
	public void clearHistoryEmptiesTheLocalAndTheCloudHistory() throws Exception {
		SettingActivity settings = SettingActivityTest.open(host, 0);
		WebPlayHistory.insertHistory(3, "", 1000, 60000, 0, 0, 0, "Warm-up", "");
		host.settle(500);
		assertEquals(1, rows("WebPlayHistory"));
		assertEquals(settings.getString(R.string.toast_clear_completed), press(settings, 5001));
		assertEquals(0, rows("WebPlayHistory"));
		assertTrue(host.waitFor(() -> host.server.posts("clearhistory").size() == 1, 5000));
	}

	@Test
	public void clearCacheDeletesItAndShowsTheSizeLeft() throws Exception {
		File cached = new File(ServerSettings.getCachePath(), "webdata/page");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[5000]);
		out.close();
		SettingActivity settings = SettingActivityTest.open(host, 0);
		long size = SettingsActions.getFileSize(new File(ServerSettings.getCachePath()));
		assertEquals(Formatter.formatFileSize(settings, size), SettingActivityTest.press(host, settings, 5011, 0));
		assertEquals(settings.getString(R.string.toast_clearcache_completed), press(settings, 5011));
		assertFalse(cached.exists());
		assertEquals(Formatter.formatFileSize(settings, 0), SettingActivityTest.press(host, settings, 5011, 0));
	}

	@Test
	public void resetPluginsRemovesTheInstalledOnesAndSyncsTheServerList() throws Exception {
		SettingActivity settings = SettingActivityTest.open(host, 0);
		File plugin = new File(ServerSettings.getAppDataPath(), "DataPlugin.jar");
		plugin.createNewFile();
		assertEquals(settings.getString(R.string.toast_reset_completed), press(settings, 5025));
		assertFalse(plugin.exists());
	}

	@Test
	public void resetLibrariesIsRefusedWhileDownloadingElseConfirmedAndFetchedAgain() throws Exception {
		// No player library in place: the startup check prompts for the download.
		BaseContentProvider.Default.loadPlayerLibrary();
		NativeLibManager.checking = false;
		SettingActivity settings = SettingActivityTest.open(host, 0);
		host.waitFor(() -> title(ShadowDialog.getLatestDialog()).equals(settings.getString(R.string.dialog_upgradelib_title)), 5000);
		Dialog prompt = ShadowDialog.getLatestDialog();
		SettingActivityTest.press(host, settings, 5026, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(settings.getString(R.string.dialog_downloadingffmpeg_title), title(ShadowDialog.getLatestDialog()));
		prompt.findViewById(R.id.DialogButton1).performClick();
		host.waitFor(() -> NativeLibManager.areLibsLoaded(), 10000);
		SettingActivityTest.press(host, settings, 5026, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(settings.getString(R.string.dialog_resetlibs_title), title(ShadowDialog.getLatestDialog()));
		File lib = new File(ServerSettings.getLibsPath(), NativeLibManager.getLibFileName("ffmpeg"));
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton1).performClick();
		assertTrue(host.waitFor(() -> !lib.exists(), 2500));
		host.waitFor(() -> !NativeLibManager.checking && NativeLibManager.allLibsCompleted(), 10000);
		assertTrue(new File(lib.getPath() + ".bak").isFile());
	}

	private static String title(Dialog dialog) {
		return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.DialogTitleText)).getText().toString();
	}

	@Test
	public void restoreRewritesFavouritesHistoryAndExerciseHistoryFromTheCloud() throws Exception {
		SettingActivity settings = SettingActivityTest.open(host, 0);
		MyFavorite.insertFavorite(101, System.currentTimeMillis(), VideoDataType.WebVideo, true);
		WebPlayHistory.insertHistory(102, "", 1000, 60000, 0, 0, 0, "Warm-up", "");
		HttpRequest.syncPost(ServerSettings.getUserDataUrl(UserDataType.Sports), ("{\"LightExerciseId\":3,\"LightExerciseTitle\":\"Core\","
				+ "\"Trace\":\"\",\"Duration\":600,\"Times\":1,\"Calorie\":42.5,\"PlayTime\":1700000000}").getBytes());
		host.settle(1000);
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		db.execSql("delete from MyFavorite");
		db.execSql("delete from WebPlayHistory");
		db.close();
		SettingActivityTest.press(host, settings, 5028, KeyEvent.KEYCODE_DPAD_CENTER);
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton1).performClick();
		assertTrue(host.waitFor(() -> ShadowToast.getLatestToast() != null && settings.getString(R.string.toast_restore_completed).equals(SettingActivityTest.toast()), 8000));
		assertEquals(1, rows("MyFavorite"));
		assertEquals(1, rows("WebPlayHistory"));
		assertEquals(1, rows("LightExerciseHistory"));
		// The videos they refer to are fetched again.
		assertEquals(2, rows("WebVideo"));
	}
}
