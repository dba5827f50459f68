package com.jalronor.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the default test run): starts the app at its launcher
 * activity as Android does, prints the screen shown and saves it as target/start/*.png.
 * Properties: start.uri (a VIEW intent's URI instead of MAIN), start.keys (comma-separated key
 * names such as DPAD_DOWN,DPAD_CENTER,BACK,MENU; the screen is printed after each).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		try {
			String uri = System.getProperty("start.uri", "");
			Intent intent;
			if (uri.isEmpty()) {
				intent = RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
				intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
			}
			Activity activity = host.launch(intent);
			host.settle(1500);
			show(activity, "0-start");
			int n = 0;
			for (String key : System.getProperty("start.keys", "").split(",")) {
				if (key.trim().isEmpty()) {
					continue;
				}
				activity = host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
				host.settle(1000);
				show(activity, ++n + "-" + key.trim());
			}
		} finally {
			host.stop();
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("=== " + name + ": " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		System.out.print(AppHost.dump(activity.getWindow().getDecorView()));
		System.out.println("=== saved " + AppHost.savePng(activity, name).getPath());
	}
}
