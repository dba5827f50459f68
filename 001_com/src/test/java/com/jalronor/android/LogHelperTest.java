package com.jalronor.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MainActivity;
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
public class LogHelperTest {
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

	private MainActivity start() throws Exception {
		return (MainActivity) host.launchApp();
	}

	private boolean arrived(String text) throws InterruptedException {
		return host.waitFor(() -> host.server.posts("log").stream().anyMatch(p -> p.contains(text)), 5000);
	}

	@Test
	public void crashDumpsGoUpAtStartupAndAnEmptyOneTheServerRefusesStays() throws Exception {
		File crash = new File(ServerSettings.getAppLogPath(), "crash_1.dmp");
		File empty = new File(ServerSettings.getAppLogPath(), "crash_2.dmp");
		Utility.saveFile(crash.getPath(), "native crash at 0x1");
		Utility.saveFile(empty.getPath(), "");
		start();
		assertTrue(arrived("native crash at 0x1"));
		assertTrue(host.waitFor(() -> !crash.exists(), 2000));
		assertTrue(empty.exists());
	}

	@Test
	public void errorLinesAreWrittenToTheirLevelFileWhichIsRotatedAndUploaded() throws Exception {
		start();
		LogHelper.logMap(new Object[] {"vid", "step"}, new Object[] {42, "parse"}, LogLevel.error_level, LogCategory.parser);
		// Info (2) is not among the default levels "345", so it stays out of the files.
		LogHelper.logInfo("info line");
		assertTrue(arrived("parser]{\"vid\":\"42\",\"step\":\"parse\"}"));
		assertTrue(host.server.posts("log").stream().anyMatch(p -> p.startsWith("file=error_level_")));
		assertFalse(host.server.posts("log").stream().anyMatch(p -> p.contains("info line")));
	}
}
