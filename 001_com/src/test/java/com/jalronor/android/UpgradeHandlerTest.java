package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseSetting;
import com.jalronor.android.activity.SettingActivity;
import com.jalronor.android.activity.SettingActivityTest;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class UpgradeHandlerTest {
	private AppHost host;

	@After
	public void tearDown() {
		host.stop();
		System.clearProperty("stubs.data");
		// The dialogs are static; the next test's looper does not know their windows.
		UpgradeHandler.upgradeDialog = null;
		UpgradeHandler.downloadDialog = null;
	}

	/** Starts the host on a copy of the stand-in's data, with the upgrade entry edited (the installed version is 1). */
	private File start(String from, String to) throws Exception {
		File data = Files.createTempDirectory("stubs").toFile();
		for (File file : new File("stubs/data").getAbsoluteFile().listFiles()) {
			if (file.getName().equals("app.json")) {
				Files.copy(file.toPath(), new File(data, file.getName()).toPath());
			} else {
				Files.createSymbolicLink(new File(data, file.getName()).toPath(), file.toPath());
			}
		}
		File app = new File(data, "app.json");
		edit(app, from, to);
		System.setProperty("stubs.data", data.getPath());
		host = new AppHost();
		return app;
	}

	private static void edit(File app, String from, String to) throws Exception {
		Files.write(app.toPath(), new String(Files.readAllBytes(app.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}

	/** Opens the settings, then edits the upgrade entry, so that only the version check sees it. */
	private SettingActivity open(String from, String to) throws Exception {
		File app = start("", "");
		SettingActivity settings = SettingActivityTest.open(host, 0);
		edit(app, from, to);
		return settings;
	}

	private Dialog checkVersion(SettingActivity settings) throws Exception {
		SettingActivityTest.press(host, settings, 5002, KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1000);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		SettingActivity settings = open("\"version\":1", "\"version\":2");
		Dialog dialog = checkVersion(settings);
		assertEquals("Stand-in release notes.", text(dialog, R.id.DialogContentText));
		dialog.findViewById(R.id.DialogButton1).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.DialogProgressBar));
		Intent install = null;
		host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(".2.apk"));
		assertEquals(1200000, new File(install.getData().getPath()).length());
		assertEquals(install.getData().getPath(), ServerSettings.getConfig("config_upgrade_apkpath"));
	}

	@Test
	public void laterAsksAgainWhileAnIgnoredVersionIsOnlyOfferedWhenAsked() throws Exception {
		SettingActivity settings = open("\"version\":1", "\"version\":2");
		checkVersion(settings).findViewById(R.id.DialogButton2).performClick();
		assertTrue(ServerSettings.getConfigBoolean("config_upgrade_next", false));
		checkVersion(settings).findViewById(R.id.DialogButton3).performClick();
		assertEquals(2, ServerSettings.getConfigInt("config_ignoreversion", 0));
		ServerSettings.setConfig("upgrade_interval_time", "0");
		JSONObject upgrade = new JSONObject("{\"version\":2,\"msg\":\"m\",\"url\":\"http://" + host.server.host() + "/apk/me.apk\"}");
		assertFalse(UpgradeHandler.checkUpgrade(upgrade, false));
		assertTrue(UpgradeHandler.checkUpgrade(upgrade, true));
	}

	@Test
	public void belowTheMinimumVersionOnlyInstallIsOfferedAndBackInsists() throws Exception {
		SettingActivity settings = open("\"minVersion\":0", "\"minVersion\":2");
		Dialog dialog = checkVersion(settings);
		assertTrue(dialog.findViewById(R.id.DialogButton2).getVisibility() != View.VISIBLE);
		dialog.onBackPressed();
		assertEquals(settings.getString(R.string.dialog_upgrade_forced_title), text(ShadowDialog.getLatestDialog(), R.id.DialogTitleText));
	}

	@Test
	public void theSameVersionToastsLatestAndAServerFailureToastsAnError() throws Exception {
		SettingActivity settings = open("", "");
		SettingActivityTest.press(host, settings, 5002, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> ShadowToast.getLatestToast() != null && settings.getString(R.string.toast_checkversion_latest).equals(SettingActivityTest.toast()), 5000));
		BaseSetting.setConfig("serverdomain", "127.0.0.1:1");
		SettingActivityTest.press(host, settings, 5002, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> settings.getString(R.string.toast_checkversion_eror).equals(SettingActivityTest.toast()), 5000));
	}

	@Test
	public void theStartupSettingsPullOffersANewerVersionOnTheMainScreen() throws Exception {
		start("\"version\":1", "\"version\":2");
		host.launchApp();
		host.waitFor(() -> UpgradeHandler.upgradeDialog != null, 5000);
		assertEquals("Stand-in release notes.", ((TextView) UpgradeHandler.upgradeDialog.findView(R.id.DialogContentText)).getText());
		assertEquals(2, new JSONObject(ServerSettings.getConfig("config_upgrade_json")).getInt("version"));
	}
}
