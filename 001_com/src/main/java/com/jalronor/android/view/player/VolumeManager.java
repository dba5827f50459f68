/*
 * Process-wide holder of one Audio object, created on first use. It applies relative volume
 * changes clamped to 0..max and reports each result to observers.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.model.Audio;

//volume
public final class VolumeManager {
    private static VolumeManager instance = null;
    private Audio audio = null;

    private VolumeManager() {
        audio = new Audio();
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    /**
     * Example: current 3, max 15 and adjustment -5 give a target of -2, which is set as 0. A zero
     * adjustment sets nothing but still posts the notice with the current volume.
     */
    public final void adjustVolume(int adjustment) {
        if (audio != null) {
            int origin = audio.getCurrentVolume();
            int target = origin + adjustment;
            if (origin != target) {
                if (audio != null) {
                    if (target < 0) {
                        target = 0;
                    } else if (target > audio.getMaxVolume()) {
                        target = audio.getMaxVolume();
                    }
                    audio.setCurrentVolume(target);
                    ObserverManager.getInstance().notify("notify_player_volume_changed", target, audio.getProgress());
                }
            } else {
                ObserverManager.getInstance().notify("notify_player_volume_changed", target, audio.getProgress());
            }
        }
    }

    public final void notifyVolumeChanged() {
        if (audio != null) {
            audio.onVolumeChanged();
        }
    }
}
