/*
 * The host's part, not the app's: the window system's surfaces. On a device a SurfaceView that is
 * attached to a shown window gets a surface, and its holder's callbacks hear surfaceCreated, then
 * surfaceChanged with the view's size and again on each resize. Robolectric's SurfaceView holder
 * never calls them; this shadow (robolectric.properties "shadows") does. It draws nothing, and
 * leaves GLSurfaceView alone: no GL renderer runs here.
 */
package stubs;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
	@Implementation
	protected void onAttachedToWindow() {
		final View view = realView;
		final FakeSurfaceHolder holder = getFakeSurfaceHolder();
		if (view instanceof GLSurfaceView)
			return;
		view.post(new Runnable() {
			public void run() {
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
					callback.surfaceCreated(holder);
				holder.emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
			}
		});
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				if (r - l != or - ol || b - t != ob - ot)
					holder.emitSurfaceChanged(PixelFormat.RGBX_8888, r - l, b - t);
			}
		});
	}
}
