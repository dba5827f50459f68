package com.belnovio.android.net.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalronor.android.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetShareTest {
	private static NetSharePlayHistory history(String title, int position) {
		NetSharePlayHistory history = new NetSharePlayHistory();
		history.setTitle(title);
		history.setResource("smb://nas/videos/" + title);
		history.setPlayHistoryType(NetSharePlayHistory.PlAYHISTORY_TYPE_SAMBAFILE);
		history.setContentKey("nas/" + title);
		history.setPlayPosition(position);
		history.setPlayTime(System.currentTimeMillis());
		return history;
	}

	@Test
	public void aSharePlayHistoryIsAddedReadBackAndUpdated() throws Exception {
		AppHost host = new AppHost();
		try {
			NetSharePlayHistory history = history("yoga.mp4", 5000);
			NetSharePlayHistory.addPlayHistoryToDB(history);
			ArrayList found = NetSharePlayHistory.getAllPlayHistories();
			assertEquals(1, found.size());
			assertEquals("samba", ((NetSharePlayHistory) found.get(0)).getSize());
			history.setPlayPosition(9000);
			NetSharePlayHistory.addPlayHistoryToDB(history);
			File sample = Files.createTempFile("sample", ".jpg").toFile();
			NetSharePlayHistory.updateNetShareInfo(history, sample.getPath(), 60000);
			found = NetSharePlayHistory.getAllPlayHistories();
			assertEquals(1, found.size());
			assertEquals(9000, ((NetSharePlayHistory) found.get(0)).getPlayPosition());
			assertEquals(Collections.singletonList(sample.getPath()), NetSharePlayHistory.getAllSamples());
			// A batch whose title is stored already is not added again.
			ArrayList batch = new ArrayList();
			batch.add(history("stretch.mp4", 100));
			NetSharePlayHistory.addToDB(batch);
			NetSharePlayHistory.addToDB(batch);
			assertEquals(2, NetSharePlayHistory.getAllPlayHistories().size());
			// Saving it again stores its new position.
			((NetSharePlayHistory) batch.get(0)).setPlayPosition(700);
			NetSharePlayHistory.addToDB(batch);
			found = NetSharePlayHistory.getAllPlayHistories();
			assertEquals(700, ((NetSharePlayHistory) found.get(found.indexOf(batch.get(0)))).getPlayPosition());
		} finally {
			host.stop();
		}
	}

	@Test
	public void aSambaShortcutIsStoredOnceAndListed() throws Exception {
		AppHost host = new AppHost();
		try {
			SambaDevice device = SambaDevice.addDeviceToDB("smb://nas");
			assertEquals("nas", SambaDevice.getDeviceFromDB().get(0).getTitle());
			assertFalse(device.hasShotcut());
			NetShareShotcut.addToDB(Collections.singletonList(device.createShortcut()));
			NetShareShotcut.addToDB(Collections.singletonList(device.createShortcut()));
			assertEquals(1, NetShareShotcutManager.getSingleton().getAllShotcut().size());
			// Saving it again stores its new data.
			NetShareShotcut shortcut = device.createShortcut();
			shortcut.setChildCount(4);
			NetShareShotcut.addToDB(Collections.singletonList(shortcut));
			assertEquals(4, NetShareShotcutManager.getSingleton().getAllShotcut().get(0).getChildCount());
			assertTrue(device.hasShotcut());
		} finally {
			host.stop();
		}
	}
}
