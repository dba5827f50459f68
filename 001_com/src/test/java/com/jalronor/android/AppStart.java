package com.jalronor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not part of the default test run): starts the app as Android does,
 * prints the screen shown and saves it as target/start/*.png.
 * Properties:
 * - start.uri: a VIEW intent's URI instead of MAIN/LAUNCHER;
 * - start.entry: another entry point: activity:CLASS, service:CLASS (bound; prints the binder),
 *   broadcast:ACTION;
 * - start.keys: comma-separated key names (DPAD_DOWN, DPAD_CENTER, BACK, MENU...); the screen is
 *   printed after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		AppHost.noTouch();
		host.keysToDialogs = true;
		try {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			String uri = System.getProperty("start.uri", "");
			String entry = System.getProperty("start.entry", "");
			Activity activity;
			if (entry.startsWith("service:")) {
				Intent intent = new Intent().setComponent(new ComponentName(pkg, entry.substring(8)));
				Service service = Robolectric.buildService(Class.forName(entry.substring(8)).asSubclass(Service.class), intent).create().get();
				IBinder binder = service.onBind(intent);
				System.out.println("=== bound " + entry.substring(8) + ": " + (binder == null ? null : binder.getInterfaceDescriptor()));
				host.settle(1500);
				activity = host.follow();
			} else if (entry.startsWith("broadcast:")) {
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(entry.substring(10)).setPackage(pkg));
				host.settle(1500);
				activity = host.follow();
			} else {
				Intent intent;
				if (entry.startsWith("activity:")) {
					intent = new Intent().setComponent(new ComponentName(pkg, entry.substring(9)));
				} else if (uri.isEmpty()) {
					intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
					intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
				}
				activity = host.launch(intent);
			}
			host.settle(1500);
			show(activity, "0-start");
			int n = 0;
			for (String key : System.getProperty("start.keys", "").split(",")) {
				if (key.trim().isEmpty()) {
					continue;
				}
				host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
				host.settle(1000);
				// a screen that a key closed gives way to the one under it
				activity = host.finished();
				show(activity, ++n + "-" + key.trim());
			}
		} finally {
			host.stop();
		}
	}

	private static int toasts = 0;

	private static void show(Activity activity, String name) throws Exception {
		// Every toast shown since the last screen, newest last.
		java.util.List<Toast> shown = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			android.view.View view = shown.get(toasts).getView();
			System.out.println("=== toast: " + (view instanceof TextView ? ((TextView) view).getText() : ShadowToast.getTextOfLatestToast()));
		}
		if (activity == null) {
			System.out.println("=== " + name + ": no screen");
			return;
		}
		System.out.println("=== " + name + ": " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		System.out.print(AppHost.dump(activity.getWindow().getDecorView()));
		System.out.println("=== saved " + AppHost.savePng(activity, name).getPath());
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("=== dialog over the screen:");
			System.out.print(AppHost.dump(dialog.getWindow().getDecorView()));
		}
	}
}
