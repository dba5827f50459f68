/*
 * The host's part, not the app's: Android's input dispatcher, which hands an injected input event
 * (Instrumentation.sendKeySync, as the remote-control listener uses) to the focused window on the
 * main thread. Robolectric's InputManagerGlobal drops injected events; this shadow
 * (robolectric.properties "shadows") delivers them to the window on top (a dialog over its screen,
 * say), and gives that window the focus, as the window manager does.
 */
package stubs;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.util.concurrent.FutureTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false, minSdk = 34)
public class InputDispatch extends ShadowInputManagerGlobal {
	@Implementation
	protected boolean injectInputEvent(final InputEvent event, int mode) throws Exception {
		FutureTask<Boolean> task = new FutureTask<Boolean>(() -> {
			View top = topWindow();
			if (top == null)
				return false;
			if (!top.hasWindowFocus())
				top.getViewRootImpl().windowFocusChanged(true);
			top.getViewRootImpl().dispatchInputEvent(event);
			return true;
		});
		new Handler(Looper.getMainLooper()).post(task);
		return task.get();
	}

	/**
	 * The window that has the focus: the newest shown one that can take it, but a dialog or panel
	 * only while its activity is the newest one.
	 */
	public static View topWindow() {
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		View sub = null;
		for (int i = names.length - 1; i >= 0; i--) {
			View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
			WindowManager.LayoutParams params = root == null ? null : (WindowManager.LayoutParams) root.getLayoutParams();
			if (params == null || !root.isShown() || root.getViewRootImpl() == null || (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0)
				continue;
			if (params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				sub = sub == null ? root : sub;
			} else {
				return sub != null && ((WindowManager.LayoutParams) sub.getLayoutParams()).token == params.token ? sub : root;
			}
		}
		return sub;
	}
}
