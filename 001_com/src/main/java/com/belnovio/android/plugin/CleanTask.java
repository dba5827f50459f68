package com.belnovio.android.plugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.TimerTask;

final class CleanTask extends TimerTask {
	final VideoParserPluginManager _manager;

	CleanTask(VideoParserPluginManager manager) {
		_manager = manager;
	}

	@Override
	public void run() {
		try {
			File[] files = new File(BaseSetting.getAppFilePath()).listFiles(_manager._filter);
			if (files != null) {
				for (File file : files) Utility.deleteFile(file);
			}
			PluginHelper.cleanOutputFolder(_manager._context);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
