/*
 * Background loop that does one pass about every minute while it is active. Each pass refreshes
 * server settings, syncs plugins, flushes stats and logs, broadcasts the current time, refreshes
 * push tasks when the day changes, and starts CommonService or reports usage to it. Each periodic
 * task is throttled by its own last-run timestamp. The constructor either zeroes these timestamps
 * so every task is due at once, or sets them to now so the tasks wait. At startup the loop also
 * starts the remote server with a RemoteServerListener and compares the device clock with SNTP
 * time. isActive is checked between steps, and isFinished becomes true only after the loop exits.
 */
package com.jalronor.android;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.belnovio.android.net.remote.ServerListener;
import com.belnovio.android.net.remote.ServerManager;
import com.belnovio.android.net.util.SntpClient;
import com.belnovio.android.plugin.IPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.util.Calendar;
import java.util.List;

// 常规刷新服务线程
public final class CheckRefreshThread extends Thread
{

	public CheckRefreshThread(boolean resetClock)
	{
		super("CheckRefreshThread");
		// Priority 3 is below Thread.NORM_PRIORITY (5).
		setPriority(3);
		if(resetClock)
		{
			lastUpgradeTimeClock = 0L;
			lastPluginUpdateTimeClock = 0L;
			lastUsageRecordTimeClock = 0L;
			lastPingTimeClock = 0L;
			lastSettingTimeClock = 0L;
		} else
		{
			long now = System.currentTimeMillis();
			lastUpgradeTimeClock = now;
			lastPluginUpdateTimeClock = now;
			lastUsageRecordTimeClock = now;
			lastPingTimeClock = now;
			lastSettingTimeClock = now;
		}
		isLoop = false;
		isFinished = false;
		isActive = true;
	}

	/**
	 * Reads the top activity of the foreground task through getRunningTasks(1) and compares its
	 * package with the configured package name. An empty result or any thrown error gives false.
	 */
	static boolean isAppOnTop()
	{
        try
        {
        	ActivityManager am = (ActivityManager)Utility.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        	List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        	if(info != null && info.size() > 0)
            {
            	ComponentName topActivity = info.get(0).topActivity;
            	String packageName = topActivity.getPackageName();
        		if(ServerSettings.getPackageName().equals(packageName))
        		   return true;
            }
        }
        catch(Throwable throwable) { }
        return false;
	}
	
	public final void restartServer()
	{
		// Stops and then starts the server with the same listener instance.
		ServerManager.Instance.stop();
        ServerManager.Instance.start(serverListener);
	}

	public final boolean isFinished()
	{
		return isFinished;
	}

	public final boolean isRunning()
	{
		return isActive;
	}

