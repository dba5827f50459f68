/*
 * Singleton that keeps the player's brightness level in a Brightness model, clamps every change
 * into 0 to the model's maximum and tells observers. adjustBrightness and applySavedBrightness
 * both funnel into setBrightness, which is the only place the model is written.
 */
package com.jalronor.android.view.player;

import android.app.Activity;
import android.provider.Settings;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.model.Brightness;
import com.jalronor.android.settings.ServerSettings;

/**
 * 播放器亮度控制器——管理屏幕亮度调节逻辑（单例）。
 * <p>
 * 亮度变化后通过 "notify_player_brightness_changed" 通知各组件（参数为档位和档位 * 10）。
 * <p>
 * 初始亮度来源：配置项 "config_brightness" 有值则用，否则按系统 "screen_brightness"（0~255）换算为档位。
 */
public final class BrightnessController {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static BrightnessController instance = null;
    private Brightness brightness = null;

    private BrightnessController() {
        this.brightness = new Brightness();
    }

    public static synchronized BrightnessController getInstance() {
        if (instance == null) {
            instance = new BrightnessController();
        }
        return instance;
    }

    /**
     * 按增量调节亮度；增量为 0 时仅发送通知。
     */
    public final void adjustBrightness(int delta) {
        if (this.brightness != null) {
            // A delta of 0 still notifies with the unchanged level, so observers still receive the
            // current level.
            int current = this.brightness.getCurrentBrightness();
            int next = current + delta;
            if (current != next) {
                // Not immediate, but notified; a level pushed past the maximum is clamped in
                // setBrightness and still notified.
                setBrightness(false, true, next);
            } else {
                ObserverManager.getInstance().notify(
                        "notify_player_brightness_changed",
                        Integer.valueOf(next), Integer.valueOf(next * 10));
            }
        }
    }

    /**
     * 应用保存的亮度设置。
     * <ul>
     *   <li>如果配置中有保存的亮度（>0），使用它并通知</li>
     *   <li>否则读取 Android 系统亮度作为初值，不通知</li>
     * </ul>
     */
    public final void applySavedBrightness(Activity activity) {
        if (this.brightness != null && activity != null) {
            // Zero, the default, or a negative value means nothing is saved.
            int savedBrightness = ServerSettings.getConfigInt("config_brightness", 0);

            if (savedBrightness > 0) {
                setBrightness(true, true, savedBrightness);
            } else {
                // 读取失败时默认 6
                int systemBrightness = 6;
                // Example: a system value of 128 gives 128 * 10 / 255 = 5, and 255 gives 10. If
                // the setting can't be read, 6 stays.
                try {
                    // 范围 0-255，映射到 0-10
                    systemBrightness = Settings.System.getInt(
                            activity.getContentResolver(), "screen_brightness") * 10 / 255;
                } catch (Exception e) {
                }
                // The initial system level is applied without notifying observers.
                setBrightness(true, false, systemBrightness);
            }
        }
    }

    /**
     * 设置亮度档位，超出 0 ~ 最大亮度范围时截断。
     *
     * @param notify     是否通知 observers
     * @param value      亮度档位
     */
    public final void setBrightness(boolean immediate, boolean notify, int value) {
        if (this.brightness != null) {
            if (value < 0) {
                value = 0;
            } else if (value > this.brightness.getMaxBrightness()) {
                value = this.brightness.getMaxBrightness();
            }

            this.brightness.setCurrentBrightness(immediate, value);
            if (notify) {
                // Observers receive the level and ten times it, e.g. level 7 sends 7 and 70.
                ObserverManager.getInstance().notify(
                        "notify_player_brightness_changed",
                        Integer.valueOf(value), Integer.valueOf(value * 10));
            }
        }
    }
}
