/*
 * Modes a list can be in, from None through channel and settings views.
 */
package com.jalronor.android.view;

public enum ListMode {
    None,
    LiveChannelCategory,
    LiveChannel,
    LiveChannelOpts,
    Settings,
    SettingOpts
}
