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
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.settings.ServerSettings;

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

	/** A machine that other work shares runs the app several times slower: waits have this much room. */
	static final int ROOM = 4;

	public final StubServer server;
	public Activity current;
	/** Keys go to a dialog that shows over the screen, as on a device (the start command). */
	public boolean keysToDialogs = false;

	public AppHost() throws Exception {
		server = StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The device is a TV.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
		newProcess();
		for (String key : DOMAIN_KEYS) {
			BaseSetting.setConfig(key, server.host());
		}
		BaseSetting.setConfig("ipinfo_url", "http://" + server.host() + "/v20/app/ipinfo.aspx");
	}

	/**
	 * Each test is a new process of the app: the statics that a process starts with are set back,
	 * and the once-per-process start-up runs again on the test's new data folder.
	 */
	public static void newProcess() throws Exception {
		Utility.setContext(RuntimeEnvironment.getApplication());
		set(AppHelper.class, "initialized", false);
		AppHelper.loginChecked = false;
		AppHelper.hasLocalHistory = false;
		((java.util.Map) get(BaseSetting.class, "_settings")).clear();
		((java.util.List) get(Utility.class, "contextList")).clear();
		set(ServerSettings.class, "province", null);
		set(ServerSettings.class, "isp", null);
		AppDatabase.releaseAll();
		BaseContentProvider.Default = new ExerciseContentProvider();
	}

	private static Object get(Class<?> cls, String name) throws Exception {
		java.lang.reflect.Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void set(Class<?> cls, String name, Object value) throws Exception {
		java.lang.reflect.Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** A TV has no touch screen: its windows start out of touch mode. */
	public static void noTouch() throws Exception {
		((android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(false);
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

	/** Starts the app as the launcher does (MAIN/LAUNCHER). */
	public Activity launchApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity follow() throws Exception {
		settle(300);
		destroyFinished();
		Intent next;
		while ((current != null && (next = shadowOf(current).getNextStartedActivity()) != null)
				|| (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				// Handed to another app (an installer, a browser): this host only runs this app.
				System.out.println("=== handed to another app: " + next);
				continue;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().visible().windowFocusChanged(true).get();
			settle(300);
			destroyFinished();
		}
		return current;
	}

	/** Settles until the condition holds, for at most ms times ROOM; returns whether it holds. */
	public boolean waitFor(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms * ROOM;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			settle(20);
		}
		return condition.getAsBoolean();
	}

	/** Runs the main looper while background threads finish their work. */
	public void settle(long ms) throws InterruptedException {
		long last = System.currentTimeMillis(), end = last + ms;
		while (true) {
			// The main looper's clock keeps pace with the real one, however slow the machine, so
			// delayed posts and animations come due as on a device.
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (now >= end)
				break;
			Thread.sleep(20);
		}
	}

	/** Sends a key press through the window's input queue, as a remote control does. */
	public Activity press(int keyCode) throws Exception {
		send(keyCode);
		return follow();
	}

	/** A key down and up, to the window on top where keys go to dialogs, else to the current screen. */
	public void send(int keyCode) throws Exception {
		long now = android.os.SystemClock.uptimeMillis();
		View top = keysToDialogs ? stubs.InputDispatch.topWindow() : current.getWindow().getDecorView();
		android.view.ViewRootImpl root = top.getViewRootImpl();
		if (!top.hasWindowFocus()) {
			// The window on top has the focus, as the window manager gives it.
			root.windowFocusChanged(true);
			settle(20);
		}
		root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		settle(50);
		root.dispatchInputEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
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

	/** The sites the parsers read: the proxy stand-in (stubs/data/sites) that the JVM is pointed at. */
	public static final stubs.SiteProxy SITES = stubs.SiteProxy.startForJvm();

	/**
	 * Android's part after finish(): every finishing activity is paused, stopped and destroyed, the
	 * resumed activity under a finished current one is shown again, and one started since is followed.
	 */
	public Activity finished() throws Exception {
		destroyFinished();
		if (current != null && current.isDestroyed()) {
			for (Activity a : activities("RESUMED")) {
				if (!a.isFinishing())
					current = a;
			}
		}
		return follow();
	}

	private void destroyFinished() throws Exception {
		android.app.Instrumentation instrumentation = (android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		for (String stage : new String[] { "CREATED", "STARTED", "RESUMED", "PAUSED", "STOPPED", "RESTARTED" }) {
			for (Activity a : activities(stage)) {
				if (!a.isFinishing() || a.isDestroyed())
					continue;
				if (stage.equals("RESUMED"))
					instrumentation.callActivityOnPause(a);
				if (!stage.equals("STOPPED"))
					instrumentation.callActivityOnStop(a);
				instrumentation.callActivityOnDestroy(a);
				// its windows go with it
				android.view.WindowManagerGlobal.getInstance().closeAll(a.getWindow().getAttributes().token, a.getClass().getName(), "Activity");
			}
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static java.util.Collection<Activity> activities(String stage) throws Exception {
		Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry").getMethod("getInstance").invoke(null);
		Class cls = Class.forName("androidx.test.runner.lifecycle.Stage");
		return new java.util.ArrayList<Activity>((java.util.Collection<Activity>) monitor.getClass().getMethod("getActivitiesInStage", cls).invoke(monitor, Enum.valueOf(cls, stage)));
	}

	/** Android's URLConnection.getContent, which has no image handlers: every content type comes back as the stream. */
	static {
		try {
			java.net.URLConnection.setContentHandlerFactory(type -> new java.net.ContentHandler() {
				@Override
				public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}
}