	public final void run()
	{
		// Thread.run does nothing here because the thread was created without a Runnable.
		super.run();
		AppHelper.initializeApp();
		ServerManager.Instance.start(serverListener);
        long sntpTime = SntpClient.getNow();
        // A difference of more than one hour (3,600,000 ms) between the local clock and SNTP time
        // marks the clock as unverified.
        if ((Math.abs(System.currentTimeMillis()-sntpTime)) > 60*60*1000) {
            isTimeVerified = false;
        }
		int currentDay = -1;
		while(isActive)
		{
			if (!isLoop)
			{
				try
				{
					// Checked again from the second pass on. The first success resets the
					// analytics session, and after that isTimeVerified stays true.
					if (!isTimeVerified && ! isFirstLoop) {
						if((Math.abs(System.currentTimeMillis() - SntpClient.getNow())) < 60*60*1000)	{
							isTimeVerified = true;
							AnalyticsHelper.resetSession(Utility.getCurrentContext());
						}
					}
					if (!isActive)
						break;
					if (Utility.checkRealNetwork())
					{
						// Seconds between settings refreshes: 23 minutes by default when no
						// contexts are registered, 11 minutes otherwise.
						int interval = 11*60;
						if(Utility.getContextSize() == 0)
							interval = ServerSettings.getConfigInt("setting_interval_service", 23*60);
						else
							interval = ServerSettings.getConfigInt("setting_interval", 11*60);
						if((System.currentTimeMillis() - lastSettingTimeClock)/1000 > interval) {
							Utility.LogD("my", "refresh setting");
							lastSettingTimeClock = System.currentTimeMillis();
							ServerSettings.refreshSettings(false);
						}
					}
					if (!isActive)
						break;

					if (Utility.checkRealNetwork() && Utility.getContextSize() != 0) {
					//check update
					    long now = System.currentTimeMillis();
					    // Plugins are synced only between 60 and 180 s after the last settings
					    // refresh, and at most once a minute. With the 60-second sleep, this gives
					    // one or two sync passes per refresh.
					    if (((now - lastSettingTimeClock)/1000 > 60) && ((now - lastSettingTimeClock)/1000 < 180) &&  (now - lastPluginUpdateTimeClock)/1000 > 60)
					    {
							lastPluginUpdateTimeClock = now;
							final String[] pluginNames = {"dataplugin", "uiplugin", "video_parser", "P2P_Player"};
							for (int i=0; i<pluginNames.length; i++) {
								int version = ServerSettings.getConfigInt("plugin_version_" + pluginNames[i]);
								String url = ServerSettings.getConfig("plugin_url_" + pluginNames[i]);
								// A plugin is synced only when its version is positive and its URL
								// contains that version as text. For example, version 12 needs
								// "12" somewhere in the URL.
								if (version>0 && !Utility.stringIsEmpty(url) && url.contains(String.valueOf(version)))
								{
									IPlugin plugin = PluginFactory.single().create(pluginNames[i]);
									if (plugin!=null)
									{
										if (!plugin.isLoaded())
											plugin.reload();
										plugin.sync(version, url);
									}
								}

							}
							
					    }
					}
					if (!isActive)
						break;

					long now = System.currentTimeMillis();
					// Stats and logs are flushed at most once every 10 minutes.
					if((now - lastUsageRecordTimeClock)/1000 > 10*60)
					{
						lastUsageRecordTimeClock = System.currentTimeMillis();
						StatHelper.flush();
						LogHelper.sendLogsInBackground();
					}
				}
				catch (Exception exception)
				{
					LogHelper.log((new StringBuilder("CheckRefreshThread error:")).append(exception.getMessage()).toString(), LogLevel.error_level, LogCategory.common);
				}
			}
			if (!isActive)
				break;

            AppHelper.refreshFormattedDate();
            ObserverManager.getInstance().notify("notify_time_changed", null, AppHelper.getFormattedDate());

			int today = Calendar.getInstance().get(Calendar.DATE);
			// currentDay starts at -1, so the first pass only records the day and does not refresh
			// push tasks.
			if(currentDay != today)
			{
				if (currentDay>0 && Utility.getCurrentContext() != null)
					AliveTracker.refreshPushTasks();
				currentDay = today;
			}
			if (!isActive)
				break;

			// CommonService is started on the UI thread while no instance exists, and this is
			// tried again on every pass until one does.
			if (CommonService.getInstance() == null) {
				Utility.runInUIThread(new StartCommonServiceTask(this));
			} else {
				CommonService.getInstance().trackUsage();
			}

			if(isFirstLoop)
			    isFirstLoop = false;
			if (!isActive)
				break;

			try
			{
				// An interrupt is printed and the loop carries on, so interrupting the thread does
				// not stop it.
				Thread.sleep(60*1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		isFinished = true;
	}
    /**
     * Set false at startup only when the clock is more than an hour off.
     */
    private boolean isTimeVerified = true;
    private boolean isFirstLoop = true;
	/**
	 * When true, each pass skips the settings, plugin and stats block. The constructor sets it
	 * false.
	 */
	private boolean isLoop;
	private boolean isActive = true;
	private boolean isFinished;
	private long lastUpgradeTimeClock;
	private long lastPluginUpdateTimeClock;
	private long lastUsageRecordTimeClock;
	private long lastPingTimeClock;
	private long lastSettingTimeClock;
	/**
	 * One listener per thread instance, used both at startup and by restartServer.
	 */
	private ServerListener serverListener = new RemoteServerListener(this);
}
