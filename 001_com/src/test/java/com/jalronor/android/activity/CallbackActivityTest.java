package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.model.VideoDefinition;
import com.jalronor.android.AppHost;
import com.jalronor.android.settings.ServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class CallbackActivityTest {
	@Test
	public void aSpeedTestResultOffersToSwitchTheDefinitionOnTheCurrentScreen() throws Exception {
		BaseSetting.resetSettings();
		AppHost host = new AppHost();
		try {
			Context app = RuntimeEnvironment.getApplication();
			MainActivity main = (MainActivity) host.launchApp();
			ServerSettings.setConfig("config_videodefinition", String.valueOf(VideoDefinition.VideoDefinition_None.ordinal()));
			// Another app starts the callback with its result; "HD" is the fourth label.
			Intent result = new Intent().setClassName(app, CallbackActivity.class.getName())
					.putExtra("app", "MoliNetTest").putExtra("vd", "HD").putExtra("speed", 512.0);
			CallbackActivity callback = (CallbackActivity) host.launch(result);
			assertTrue(callback.isFinishing());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Your speed is 512.0 KB/s, which suits HD. Switch the default definition to HD?",
					((TextView) dialog.findViewById(R.id.DialogContentText)).getText().toString());
			dialog.findViewById(R.id.DialogButton1).performClick();
			assertEquals(VideoDefinition.VideoDefinition_HD.ordinal(), ServerSettings.getConfigInt("config_videodefinition", -1));
		} finally {
			host.stop();
		}
	}
}
