package com.jalronor.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MRHorizontalListViewTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}

	@Test
	public void aTapClicksTheItemAndKeysMoveTheSelection() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().windowFocusChanged(true).get();
		MRHorizontalListView list = new MRHorizontalListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(parent.getContext());
				view.setText(getItem(position));
				view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
				return view;
			}
		});
		int[] clicked = { -1 };
		int[] selected = { -1 };
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		list.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
				selected[0] = position;
			}

			public void onNothingSelected(android.widget.AdapterView<?> parent) {
				selected[0] = -1;
			}
		});
		activity.setContentView(list);
		list.setFocusable(true);
		list.requestFocus();
		idle();
		assertEquals(10, list.getChildCount());

		touch(list, MotionEvent.ACTION_DOWN, 250);
		touch(list, MotionEvent.ACTION_UP, 250);
		idle();
		assertEquals(2, clicked[0]);

		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 2; i++) {
			long now = SystemClock.uptimeMillis();
			root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
			root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
			idle();
		}
		assertEquals(4, selected[0]);
		// Scrolled so the selected item is the first shown, and no further than the last.
		assertEquals(4, list.getFirstVisiblePosition());
		assertEquals("13", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());

		// A drag to the right further than the list has scrolled brings it back to the start.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
		idle();
		assertEquals(0, list.getFirstVisiblePosition());
	}
}
