package com.jalronor.android.settings;

import static org.junit.Assert.assertEquals;

import com.jalronor.android.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ServerSettingsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void start() throws Exception {
		host.launchApp();
		host.waitFor(() -> ServerSettings.getConfigInt("setting_version", 0) != 0, 5000);
		host.settle(500);
	}

	@Test
	public void startupPullsTheServerSettingsAndTheIpInfo() throws Exception {
		start();
		assertEquals(3, ServerSettings.getConfigInt("setting_version", 0));
		assertEquals(6, ServerSettings.getPageSize());
		assertEquals("Local,Loopback,Localhost,Stand-in", ServerSettings.getConfig("config_ipinfo"));
	}

	@Test
	public void anUnreachableServerIsReplacedFromTheBackupDomains() throws Exception {
		ServerSettings.setConfig("serverdomain", "127.0.0.1:1");
		start();
		assertEquals(host.server.host(), ServerSettings.getConfig("serverdomain"));
		assertEquals(3, ServerSettings.getConfigInt("setting_version", 0));
	}
}
