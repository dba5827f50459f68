package com.jalronor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * The host's part for tests and the start command: runs the server stand-in, points the app's
 * settings at it, starts activities the way Android does and follows the ones they start.
 */
public final class AppHost {
	static final String[] DOMAIN_KEYS = { "serverdomain", "livedomain", "imagedomain", "userdomain", "logdomain", "backupdomain" };

	public final StubServer server;
	public Activity current;

	public AppHost() throws Exception {
		server = StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The device is a TV.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
		Utility.setContext(app);
		if (BaseContentProvider.Default == null) {
			BaseContentProvider.Default = new ExerciseContentProvider();
		}
		for (String key : DOMAIN_KEYS) {
			BaseSetting.setConfig(key, server.host());
		}
		BaseSetting.setConfig("ipinfo_url", "http://" + server.host() + "/v20/app/ipinfo.aspx");
	}

	public void stop() {
		server.stop();
	}

	/** Starts the activity of the intent and each activity it starts in turn; returns the last. */
	public Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		current = Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true).get();
		return follow();
	}

	public Activity follow() throws Exception {
		settle(300);
		Intent next;
		while ((current != null && (next = shadowOf(current).getNextStartedActivity()) != null)
				|| (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().visible().windowFocusChanged(true).get();
			settle(300);
		}
		return current;
	}

	/** Runs the main looper while background threads finish their work. */
	public void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// The main looper's clock moves on with the real one, so delayed posts come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a key press through the window's input queue, as a remote control does. */
	public Activity press(int keyCode) throws Exception {
		long now = android.os.SystemClock.uptimeMillis();
		android.view.ViewRootImpl root = current.getWindow().getDecorView().getViewRootImpl();
		root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		settle(50);
		root.dispatchInputEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
		return follow();
	}

	public static String dump(View v) {
		StringBuilder sb = new StringBuilder();
		dump(v, 0, sb);
		return sb.toString();
	}

	private static void dump(View v, int depth, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				sb.append(" id=0x").append(Integer.toHexString(v.getId()));
			}
		}
		if (v.isFocused()) {
			sb.append(" [focused]");
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" text=\"").append(((TextView) v).getText()).append('"');
		}
		sb.append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1, sb);
			}
		}
	}

	public static File savePng(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("start.out", "target/start"));
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return png;
	}
}
