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

import com.belnovio.android.common.BaseSetting;
import com.umeng.message.PushAgent;

import java.net.InetAddress;
import java.net.Socket;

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
 * - start.extras: extras for the activity entry (name=value,name=value; 512.0 is a double);
 * - start.keys: comma-separated key names (DPAD_DOWN, DPAD_CENTER, BACK, MENU...); the screen is
 *   printed after each. KEY*N presses a key N times quickly; remote:KEY sends it through the LAN
 *   remote, as the phone app does; PUSH delivers start.push; ENTRY starts start.entry there, over
 *   the app started as the launcher does;
 * - start.push: a push message (JSON; {server} is the server stand-in) for the app's push handler,
 *   delivered where PUSH stands in start.keys, else once the app has started.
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
		// the LAN remote server on a free port, beside other runs on this machine
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			BaseSetting.setConfig("remote_port", String.valueOf(free.getLocalPort()));
		}
		try {
			String entry = System.getProperty("start.entry", "");
			String keys = System.getProperty("start.keys", "");
			java.util.List<String> names = java.util.Arrays.asList(keys.replace(" ", "").split(","));
			Activity activity = enter(host, names.contains("ENTRY") ? "" : entry);
			host.settle(1500);
			show(activity, "0-start");
			int n = 0;
			if (!System.getProperty("start.push", "").isEmpty() && !names.contains("PUSH")) {
				keys = "PUSH," + keys;
			}
			String[] list = keys.split(",");
			for (int k = 0; k < list.length; k++) {
				String key = list[k].trim();
				if (key.isEmpty()) {
					continue;
				}
				String name = key.replaceFirst("^remote:", "").replaceFirst("\\*\\d+$", "");
				int times = key.matches(".*\\*\\d+") ? Integer.parseInt(key.substring(key.lastIndexOf('*') + 1)) : 1;
				if (name.equals("ENTRY")) {
					activity = enter(host, entry);
				} else if (name.equals("PUSH")) {
					// the push server's part
					PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverMessage(System.getProperty("start.push").replace("{server}", host.server.host()));
				} else if (key.startsWith("remote:")) {
					// the phone app's part: a key down and up to the LAN remote server
					Socket socket = null;
					for (int i = 0; socket == null; i++) {
						// the app starts its server a moment after its first screen
						try {
							socket = new Socket(InetAddress.getLoopbackAddress(), BaseSetting.getConfigInt("remote_port", 9527));
						} catch (java.net.ConnectException e) {
							if (i == 50)
								throw e;
							host.settle(100);
						}
					}
					try {
						int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
						socket.getOutputStream().write(("{\"type\":\"KeyEvent\",\"code\":" + code + ",\"action\":0}\n{\"type\":\"KeyEvent\",\"code\":" + code + ",\"action\":1}\n").getBytes("UTF-8"));
						host.settle(300);
					} finally {
						socket.close();
					}
				} else {
					// a quick repeat at a person's pace
					for (int i = 1; i < times; i++) {
						host.send(KeyEvent.keyCodeFromString("KEYCODE_" + name));
						host.settle(100);
					}
					host.press(KeyEvent.keyCodeFromString("KEYCODE_" + name));
				}
				// after the last key, the app's timers (3 s for a key sequence) come due
				host.settle(k == list.length - 1 ? 3000 : 1000);
				// a screen that a key closed gives way to the one under it, or to one it started
				activity = host.finished();
				show(activity, ++n + "-" + key.replaceAll("[^\\w-]", "_"));
			}
		} finally {
			host.stop();
		}
	}

	/** Starts the app at the entry point, or as the launcher or a VIEW link does where it is empty. */
	private static Activity enter(AppHost host, String entry) throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		String uri = System.getProperty("start.uri", "");
		if (entry.startsWith("service:")) {
			Intent intent = new Intent().setComponent(new ComponentName(pkg, entry.substring(8)));
			Service service = Robolectric.buildService(Class.forName(entry.substring(8)).asSubclass(Service.class), intent).create().get();
			IBinder binder = service.onBind(intent);
			System.out.println("=== bound " + entry.substring(8) + ": " + (binder == null ? null : binder.getInterfaceDescriptor()));
			host.settle(1500);
			return host.follow();
		} else if (entry.startsWith("broadcast:")) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(entry.substring(10)).setPackage(pkg));
			host.settle(1500);
			return host.follow();
		}
		Intent intent;
		if (entry.startsWith("activity:")) {
			intent = new Intent().setComponent(new ComponentName(pkg, entry.substring(9)));
			for (String extra : System.getProperty("start.extras", "").split(",")) {
				if (extra.contains("=")) {
					String name = extra.substring(0, extra.indexOf('=')).trim(), value = extra.substring(extra.indexOf('=') + 1).trim();
					// a number with a point is a double, as the speed-test app sends its speed
					if (value.matches("-?\\d+\\.\\d*"))
						intent.putExtra(name, Double.parseDouble(value));
					else
						intent.putExtra(name, value);
				}
			}
		} else if (uri.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
			intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		}
		return host.launch(intent);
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
		android.view.View top = stubs.InputDispatch.topWindow();
		if (top != null && top != activity.getWindow().getDecorView()) {
			System.out.println("=== window over the screen:");
			System.out.print(AppHost.dump(top));
		}
	}
}
