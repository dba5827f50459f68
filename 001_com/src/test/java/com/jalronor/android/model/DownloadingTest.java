package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;

import com.jalronor.android.AppHost;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadingTest {
	private static void add(String name, Downloading.DOWNLOADSTATUS status, int duration) {
		Downloading dl = new Downloading();
		dl.name = name;
		dl.url = "http://127.0.0.1/" + name;
		dl.status = status;
		dl.duration = duration;
		Downloading.insert(dl);
	}

	@Test
	public void storedDownloadsAreQueuedSearchedAndSorted() throws Exception {
		AppHost host = new AppHost();
		try {
			add("Core yoga", Downloading.DOWNLOADSTATUS.DOWNLOADED, 300);
			add("Apple's stretch", Downloading.DOWNLOADSTATUS.DOWNLOADED, 600);
			add("Burpees", Downloading.DOWNLOADSTATUS.PENDING, 100);
			assertEquals("Burpees", Downloading.getNextDownloading().name);
			ArrayList found = Downloading.search("e");
			assertEquals(2, found.size());
			Collections.sort(found, Downloading.compareByName);
			assertEquals("Apple's stretch", ((Downloading) found.get(0)).name);
			Collections.sort(found, Downloading.compareByDuration);
			assertEquals(300, ((Downloading) found.get(0)).duration);
		} finally {
			host.stop();
		}
	}
}
