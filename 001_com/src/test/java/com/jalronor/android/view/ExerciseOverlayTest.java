package com.jalronor.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseSetting;
import com.jalronor.android.AppHost;
import com.jalronor.android.service.ExerciseService;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ExerciseOverlayTest {
	private static final String SERVICE = "com.jalronor.android.service.IExerciseService";

	private static Parcel call(IBinder binder, int index, Object... args) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(SERVICE);
		for (Object arg : args) {
			if (arg instanceof String) {
				data.writeString((String) arg);
			} else if (arg instanceof Integer) {
				data.writeInt((Integer) arg);
			} else {
				data.writeMap((HashMap<?, ?>) arg);
			}
		}
		binder.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
		reply.readException();
		return reply;
	}

	private static <T extends View> T window(Class<T> type) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		for (View view : views) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	@Test
	public void aBoundServiceShowsTheNoticeAndAnOverlayThatPlaysToItsResult() throws Exception {
		AppHost host = new AppHost();
		try {
			// the default definition, whatever an earlier test set
			BaseSetting.setConfig("config_videodefinition", "0");
			IBinder binder = Robolectric.buildService(ExerciseService.class).create().get().onBind(null);
			assertEquals(SERVICE, binder.getInterfaceDescriptor());
			call(binder, 0, "Time to move", "Press OK", KeyEvent.KEYCODE_DPAD_CENTER, 5000);
			host.settle(200);
			assertEquals(1, call(binder, 1).readInt());
			ExerciseNoticeView notice = window(ExerciseNoticeView.class);
			assertEquals("Time to move", ((TextView) notice.findViewById(R.id.MsgTextView)).getText().toString());
			assertEquals(View.VISIBLE, notice.findViewById(R.id.KeyImageView).getVisibility());

			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("evid", 101);
			info.put("etitle", "Morning yoga flow");
			call(binder, 2, info, 3000);
			host.waitFor(() -> window(ExerciseOverlayView.class) != null && window(ExerciseOverlayView.class).state == 2, 10000);
			ExerciseOverlayView overlay = window(ExerciseOverlayView.class);
			// the first tick of the playing clock
			assertTrue(host.waitFor(() -> "Warm-up".equals(((TextView) window(ExerciseOverlayView.class).findViewById(R.id.SubTitleTextView)).getText().toString()), 6000));
			assertEquals(0, call(binder, 1).readInt());
			assertEquals(1, call(binder, 3).readInt());
			assertEquals("Warm-up", ((TextView) overlay.findViewById(R.id.SubTitleTextView)).getText().toString());
			// time passes: the player goes on to the last seconds
			overlay.player.Seek((overlay.playItem.realDuration - 2) * 1000);
			host.waitFor(() -> overlay.state == 3, 10000);
			assertEquals(View.VISIBLE, overlay.findViewById(R.id.ResultLayout).getVisibility());
			// the end of the last section: all but the few moves of the last seconds done
			assertTrue(overlay.position >= 298);
			assertEquals(String.valueOf(overlay.playItem.getTimes(overlay.position)), ((TextView) overlay.findViewById(R.id.ResultTimesTextView)).getText().toString());
			assertTrue(host.waitFor(() -> ((ImageView) window(ExerciseOverlayView.class).findViewById(R.id.QRImageView)).getDrawable() != null
					&& !host.server.posts("cache").isEmpty(), 5000));
			assertNotNull(((ImageView) overlay.findViewById(R.id.QRImageView)).getDrawable());
			// the result, shared for the page behind the QR code
			assertTrue(host.server.posts("cache").get(0).contains("\"item\":\"Morning yoga flow\""));
			call(binder, 4);
			host.settle(200);
			assertEquals(0, call(binder, 3).readInt());
		} finally {
			host.stop();
		}
	}
}
