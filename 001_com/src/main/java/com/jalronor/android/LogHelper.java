/*
 * Buffers formatted log lines per level and appends them to one file per level in the app log
 * directory, then uploads the finished files. log formats a line, and if the loglevel config holds
 * its level digit, enqueueLog adds it to pendingLogs. When a level has no batch in flushingLogs,
 * its pending lines move there and a LogFlushTask is scheduled; that task calls writeLevelFile,
 * which clears the batch when it ends so the next line can start another write. flush does the
 * same move for every free level and writes on the calling thread without uploading.
 */
package com.jalronor.android;

import android.util.SparseArray;

import com.belnovio.android.common.BuildType;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONStringer;

public final class LogHelper
{
	/**
	 * Lines waiting per level, keyed by LogLevel ordinal; used only inside the static synchronized
	 * methods.
	 */
	private static SparseArray<ArrayList<String>> pendingLogs = new SparseArray<ArrayList<String>>();
	/**
	 * Batch being written per level; while an entry exists, new lines for that level stay in
	 * pendingLogs.
	 */
	private static SparseArray<ArrayList<String>> flushingLogs = new SparseArray<ArrayList<String>>();
	// 当日志文件超过50KB时，不再向本地文件写入数据，发送到服务器
	private static final long maxLogFileLength = ServerSettings.getConfigInt("logfile_maxlength", 50);
	// 当日志时间超过设定秒数（p.s.5分钟=5*60，7天=7*24*3600）时，不再向本地文件写入数据，发送到服务器
	private static final long logFileInterval = ServerSettings.getConfigInt("logfile_interval", -1);
	/**
	 * Ordinal digits of the levels to keep; with the default "345", warning, error and assert
	 * lines are stored, while logInfo lines (ordinal 2) only reach Utility.LogD.
	 */
	private static final String logLevels = ServerSettings.getConfig("loglevel", "345");
	
	public static void uploadAllLevels()
	{
		// Each character is one ordinal, and the bounds check skips the digits 6 to 9.
		for(int i=0; i < logLevels.length(); i++) {
			int levelValue = Utility.parseInt(logLevels.substring(i,i+1));
			if(levelValue < LogLevel.values().length) {
				uploadLevelFiles(LogLevel.values()[levelValue]);
			}
		}
	}
	
	static void writeLevelFileFromTask(final LogLevel level) 
	{
		writeLevelFile(level, true);
	}
	
	/**
	 * Appends the level's batch to the file named in config_logfilename_<level>, and creates
	 * <level>_<millis> with a header when no name is set. Once the size or age limit is passed,
	 * the name is cleared so the next batch opens a new file, and if isUpload is set the finished
	 * files are uploaded.
	 */
	private static void writeLevelFile(final LogLevel level, boolean isUpload) 
	{
		int levelValue = level.ordinal();
		String configKey = "config_logfilename_" + level.name();
		ArrayList<String> pendingList = flushingLogs.get(levelValue);
		if(pendingList != null && pendingList.size() > 0) {
			boolean isNewFile = false;
			String filePath = ServerSettings.getAppLogPath();
			String fileName = ServerSettings.getConfig(configKey, "");
			if(Utility.stringIsEmpty(fileName)) {
				// The millisecond suffix is parsed back later as the file's start time for the age
				// check.
				fileName = level.name() + "_" + System.currentTimeMillis();
				ServerSettings.setConfig(configKey, fileName);
				isNewFile = true;
			}
			FileOutputStream fout = null;
			try {
				String fullFileName = Utility.combinePath(filePath, fileName);
				fout = new FileOutputStream(new File(fullFileName), true);
				OutputStreamWriter outWriter = new OutputStreamWriter(fout, "utf-8");
				BufferedWriter writer = new BufferedWriter(outWriter);
				if(isNewFile) {
					writer.write(String.format("file=%s,", fileName));
					String ipInfo = ServerSettings.getConfig("config_ipinfo");
					if(!Utility.stringIsEmpty(ipInfo)) {
						writer.write(ipInfo);
					}
					writer.newLine();
					writer.write("---------------------------------------");
					writer.newLine();
				}
				for(String content : pendingList) {
					writer.write(content);
					writer.newLine();
				}
				writer.flush();
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(fout != null) {
					try {
						fout.close();
					} catch (Exception e) {
					}
				}
			}
			boolean overSize = false;
			if(!Utility.stringIsEmpty(fileName)) {
				File file = new File(Utility.combinePath(filePath, fileName));
				if(file.exists()) {
					// The start time is the digits after the last underscore, so error_level_1000
					// gives 1000.
					long time = Utility.parseLong(fileName.substring(fileName.lastIndexOf("_") + 1));
					// With the default of 50, the size limit is passed above 51200 bytes. The age
					// limit is logFileInterval seconds, or -1 in Dev and Beta builds, and -1 is
					// also the default; at -1 any age of zero or more passes it.
					if(file.length() > (maxLogFileLength * 1024) || ((System.currentTimeMillis() - time) / 1000) > (ServerSettings.getBuildType() == BuildType.Dev || ServerSettings.getBuildType() == BuildType.Beta ? -1 : logFileInterval)) {
						// With the name cleared, uploadLevelFiles no longer skips this file.
						ServerSettings.setConfig(configKey, "");
						overSize = true;
					}
				}
			}
			if (overSize && isUpload) {
				uploadLevelFiles(level);
			}
		}
		// The entry is removed under the lock that enqueueLog and flush hold, and this happens
		// even when the batch was empty.
		synchronized(LogHelper.class) {
			flushingLogs.remove(levelValue);
		}
	}
	
