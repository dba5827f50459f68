/*
 * Handles a launch that carries an "app" extra naming the MoliNetTest app, together with a video
 * definition text "vd" and a measured "speed". When the text matches one of the localized
 * definition names and differs from the configured definition, it shows a yes/no dialog on the
 * current app context, and "yes" hands the matched value to VideoDefinitionClickListener. The
 * activity has no UI of its own and always finishes at the end of onCreate, whether or not a
 * dialog was shown or an exception occurred.
 */
package com.jalronor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.common.AppType;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

public class CallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
		Intent intent = getIntent();
		String app = intent.getStringExtra("app");
		if(!Utility.stringIsEmpty(app) && app.equals(AppType.MoliNetTest.name()))
		{
			final String vd = intent.getStringExtra("vd");
			double speed = intent.getDoubleExtra("speed", 0.0);
			// A missing "vd" or a speed of zero or below, including the 0.0 default when the extra
			// is absent, skips the prompt entirely.
			if(!Utility.stringIsEmpty(vd) && speed > 0)
			{
				String vdTexts[] = getResources().getStringArray(R.array.setting_videodefinition);
				// Index i of setting_videodefinition pairs with index i here, so both must keep
				// the same order; for example, a vd equal to vdTexts[3] gives the HD ordinal.
				int vdValues[] = new int[] {
            			VideoDefinition.VideoDefinition_None.ordinal(),        			
            			VideoDefinition.VideoDefinition_BluRay.ordinal(),    
            			VideoDefinition.VideoDefinition_HD2.ordinal(),    
            			VideoDefinition.VideoDefinition_HD.ordinal(),    
            			VideoDefinition.VideoDefinition_SD.ordinal()  
				};
				int result = 0;
				for(int i=0; i < vdTexts.length; i++)
				{
					if(vd.equals(vdTexts[i]))
					{
						result = vdValues[i];
						// The dialog is built on Utility.getCurrentContext() rather than on this
						// activity, which calls finish right after.
						Context context = Utility.getCurrentContext();
						if(context != null)
						{
							int configVd = ServerSettings.getConfigInt("config_videodefinition", VideoDefinition.VideoDefinition_None.ordinal());
							// No prompt when the device already uses the matched definition.
							if(result != configVd)
							{
								ButtonDialog dialog = new ButtonDialog(context);
								dialog.setTitle(R.string.dialog_callback_cesu_title);
								dialog.setContentText(String.format(getString(R.string.dialog_callback_cesu_msg), speed, vd, vd));
								dialog.setButtonWithText(R.id.DialogButton1, R.string.yes, new VideoDefinitionClickListener(this, result));
								dialog.setButtonWithText(R.id.DialogButton2, R.string.no, null);
								Utility.showDialog(dialog.show((View.OnClickListener) null));
							}
						}
						// Only the first matching text is used.
						break;
					}
				}
			}
		}
		}catch(Exception e)
		{
			
		}
		// Runs after the try block whether it completed or threw.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
