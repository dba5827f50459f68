package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHost;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ListFilesActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		BaseSetting.resetSettings();
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void listsTheAppFilesAndUploadsTheList() throws Exception {
		Utility.saveFile(Utility.combinePath(ServerSettings.getAppFilePath(), "probe.txt"), "0123456789");
		SettingActivity settings = SettingActivityTest.open(host, 0);
		// Six quick OKs on the frame row open the file list.
		SettingActivityTest.press(host, settings, 5004, 0);
		for (int i = 0; i < 6; i++) {
			settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		}
		assertTrue(host.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000));
		final ListFilesActivity files = (ListFilesActivity) host.follow();
		assertTrue(host.waitFor(() -> files.uploadButton.isEnabled(), 5000));
		boolean listed = false;
		for (int i = 0; i < files.adapter.getCount(); i++) {
			listed |= files.adapter.getItem(i).equals("/probe.txt ( 10 B ) ");
		}
		assertTrue(listed);
		assertTrue(files.totalText.getText().toString().startsWith("Total: "));

		// Robolectric's window starts in touch mode, which the first D-pad key only leaves.
		host.press(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(files.uploadButton.isFocused());
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		// The report: device info, the total, then one row per line.
		assertTrue(host.waitFor(() -> host.server.posts("log").stream().anyMatch(p -> p.startsWith("version=") && p.contains("\r\nTotal: ") && p.contains("\r\n/probe.txt ( 10 B ) \r\n")), 5000));
		assertTrue(host.waitFor(() -> files.uploadButton.isEnabled(), 2000));
		assertEquals(files.getString(R.string.toast_uploadlog_success), SettingActivityTest.toast());
		// An upload the server took is deleted.
		assertEquals(0, new File(ServerSettings.getAppLogPath()).list((d, n) -> n.startsWith("listfiles_")).length);
	}
}
