/*
 * The host's part, not the app's: the device's memory figures per process. On a device
 * ActivityManager.getProcessMemoryInfo gives one Debug.MemoryInfo for each pid asked; Robolectric's
 * gives null. This shadow (robolectric.properties "shadows") gives one per pid, with the figures
 * that Debug.getMemoryInfo gives on this host.
 */
package stubs;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class DeviceMemory extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Debug.getMemoryInfo(infos[i]);
		}
		return infos;
	}
}
