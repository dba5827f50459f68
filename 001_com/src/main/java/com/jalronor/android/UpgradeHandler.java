/*
 * Coordinates in-app upgrades. checkUpgrade decides from a server JSON reply and local timing
 * rules whether to prompt, and posts a UI task that calls showUpgradeDialog. That method builds
 * the dialog whose buttons start the download and install flow in the listener classes. The two
 * static dialog fields are shared by those listeners and tasks, which dismiss and null them.
 * cleanStaleApks deletes old downloaded APKs but spares the one recorded in
 * config_upgrade_apkpath.
 */
package com.jalronor.android;

import android.content.Context;
import android.os.Environment;

import com.moliexercise.android.R;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.player.PlayerManager;
import com.jalronor.android.view.widget.ButtonDialog;

import java.io.File;

import org.json.JSONObject;

public final class UpgradeHandler {	
	/**
	 * Current upgrade prompt; listeners set it to null when the user answers.
	 */
	static ButtonDialog upgradeDialog = null;
	/**
	 * Current download progress dialog; while null, the progress and dismiss tasks do nothing.
	 */
	static ButtonDialog downloadDialog = null;
	public static void cleanStaleApks() {
		// The recorded APK path is excluded from deletion in both folders.
		String apkPath = ServerSettings.getConfig("config_upgrade_apkpath", "");
		try {
			final File sdHome = Environment.getExternalStorageDirectory();
			// External storage is scanned only when readable and writable; each folder has its own
			// try, so a failure in one still lets the other be cleaned.
			if(sdHome.exists() && sdHome.canRead() && sdHome.canWrite()) 
			{
				File dirFile = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/download/.jalronor");
				if(dirFile.exists()) {
					File[] files = dirFile.listFiles(new ExternalStaleApkFilter(apkPath));
					if(files != null) {
						for(File file : files) {
							Utility.LogD("Duration","delete " + file.getAbsolutePath());
							Utility.deleteFile(file);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Context context = Utility.getContext();
			if(context != null) {
				// Internal files dir, where cache-mode downloads are written.
				File dirFile = new File(context.getFilesDir().getAbsolutePath());
				if(dirFile.exists()) {
					File[] files = dirFile.listFiles(new StaleApkFilter(apkPath));
					if(files != null) {
						for(File file : files) {
							Utility.LogD("Duration","delete " + file.getAbsolutePath());
							Utility.deleteFile(file);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showUpgradeDialog(final int version, final String msg, final String apkPath, final boolean force) {
		// Current context first, then the app context; with neither, nothing is shown and the
		// last-prompt time is not updated.
		Context context = Utility.getCurrentContext();
		if(context == null)
			context = Utility.getContext();
		if(context != null) {
			AnalyticsHelper.onEvent(context,"Upgrade_Dialog", String.valueOf(Utility.getVersionCode()));
			// Any open download or upgrade dialog is closed first so only one upgrade flow is on
			// screen.
			if(downloadDialog != null) {
				downloadDialog.dismiss();
				downloadDialog = null;
			}
			if(upgradeDialog != null) {
				upgradeDialog.dismiss();
				upgradeDialog = null;
			}
			// Button 1 always starts the install or download.
			upgradeDialog = new ButtonDialog(context, R.layout.dialog_upgrade_layout)
					.setTitleText(context.getString(R.string.dialog_upgrade_title, context.getString(R.string.app_name)))
					.setContentText(msg)
					.setButtonWithText(R.id.DialogButton1, R.string.dialog_upgrade_button1,new ApkInstallClickListener(apkPath, version));
			// Forced mode adds no other buttons, and its show listener opens the forced follow-up
			// prompt; optional mode adds postpone and ignore buttons.
			if(force)
				Utility.showDialog(upgradeDialog.show(new ForcedUpgradeClickListener(apkPath, version)));
			else
				Utility.showDialog(upgradeDialog.setButtonWithText(R.id.DialogButton2, R.string.dialog_upgrade_button2, new DismissUpgradeClickListener())
							.setButtonWithText(R.id.DialogButton3, R.string.dialog_upgrade_button3, new IgnoreVersionClickListener(version))
							.show(new UpgradeNextClickListener()));
			
			// Set only after a dialog is shown; checkUpgrade's interval checks read it.
			ServerSettings.setUpgradeLastTime(System.currentTimeMillis());
		}
	}
	
	/**
	 * Returns true when an upgrade dialog was posted. Optional checks are rate-limited; forced
	 * checks skip timing and the ignored-version test but still need upgrades enabled and a
	 * complete reply.
	 */
	public static boolean checkUpgrade(JSONObject object, boolean forceUpgrade) {
		boolean retCallback = false;
    	if(ServerSettings.isUpgradeEnabled())
    	{
    		if(!forceUpgrade) {
    			// No prompt while a player instance exists.
    			if(PlayerManager.getInstance() != null)
    				return retCallback;
    			// Interval in seconds, default 86400, which is one day.
    			int upgradeInterval = ServerSettings.getConfigInt("upgrade_interval_time", 86400);
    			// With a current context only the time since the last prompt counts: interval
    			// 86400 and a prompt 3600 s ago gives 3600 < 86400, so it returns false.
    			if(Utility.getCurrentContext() != null) {
    				long lastUpgradeTime = ServerSettings.getUpgradeLastTime();
    				if((System.currentTimeMillis() - lastUpgradeTime) / 1000 < upgradeInterval)
            			return retCallback;
    			}
    			else if(ServerSettings.shouldAutoUpgrade()){
    				long lastUpgradeTime = ServerSettings.getUpgradeLastTime();
    				long lastQuitTime = Utility.parseLong(ServerSettings.getConfig("config_lastquittime"));
        			if((System.currentTimeMillis() - lastUpgradeTime) / 1000 < upgradeInterval)
        				return retCallback;
        			if((System.currentTimeMillis() - lastQuitTime) / 1000 < upgradeInterval)
        				return retCallback;
    			}
    			else {
    				return retCallback;
    			}
    		}
    		
            try {
	            // A reply missing version, msg or url is ignored.
	            if(object != null && object.has("version") && object.has("msg") && object.has("url"))
	            {	            	
	               final int version = Utility.parseInt(object.get("version"));
	               final String msg = object.getString("msg");
	               final String url = object.getString("url");
	               
	               int minVersion = 0;
	               if(object.has("minVersion")) {
	            	   minVersion = Utility.parseInt(object.get("minVersion"));
	               }
	               // Adds channel, version code, version name and build type ordinal as a query;
	               // an empty url stays empty, which later blocks the optional dialog.
	               final String upgradeUrl = Utility.stringIsEmpty(url) ? url : url + String.format("?channel=%s&v=%d&vn=%s&bt=%d", 
	            		   ServerSettings.getMarketChannel(), Utility.getVersionCode(), Utility.getVersionName(), ServerSettings.getBuildType().ordinal());
	               final int code = Utility.getVersionCode();
	               // minVersion above the installed code forces the dialog even if version is not
	               // newer, was ignored or the url is empty: installed 40 with minVersion 42
	               // forces it.
	               if(minVersion > code) {
	            	   // counts as handled even if posting the dialog fails
	            	   retCallback = true;
	            	   Utility.runInUIThread(new ForcedUpgradeDialogTask(version, msg, upgradeUrl));	
	            	   return true;
	               }
	               
	               // The optional dialog needs a strictly newer version and a non-empty url.
	               if(version > code && !Utility.stringIsEmpty(upgradeUrl))
	               {
	            	   // Optional checks skip a version equal to config_ignoreversion; forced
	            	   // checks show it anyway.
	            	   if(!forceUpgrade) {
	            		   int ignoreVersion = ServerSettings.getConfigInt("config_ignoreversion", 0);	            					   
		            	   if(ignoreVersion == version)
		            		   return retCallback;
	            	   }
	                    
	            	   retCallback = true;
	            	   Utility.runInUIThread(new UpgradeDialogTask(version, msg, upgradeUrl));	
	               }	               
	            }
            }
            catch(Exception e){}
    	}
       
        // False when upgrades are disabled, a limit applies, the reply is incomplete or not newer,
        // or any step throws.
        return retCallback;
	}
}
