/*
 * Sends each file in the ad log directory by passing its text to HttpRequest.checkHttpConnected,
 * and deletes files that succeed or are empty. It needs network. Failed files stay for a later
 * run, and the run stops after the fourth failure.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class LogSendTask implements Runnable
{
	@Override
	public void run() 
	{
		if(!Utility.checkRealNetwork())return;
		File tmp = new File(ServerSettings.getAdLogPath());
		if(!tmp.exists()) {
			return;
		}
		String[] files = tmp.list();
		if(files == null || files.length == 0) {
			return;
		}
		int failCount = 0;
		for(String name : files) {
			String file = Utility.combinePath(tmp.getAbsolutePath(), name);
			String content = Utility.readFile(file);
			if(Utility.stringIsEmpty(content) || HttpRequest.checkHttpConnected(content)) {
				Utility.LogD("MoliLog", "sendLogSuccess: " + content);
				Utility.deleteFile(new File(file));
				continue;
			}
			Utility.LogD("MoliLog", "sendLogFail: " + content);
			failCount++;
			if(failCount > 3) {
				break;
			}
		}
	}
}
