package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.AppHost;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightExerciseHistoryInserterTest {
	@Test
	public void aPlayedExerciseIsStoredPostedAndAnnouncedOnce() throws Exception {
		AppHost host = new AppHost();
		try {
			// The start-up's database step (it runs once per JVM, not once per test).
			AppDatabase.releaseAll();
			final List<String> notices = new CopyOnWriteArrayList<String>();
			ObserverManager.getInstance().addObserver("notify_exercisehistory_changed", new MRObserver() {
				@Override
				public void notify(String name, Object sender, Object data) {
					notices.add(name);
				}
			});
			// The player fills the item from the exercise's details, as PlayerManager does.
			ExerciseVideoPlayItem item = new ExerciseVideoPlayItem(101, "Morning yoga flow");
			item.initData(new JSONObject(HttpRequest.httpRequestString(ServerSettings.getExerciseDetailUrl(101))));
			// Stopped before the first section (5 s): nothing is recorded.
			item.position = 4000;
			item.save();
			// Stopped at 155 s: 150 s, the first section (6 times, 7.5 kcal) and 5/150 of the second.
			item.position = 155000;
			item.save();
			host.settle(1500);
			AppDatabase db = AppDatabase.openDatabase("webvideo.db");
			ArrayList rows = db.queryMaps("select * from LightExerciseHistory");
			db.close();
			assertEquals(1, rows.size());
			HashMap row = (HashMap) rows.get(0);
			assertEquals("Morning yoga flow", row.get("LightExerciseTitle"));
			assertEquals("150", String.valueOf(row.get("Duration")));
			assertEquals("6", String.valueOf(row.get("Times")));
			assertEquals(8.08, Double.parseDouble(String.valueOf(row.get("Calorie"))), 0.001);
			List<String> posts = host.server.posts("sports");
			assertEquals(1, posts.size());
			JSONObject posted = new JSONObject(posts.get(0));
			assertEquals(101, posted.getInt("LightExerciseId"));
			assertEquals(150, posted.getInt("Duration"));
			assertEquals(1, notices.size());
		} finally {
			host.stop();
		}
	}

	@Test
	public void aPlayedExerciseIsStoredWhereTheDecimalSignIsAComma() throws Exception {
		AppHost host = new AppHost();
		Locale locale = Locale.getDefault();
		try {
			AppDatabase.releaseAll();
			Locale.setDefault(Locale.GERMANY);
			ExerciseVideoPlayItem item = new ExerciseVideoPlayItem(101, "Morning yoga flow");
			item.initData(new JSONObject(HttpRequest.httpRequestString(ServerSettings.getExerciseDetailUrl(101))));
			item.position = 155000;
			item.save();
			host.settle(1500);
			AppDatabase db = AppDatabase.openDatabase("webvideo.db");
			ArrayList rows = db.queryMaps("select * from LightExerciseHistory");
			db.close();
			assertEquals(1, rows.size());
			assertEquals(8.08, Double.parseDouble(String.valueOf(((HashMap) rows.get(0)).get("Calorie"))), 0.001);
		} finally {
			Locale.setDefault(locale);
			host.stop();
		}
	}
}