	/**
	 * Uploads one file to the legacy URL with its last-modified time as the time parameter, and
	 * deletes it on success. It does nothing in DEBUG, without network or when the file is
	 * missing, and it ignores any exception.
	 */
	public static void uploadFile(File file) 
	{
		if(Utility.DEBUG)
			return;
		try {
			if(file == null || !file.exists() || !Utility.checkRealNetwork()) {
				return; 
			}
			Date date = new Date(file.lastModified());
			boolean ret = HttpRequest.uploadFile(file, ServerSettings.getLegacyLogUrl(file.getName()) + "&time=" + Utility.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));
			if(ret) {
				file.delete();
			}
		} 
		catch (Exception ex) {
		}
	}
	
	public static void logInfo(String content) 
	{
		log(content, LogLevel.info_level, LogCategory.common);
	}

	/**
	 * Each line starts a background write when its level has no write in progress. Otherwise the
	 * line waits in pendingLogs until a later call or flush finds the level free.
	 */
	private static synchronized void enqueueLog(String content, final LogLevel level) 
	{
		if(Utility.DEBUG)
			return;
		int key = level.ordinal();
		ArrayList<String> pendingList = pendingLogs.get(key);
		if(pendingList == null) {
			pendingList = new ArrayList<String>();
			pendingLogs.put(key, pendingList);
		}
		pendingList.add(content);
		int logCount = 1;
		ArrayList<String> flushList = flushingLogs.get(key);
		int pendingCount = pendingList.size();
		if(ServerSettings.getBuildType() == BuildType.Dev || ServerSettings.getBuildType() == BuildType.Beta) {
			logCount = 1;
		}
		if(pendingCount >= logCount && flushList == null) {
			// Because the batch is a copy, writeLevelFile can read it outside the lock while the
			// cleared pending list fills again.
			flushList = new ArrayList<String>(pendingList);
			flushingLogs.put(key, flushList);
			pendingList.clear();
			Utility.runInBackgroundAsync(new LogFlushTask(level));
		}
	}

	public static void log(final String content, final LogLevel level, LogCategory category) 
	{
		if(Utility.stringIsEmpty(content)) {
			return;
		}
		// The stored line has the form [yyyy-MM-dd HH:mm:ss category]content.
		final String logContent = String.format("[%s %s]%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), category.name(), content);
		Utility.LogD("MoliLog", logContent);
		// This is a substring test on the ordinal digit, so error_level is kept when the config
		// contains 4.
		if(logLevels.contains(String.valueOf(level.ordinal()))) {
			enqueueLog(logContent, level);
		}
	}

	public static void logError(String content, LogCategory category) {
		log(content, LogLevel.error_level, category);
	}

	/**
	 * Logs the pairs as one JSON object with string values; keys {a,b} with values {1,null} give
	 * {"a":"1","b":"null"}. Null arrays or unequal lengths log nothing.
	 */
	public static void logMap(final Object[] keys, final Object[] values, LogLevel level, LogCategory category) {
		if(keys == null || values == null || keys.length != values.length) {
			return;
		}
		JSONStringer builder = new JSONStringer();
		try {
			builder = builder.object();
			for(int i=0;i < keys.length;i++) {
				builder.key(String.valueOf(keys[i])).value(String.valueOf(values[i]));
			}
			builder = builder.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log(builder.toString(), level, category);
	}
	
	public static void uploadLogFiles() 
	{
		if(!Utility.checkRealNetwork())return;
		File folder = new File(ServerSettings.getAppLogPath());
		if(!folder.exists()) return;
		File[] files = folder.listFiles(new DumpFileFilter());
		if(files != null && files.length > 0) {
			for(File file:files) {
				uploadFile(file);
			}
		}
	}
	
	/**
	 * Uploads every file of the level except the one still named in config, deleting each file
	 * that uploads. It needs network and a current context, and it ignores errors.
	 */
	private static void uploadLevelFiles(final LogLevel level)
	{
		if(!Utility.checkRealNetwork() || (Utility.getCurrentContext() == null))return;
		try {
			File folder = new File(ServerSettings.getAppLogPath());
			if(!folder.exists()) return;
			File[] files = folder.listFiles(new LogFileFilter(level));
			if(files != null && files.length > 0) {
				String currentFile = ServerSettings.getConfig("config_logfilename_" + level.name(), "");
				for(File file:files) {
					if(file.getName().equalsIgnoreCase(currentFile)) continue;
					if(HttpRequest.uploadFile(file, ServerSettings.getLogUrl(file.getName()))) {
						file.delete();
					}
				}
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Levels that have a write in progress keep their lines pending for a later call.
	 */
	public static synchronized void flush() 
	{
		Utility.LogD("my", "MoliLogHelper flush");
		if(pendingLogs.size() > 0) {
			for(int i=0;i < pendingLogs.size(); i++) {
				int key = pendingLogs.keyAt(i);
				ArrayList<String> pendingList = pendingLogs.get(key);
				if(pendingList != null && pendingList.size() > 0) {
					ArrayList<String> flushList = flushingLogs.get(key);
					if(flushList == null) {
						flushList = new ArrayList<String>(pendingList);
						flushingLogs.put(key, flushList);
						pendingList.clear();
						writeLevelFile(LogLevel.values()[key], false);
					}
				}
			}
		}
	}

	public static void sendLogsInBackground() 
	{
		Utility.runInBackgroundAsync(new LogSendTask());
	}

}
