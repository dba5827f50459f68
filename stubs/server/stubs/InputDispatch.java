/*
 * The host's part, not the app's: Android's input dispatcher, which hands an injected input event
 * (Instrumentation.sendKeySync, as the remote-control listener uses) to the focused window on the
 * main thread. Robolectric's InputManagerGlobal drops injected events; this shadow
 * (robolectric.properties "shadows") delivers them to the newest window that has focus.
 */
package stubs;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;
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
			String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
			for (int i = names.length - 1; i >= 0; i--) {
				View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
				if (root != null && root.hasWindowFocus() && root.getViewRootImpl() != null) {
					root.getViewRootImpl().dispatchInputEvent(event);
					return true;
				}
			}
			return false;
		});
		new Handler(Looper.getMainLooper()).post(task);
		return task.get();
	}
}
