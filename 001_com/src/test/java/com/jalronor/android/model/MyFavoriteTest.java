package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jalronor.android.AppHost;
import com.jalronor.android.database.AppDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteTest {
	private static void remote(String message) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app.getPackageName() + ".intent.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("EXTRA_KEY_MSG", message));
	}

	@Test
	public void aRemoteFavouriteIsStoredWithItsVideoOnceAndItsRemovalIsSynced() throws Exception {
		AppHost host = new AppHost();
		try {
			AppDatabase.releaseAll();
			remote("{\"operation\":4,\"vid\":102,\"isFavorite\":true}");
			host.settle(1500);
			remote("{\"operation\":4,\"vid\":102,\"isFavorite\":true}");
			host.settle(1500);
			ArrayList videos = (ArrayList) MyFavorite.getAllFavoriteRecords(VideoDataType.WebVideo);
			assertEquals(1, videos.size());
			assertEquals("Yoga for a strong core", ((WebVideo) videos.get(0)).name);
			remote("{\"operation\":4,\"vid\":102,\"isFavorite\":false}");
			assertTrue(host.waitFor(() -> !host.server.posts("delfav").isEmpty(), 6000));
			assertNull(MyFavorite.getAllFavorites(VideoDataType.WebVideo));
			assertEquals("[{\"VideoId\":102}]", host.server.posts("delfav").get(0));
		} finally {
			host.stop();
		}
	}
}
