package com.belnovio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.ResultCache;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHost;
import com.jalronor.android.ExerciseContentProvider;
import com.jalronor.android.model.TransferData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	@Test
	public void settingIsStoredInTheDatabaseAndReadBack() {
		assertEquals(40, BaseSetting.getConfigInt("pagesize", 40));
		assertTrue(BaseSetting.setConfig("pagesize", "6"));
		assertEquals(6, BaseSetting.getConfigInt("pagesize", 40));
		// A new provider reads the value from the database file, not from the first one's cache.
		BaseContentProvider.Default = new ExerciseContentProvider();
		assertEquals("6", BaseSetting.getConfig("pagesize", "40"));
	}

	@Test
	public void closingTheLastScreenNotifiesTheProviderOnTheUiThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utility.addContext(activity);
		assertEquals(activity, Utility.getCurrentContext());
		Utility.removeContext(activity);
		assertNull(Utility.getCurrentContext());
		// The provider's observer runs ContextEmptyTask in the background, which stores the quit time.
		for (int i = 0; i < 500 && BaseSetting.getConfig("config_lastquittime", null) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(BaseSetting.getConfig("config_lastquittime", null));
	}

	@Test
	public void resultCacheDropsAnEntryOnceItsTimeIsUp() throws Exception {
		ResultCache cache = new ResultCache(4);
		cache.put("live", "sources", 50);
		cache.put("vod", "sources");
		assertEquals("sources", cache.get("live"));
		Thread.sleep(80);
		assertNull(cache.get("live"));
		assertEquals("sources", cache.get("vod"));
	}

	@Test
	public void linkParametersAreReadWithTheirLogFields() {
		TransferData data = new TransferData("type=6&value=0&title=Settings&arg=log_view%3Dhome%26log_click%3Dtile");
		assertEquals(6, data.type);
		assertEquals("Settings", data.title);
		assertEquals("home", data.log_view);
		assertEquals("tile", data.log_click);
		assertTrue(data.isValid());
	}
}
