package com.jalronor.android;

import static org.junit.Assert.assertTrue;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadLogTaskTest {
	@Test
	public void aPushedDiagnosticsRequestUploadsTheDump() throws Exception {
		AppHost host = new AppHost();
		try {
			PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverMessage("{\"operation\":3,\"tag\":5020}");
			assertTrue(host.waitFor(() -> host.server.posts("log").stream().anyMatch(p -> p.startsWith("version=") && p.contains("\nsysmemoryinfo ") && p.contains("\nmemoryinfo pid=")), 5000));
		} finally {
			host.stop();
		}
	}
}
