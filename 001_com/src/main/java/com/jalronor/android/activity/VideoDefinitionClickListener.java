package com.jalronor.android.activity;

import android.view.View;

import com.jalronor.android.settings.ServerSettings;

/**
 * Stores the chosen definition as a string under config_videodefinition, the key buildCommonItems
 * reads back.
 */
final class VideoDefinitionClickListener implements View.OnClickListener {
	final CallbackActivity activity;
    final int definition;
    VideoDefinitionClickListener(CallbackActivity activity, int definition) {
        this.activity = activity; this.definition = definition;
    }

	@Override
	public final void onClick(View view) {
		ServerSettings.setConfig("config_videodefinition", String.valueOf(this.definition));
    }
}
