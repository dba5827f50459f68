/*
 * Writes a gzip-compressed diagnostic report into a directory and returns the report's absolute
 * path, or null when an IOException occurs. The report begins with one comma-separated line of
 * key=value pairs describing the app, the user and the build. When a Context is available, a line
 * of system memory and a line of per-process memory follow. The whole logcat buffer comes last.
 */
package com.belnovio.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.format.Formatter;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.player.CpuInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * 日志收集记录
 */
public final class DiagnosticLogWriter {

	public static String dumpDiagnostics(String baseDir) {
		GZIPOutputStream fos = null;
		BufferedReader reader = null;
		try {
			File diaDir = new File(baseDir);
			// Missing parent directories are created so the file can be opened.
			if (!diaDir.exists()) {
				diaDir.mkdirs();
			}
			// A random UUID name keeps repeated dumps from overwriting each other.
			File file = new File(diaDir, UUID.randomUUID().toString()
					+ ".gz");
			fos = new GZIPOutputStream(new FileOutputStream(file));
			StringBuilder b = new StringBuilder();
			b.append("version=" + Utility.getVersionName());
			b.append(", uuid=" + BaseSetting.getMyUUID());
			b.append(", os=" + Build.VERSION.RELEASE);
			b.append(", device=android");
			b.append(", deviceid=" + BaseSetting.getDeviceID());
			b.append(", userid=" + BaseSetting.getUserID());
			b.append(", app=" + BaseSetting.getAppArg());
			b.append(", region=" + BaseSetting.getConfig("config_ipinfo", ""));
			b.append(", model=" + Build.MODEL);
			b.append(", buildboard=" + Build.BOARD);
			b.append(", buildbrand=" + Build.BRAND);
			b.append(", buildcpuabi=" + Build.CPU_ABI);
			b.append(", builddevice=" + Build.DEVICE);
			b.append(", builddisplay=" + Build.DISPLAY);
			// Build.FINGERPRINT is read inside a guard; if the field is absent at runtime, the
			// NoSuchFieldError is swallowed and the key is left out of the line.
			try {
				b.append(", buildfingerprint=" + Build.FINGERPRINT);
			} catch(NoSuchFieldError e) { }
			b.append(", buildhost=" + Build.HOST);
			b.append(", buildid=" + Build.ID);
			b.append(", buildmanufacturer=" + Build.MANUFACTURER);
			b.append(", buildproduct=" + Build.PRODUCT);
			b.append(", buildtags=" + Build.TAGS);
			b.append(", buildtype=" + Build.TYPE);
			b.append(", builduser=" + Build.USER);
			CpuInfo info = new CpuInfo();
			b.append(", cpuprocessor=" + info.getProcessor());
			b.append(", cpufeature=" + info.getFeatures());
			// getBytes uses the platform default charset, and the same holds for every later
			// write.
			fos.write(b.toString().getBytes());
			fos.write('\n');
			Context context = Utility.getContext();
			if (context != null) {
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				String str = null;
				// formatFileSize turns raw byte counts into readable sizes with units.
				str = String.format("sysmemoryinfo availMem=%s, totalMem=%s", 
						Formatter.formatFileSize(context, memoryInfo.availMem), 
						Formatter.formatFileSize(context, memoryInfo.totalMem));
				fos.write(str.getBytes());
				fos.write('\n');
				// Only the current pid is queried, so only the first entry is read; its fields are
				// in kilobytes.
				Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
				if (memoryInfos.length > 0) {
					str = String.format("memoryinfo pid=%d dalvikPrivateDirty=%dkb, dalvikPss=%dkb, dalvikSharedDirty=%dkb, nativePrivateDirty=%dkb, nativePss=%dkb, nativeSharedDirty=%dkb, otherPrivateDirty=%dkb, otherPss=%dkb, otherSharedDirty=%dkb", 
							android.os.Process.myPid(),
							memoryInfos[0].dalvikPrivateDirty,
							memoryInfos[0].dalvikPss,
							memoryInfos[0].dalvikSharedDirty,
							memoryInfos[0].nativePrivateDirty, 
							memoryInfos[0].nativePss, 
							memoryInfos[0].nativeSharedDirty,
							memoryInfos[0].otherPrivateDirty, 
							memoryInfos[0].otherPss, 
							memoryInfos[0].otherSharedDirty);
					fos.write(str.getBytes());
					fos.write('\n');
				}
			}
			// -d dumps the current log buffer and exits, which lets the read loop end; threadtime
			// adds date, time, pid and tid to each line.
			Process process = Runtime.getRuntime().exec("logcat -d -v threadtime");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				fos.write(line.getBytes());
				fos.write('\n');
			}
			// Closing here, before the path is returned, finishes the gzip trailer; the second
			// close in the finally block has no further effect.
			reader.close();
			fos.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) { }
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) { }
			}
		}
	}
}
