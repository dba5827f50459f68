package com.jalronor.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHost;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.model.InvokeMethod;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LightExerciseHistoryViewTest {
	private static void record(int id, String title, int duration, int times, float calorie, int playTime) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("LightExerciseId", id);
		values.put("LightExerciseTitle", title);
		values.put("Duration", duration);
		values.put("Times", times);
		values.put("Calorie", calorie);
		values.put("PlayTime", playTime);
		values.put("Trace", "");
		InvokeMethod.insertLightExerciseHistory(values);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theUserCentreShowsTheRecordsInTotalsGraphAndListAndReloadsOnChange() throws Exception {
		AppHost host = new AppHost();
		try {
			// The start-up's database step (it runs once per JVM, not once per test).
			AppDatabase.releaseAll();
			Activity main = host.launchApp();
			host.settle(1000);
			LightExerciseHistoryView history = (LightExerciseHistoryView) main.findViewById(R.id.HistoryView);
			assertEquals(View.VISIBLE, history.getVisibility());
			assertEquals(View.INVISIBLE, main.findViewById(R.id.ExerciseGridView).getVisibility());
			int now = (int) (System.currentTimeMillis() / 1000);
			record(101, "Morning yoga flow", 3700, 12, 20.5f, now - 60);
			record(102, "Yoga for a strong core", 200, 5, 4.25f, now);
			host.waitFor(() -> "2".equals(text(history, R.id.TotalTimesTextView)), 5000);
			// A second notice reloads the totals without adding them up again.
			ObserverManager.getInstance().notify("notify_exercisehistory_changed", null, null);
			host.settle(1000);
			assertEquals("2", text(history, R.id.TotalTimesTextView));
			assertEquals("17", text(history, R.id.TotalStepsTextView));
			assertEquals(String.format("%.2f", 24.75f), text(history, R.id.TotalCalorieTextView));
			assertEquals("1", text(history, R.id.TotalDurationHourTextView));
			assertEquals("5", text(history, R.id.TotalDurationMinuteTextView));
			// The graph's selected day is today, with both sessions' time.
			assertEquals(Utility.getTimeString(3900), text(history, R.id.CenterTextView));
			ListView list = (ListView) history.findViewById(R.id.HistoryListView).findViewById(R.id.ListView);
			assertEquals("Yoga for a strong core", text(list.getChildAt(0), R.id.LightExerciseTitleTextView));
			assertEquals("Morning yoga flow", text(list.getChildAt(1), R.id.LightExerciseTitleTextView));
			// A category shows the grid in its place; the user centre brings the history back and
			// right enters it.
			host.press(KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals(View.GONE, history.getVisibility());
			host.press(KeyEvent.KEYCODE_DPAD_UP);
			assertEquals(View.VISIBLE, history.getVisibility());
			host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			assertTrue(history.hasFocus());
		} finally {
			host.stop();
		}
	}
}
