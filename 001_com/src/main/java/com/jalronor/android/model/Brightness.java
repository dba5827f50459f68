/*
 * Brightness holds a brightness level and its maximum, persists level changes to server config,
 * and formats the level as a label.
 */
package com.jalronor.android.model;

import android.content.Context;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

public class Brightness {
	private int maxBrightness = 10;
	private int currentBrightness = 0;

	public int getCurrentBrightness() {
		return currentBrightness;
	}

	public int getMaxBrightness() {
		return maxBrightness;
	}

	/**
	 * A value loaded from config (bFromConfig true) is not written back. Any other change is saved
	 * under "config_brightness".
	 */
	public void setCurrentBrightness(boolean bFromConfig,int currentBrightness) {
		this.currentBrightness = currentBrightness;
		if(!bFromConfig)
			ServerSettings.setConfig("config_brightness", ""+this.currentBrightness);
	}
	
	public void setMaxBrightness(int maxBrightness) {
		this.maxBrightness = maxBrightness;
	}

	@Override
	public String toString() {
		Context context = Utility.getContext();
		if (context != null) {
			// The level is multiplied by 10, so a level of 7 displays as 70.
			return String.format(context
					.getString(R.string.angleinfo_brightness_title),currentBrightness * 10);
		}
		return "";
	}
	
}
