/*
 * The gesture a press is locked into; None until one is chosen.
 */
package com.jalronor.android.view.player;

public enum GestureMode {
    None,
    Volume,
    Brightness,
    ProgressBar,
    Drag,
    Zoom
}
