package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.model.InvokeMethod;
import com.jalronor.android.model.MyFavorite;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.model.WebVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreBackupCallbackTest {
	private static void record(String title) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("LightExerciseId", 101);
		values.put("LightExerciseTitle", title);
		values.put("Duration", 150);
		values.put("Times", 6);
		values.put("Calorie", 8.08f);
		values.put("PlayTime", (int) (System.currentTimeMillis() / 1000));
		values.put("Trace", "");
		InvokeMethod.insertLightExerciseHistory(values);
	}

	private static ArrayList exercises() {
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		ArrayList rows = db.queryMaps("select * from LightExerciseHistory");
		db.close();
		return rows;
	}

	@Test
	public void aRestoreFromSettingsBringsBackTheClearedUserData() throws Exception {
		AppHost host = new AppHost();
		try {
			AppDatabase.releaseAll();
			record("Rock 'n' roll cardio");
			MyFavorite.insertFavorite(102, System.currentTimeMillis(), VideoDataType.WebVideo);
			WebPlayHistory.insertHistory(101, "", 60000, 300000, 1, 2, 5001, "Episode 2", "");
			host.settle(1500);
			AppDatabase db = AppDatabase.openDatabase("webvideo.db");
			for (String table : new String[] { "LightExerciseHistory", "MyFavorite", "WebPlayHistory" }) {
				db.execSql("delete from " + table);
			}
			db.close();
			SettingsActions.handleAction(5028, null, null);
			assertTrue(host.waitFor(() -> MyFavorite.getAllFavoriteRecords(VideoDataType.WebVideo) != null, 8000));
			assertEquals("Rock 'n' roll cardio", ((HashMap) exercises().get(0)).get("LightExerciseTitle"));
			ArrayList favourites = (ArrayList) MyFavorite.getAllFavoriteRecords(VideoDataType.WebVideo);
			assertEquals("Yoga for a strong core", ((WebVideo) favourites.get(0)).name);
			assertEquals(2, WebPlayHistory.getHistory(101).episode);
		} finally {
			host.stop();
		}
	}

	@Test
	public void aReplyWithoutAResultObjectLeavesTheLocalDataAsItWas() throws Exception {
		AppHost host = new AppHost();
		try {
			AppDatabase.releaseAll();
			record("Morning yoga flow");
			host.settle(1000);
			new RestoreBackupCallback(null).RequestComplete(null, "{\"result\":[]}");
			assertEquals(1, exercises().size());
		} finally {
			host.stop();
		}
	}

	@Test
	public void sportsHistoryIsRestoredWhereTheDecimalSeparatorIsAComma() throws Exception {
		AppHost host = new AppHost();
		Locale locale = Locale.getDefault();
		try {
			AppDatabase.releaseAll();
			Locale.setDefault(Locale.GERMANY);
			new RestoreBackupCallback(null).RequestComplete(null, "{\"result\":{\"sports\":[{\"LightExerciseId\":101,\"LightExerciseTitle\":\"Morning yoga flow\","
					+ "\"Trace\":\"\",\"Duration\":150,\"Times\":6,\"Calorie\":8.08,\"PlayTime\":1700000000}]}}");
			assertEquals(1, exercises().size());
		} finally {
			Locale.setDefault(locale);
			host.stop();
		}
	}
}
