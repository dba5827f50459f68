package com.jalronor.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.moliexercise.android.R;

import com.belnovio.android.common.BaseSetting;
import com.jalronor.android.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class CacheManagerTest {
	private static int navCount(MainActivity main) {
		return ((ListView) main.findViewById(R.id.NavListView).findViewById(R.id.ListView)).getCount();
	}

	@Test
	public void startupDropsStaleImagesAndTheMainScreenLoadsFromTheCacheOffline() throws Exception {
		BaseSetting.resetSettings();
		AppHost host = new AppHost();
		try {
			CacheManager.writeCache("http://img/old.png", "old", CacheType.Image);
			CacheManager.writeCache("http://img/new.png", "new", CacheType.Image);
			File old = new File(CacheManager.getCachePath("http://img/old.png", CacheType.Image));
			File fresh = new File(CacheManager.getCachePath("http://img/new.png", CacheType.Image));
			old.setLastModified(System.currentTimeMillis() - 16L * 24 * 3600 * 1000);
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			MainActivity main = (MainActivity) host.launch(launch);
			assertTrue(host.waitFor(() -> !old.exists() && navCount(main) == 6, 5000));
			assertTrue(fresh.exists());

			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			host.stop();
			MainActivity offline = (MainActivity) host.launch(launch);
			assertTrue(host.waitFor(() -> navCount(offline) == 6, 5000));
			assertFalse(offline == main);
		} finally {
			host.stop();
		}
	}
}
