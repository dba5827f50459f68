package com.belnovio.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.LibType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Utility {
	public static boolean DEBUG = false;
	public static boolean ACTIVATED = false;
	public static String SESSIONID_APP = null;
	public static String LAUNCHER_APP = null;

	private static final String TAG = "Utility";
	private static final List<String> MUSIC_EXTS = Arrays.asList("mp3", "wma", "wav", "flac", "aac", "ape", "m4a", "ogg", "amr", "mid", "midi", "mka", "ac3", "mp2", "ra");
	private static final List<String> SUBTITLE_EXTS = Arrays.asList("srt", "ass", "ssa", "smi", "sub", "idx", "vtt");

	private static Context context = null;
	private static final ArrayList<Context> contextList = new ArrayList<Context>();
	private static Handler mainHandler = null;
	private static Handler messageHandler = null;
	private static AppType appType = AppType.Unknown;
	private static LibType libType = null;

	private static final ThreadFactory daemonThreads = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Utility-background");
			t.setDaemon(true);
			return t;
		}
	};
	private static final ExecutorService backgroundPool = Executors.newFixedThreadPool(3, daemonThreads);
	private static final ExecutorService asyncPool = Executors.newCachedThreadPool(daemonThreads);
	private static final ExecutorService cachedPool = Executors.newCachedThreadPool(daemonThreads);

	private Utility() {
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static void addContext(Context ctx) {
		if (ctx == null)
			return;
		if (context == null)
			context = ctx.getApplicationContext();
		synchronized (contextList) {
			contextList.remove(ctx);
			contextList.add(ctx);
		}
	}

	public static void removeContext(Context ctx) {
		boolean empty;
		synchronized (contextList) {
			if (!contextList.remove(ctx))
				return;
			empty = contextList.isEmpty();
		}
		if (empty)
			ObserverManager.getInstance().notify("notify_context_empty", null, null);
	}

	public static Context getCurrentContext() {
		synchronized (contextList) {
			for (int i = contextList.size() - 1; i >= 0; i--) {
				Context ctx = contextList.get(i);
				if (!(ctx instanceof Activity) || !((Activity) ctx).isFinishing())
					return ctx;
			}
			return contextList.isEmpty() ? null : contextList.get(contextList.size() - 1);
		}
	}

	public static Collection<Context> getContextList() {
		synchronized (contextList) {
			return new ArrayList<Context>(contextList);
		}
	}

	public static int getContextSize() {
		synchronized (contextList) {
			return contextList.size();
		}
	}

	public static boolean hasContextFinishing() {
		synchronized (contextList) {
			for (Context ctx : contextList) {
				if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
					return true;
			}
		}
		return false;
	}

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		return mainHandler;
	}

	public static Handler getMessageHandler() {
		return messageHandler;
	}

	public static void setMessageHandler(Handler handler) {
		messageHandler = handler;
	}

	public static AppType getAppType() {
		return appType;
	}

	public static void setAppType(AppType type) {
		appType = type == null ? AppType.Unknown : type;
	}

	public static void runInUIThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			getMainHandler().post(r);
	}

	public static void postInUIThread(Runnable r, long delayMs) {
		getMainHandler().postDelayed(r, delayMs);
	}

	public static void runInBackground(Runnable r) {
		new RunnableAsyncTask(r).executeOnExecutor(backgroundPool);
	}

	public static void runInBackgroundAsync(Runnable r) {
		new RunnableAsyncTask2(r).executeOnExecutor(asyncPool);
	}

	public static void runInBackgroundOnNewCachedThreadPool(Runnable r) {
		cachedPool.execute(r);
	}

	public static void showDialog(final Dialog dialog) {
		if (dialog == null)
			return;
		runInUIThread(new Runnable() {
			public void run() {
				Context ctx = dialog.getContext();
				while (ctx instanceof ContextWrapper && !(ctx instanceof Activity))
					ctx = ((ContextWrapper) ctx).getBaseContext();
				if (dialog.isShowing() || (ctx instanceof Activity && ((Activity) ctx).isFinishing()))
					return;
				try {
					dialog.show();
				} catch (Exception e) {
					LogE(TAG, "showDialog: " + e);
				}
			}
		});
	}

	public static void LogD(String tag, String msg) {
		if (DEBUG)
			Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void LogE(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static boolean stringIsEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String checkNullString(String s) {
		return s == null ? "" : s;
	}

	public static String correctNullString(String s) {
		return s == null || "null".equals(s) ? "" : s;
	}

	public static boolean checkWebCacheStringIsEmpty(String s) {
		return stringIsEmpty(s) || "{}".equals(s) || "[]".equals(s);
	}

	private static Number parseNumber(Object o) {
		if (o instanceof Number)
			return (Number) o;
		String s = o == null ? "" : o.toString().trim();
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
		}
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static int parseInt(Object o) {
		return parseInt(o, 0);
	}

	public static int parseInt(Object o, int def) {
		Number n = parseNumber(o);
		return n == null ? def : n.intValue();
	}

	public static long parseLong(Object o) {
		Number n = parseNumber(o);
		return n == null ? 0 : n.longValue();
	}

	public static float parseFloat(Object o) {
		Number n = parseNumber(o);
		return n == null ? 0 : n.floatValue();
	}

	public static boolean parseBoolean(Object o) {
		return parseBoolean(o, false);
	}

	public static boolean parseBoolean(Object o, boolean def) {
		if (o instanceof Boolean)
			return (Boolean) o;
		if (o instanceof Number)
			return ((Number) o).intValue() != 0;
		String s = o == null ? "" : o.toString().trim();
		if ("true".equalsIgnoreCase(s) || "1".equals(s))
			return true;
		if ("false".equalsIgnoreCase(s) || "0".equals(s))
			return false;
		return def;
	}

	public static String joinString(String[] items, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; items != null && i < items.length; i++) {
			if (i > 0)
				sb.append(sep);
			sb.append(items[i]);
		}
		return sb.toString();
	}

	public static String bytesToString(byte[] data) {
		if (data == null)
			return "";
		int len = 0;
		while (len < data.length && data[len] != 0)
			len++;
		return new String(data, 0, len, Charset.forName("UTF-8"));
	}

	public static String getTimeString(int seconds) {
		if (seconds < 0)
			seconds = 0;
		int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	// A full swipe across the screen covers the whole video, or ten minutes of a longer one.
	public static int getPxPerSecond(int durationSec) {
		int width = context == null ? 1280 : context.getResources().getDisplayMetrics().widthPixels;
		return Math.max(1, width / Math.max(1, Math.min(durationSec, 600)));
	}

	public static int getSpeedSelectedIndex(String[] speeds, float rate) {
		int index = speeds == null ? 0 : speeds.length / 2;
		float best = Float.MAX_VALUE;
		for (int i = 0; speeds != null && i < speeds.length; i++) {
			float diff = Math.abs(parseFloat(speeds[i]) - rate);
			if (diff < best) {
				best = diff;
				index = i;
			}
		}
		return index;
	}

	public static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String encodeURI(String s) {
		return percentEncode(s, "-_.!~*'();/?:@&=+$,#");
	}

	public static String encodeURIComponent(String s) {
		return percentEncode(s, "-_.!~*'()");
	}

	private static String percentEncode(String s, String keep) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(Charset.forName("UTF-8"))) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || keep.indexOf(c) >= 0)
				sb.append(c);
			else
				sb.append(String.format("%%%02X", b & 0xff));
		}
		return sb.toString();
	}

	// Percent escapes only: a '+' stays, since the callers decode paths.
	public static String decode(String s) {
		if (s == null)
			return null;
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static boolean isHttpUrl(String url) {
		String s = url == null ? "" : url.trim().toLowerCase(Locale.US);
		return s.startsWith("http://") || s.startsWith("https://");
	}

	public static String getDomain(String url) {
		try {
			return new URL(url).getHost();
		} catch (Exception e) {
			return "";
		}
	}

	public static Object parseJSONObject(String json) {
		if (stringIsEmpty(json))
			return null;
		try {
			Object o = new JSONTokener(json.trim()).nextValue();
			return (o instanceof JSONObject || o instanceof JSONArray) ? o : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject toJSONObject(Map map) {
		return map == null ? new JSONObject() : new JSONObject(map);
	}

	public static Document getDocument(String xml) {
		if (stringIsEmpty(xml))
			return null;
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8"))));
		} catch (Exception e) {
			LogD(TAG, "getDocument: " + e);
			return null;
		}
	}

	public static Node getNode(Document doc, String tag) {
		NodeList list = doc == null ? null : doc.getElementsByTagName(tag);
		return list == null || list.getLength() == 0 ? null : list.item(0);
	}

	public static String combinePath(String dir, String name) {
		if (stringIsEmpty(dir))
			return checkNullString(name);
		if (stringIsEmpty(name))
			return dir;
		boolean a = dir.endsWith("/"), b = name.startsWith("/");
		return a && b ? dir + name.substring(1) : (a || b ? dir + name : dir + "/" + name);
	}

	public static boolean isFileExists(String path) {
		return !stringIsEmpty(path) && new File(path).exists();
	}

	public static String readFile(String path) {
		byte[] data = readFileBytes(path);
		return data == null ? null : new String(data, Charset.forName("UTF-8"));
	}

	private static byte[] readFileBytes(String path) {
		if (!isFileExists(path))
			return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return readAll(in);
		} catch (Exception e) {
			LogD(TAG, "readFile: " + e);
			return null;
		} finally {
			closeStream(in);
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toByteArray();
	}

	private static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}

	public static boolean saveFile(String path, String content) {
		return saveFile(path, content == null ? new byte[0] : content.getBytes(Charset.forName("UTF-8")));
	}

	public static boolean saveFile(String path, byte[] data) {
		if (stringIsEmpty(path) || data == null)
			return false;
		FileOutputStream out = null;
		try {
			File parent = new File(path).getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (Exception e) {
			LogD(TAG, "saveFile: " + e);
			return false;
		} finally {
			closeStream(out);
		}
	}

	public static boolean copyFile(String from, String to) {
		return copyFile(from, to, true);
	}

	// A folder is copied with all its content.
	public static boolean copyFile(String from, String to, boolean overwrite) {
		File src = new File(from), dst = new File(to);
		if (!src.exists())
			return false;
		if (src.isDirectory()) {
			dst.mkdirs();
			String[] names = src.list();
			boolean ok = true;
			for (int i = 0; names != null && i < names.length; i++) {
				File child = new File(src, names[i]);
				if (!child.getAbsolutePath().equals(dst.getAbsolutePath()))
					ok &= copyFile(child.getPath(), new File(dst, names[i]).getPath(), overwrite);
			}
			return ok;
		}
		if (dst.exists() && !overwrite)
			return false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			if (dst.getParentFile() != null)
				dst.getParentFile().mkdirs();
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			copyStream(in, out);
			return true;
		} catch (Exception e) {
			LogD(TAG, "copyFile: " + e);
			return false;
		} finally {
			closeStream(in);
			closeStream(out);
		}
	}

	public static boolean RenameFile(String from, String to) {
		File src = new File(from), dst = new File(to);
		if (!src.exists())
			return false;
		if (dst.exists())
			deleteFile(dst);
		if (src.renameTo(dst))
			return true;
		return copyFile(from, to, true) && deleteFile(src);
	}

	public static boolean deleteFile(File file) {
		return deleteFile(file, false);
	}

	// Deletes a file, or a folder with its content; keepFolder leaves the emptied folder itself.
	public static boolean deleteFile(File file, boolean keepFolder) {
		if (file == null || !file.exists())
			return false;
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteFile(children[i], false);
		return keepFolder && file.isDirectory() || file.delete();
	}

	// Deletes what in dir was last changed more than maxAgeMs ago.
	public static void clearFolder(String dir, long maxAgeMs) {
		File[] files = stringIsEmpty(dir) ? null : new File(dir).listFiles();
		long now = System.currentTimeMillis();
		for (int i = 0; files != null && i < files.length; i++) {
			if (now - files[i].lastModified() > maxAgeMs)
				deleteFile(files[i]);
		}
	}

	public static boolean unZipFile(String zipPath, String destDir) {
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipPath));
			String destPath = new File(destDir).getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(destDir, entry.getName());
				if (!f.getCanonicalPath().startsWith(destPath))
					continue;
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				try {
					copyStream(zin, out);
				} finally {
					closeStream(out);
				}
			}
			return true;
		} catch (Exception e) {
			LogD(TAG, "unZipFile: " + e);
			return false;
		} finally {
			closeStream(zin);
		}
	}

	public static boolean copyAssets(String asset, String dest, boolean overwrite) {
		if (context == null || (!overwrite && isFileExists(dest)))
			return false;
		InputStream in = null;
		try {
			in = context.getAssets().open(asset);
			return saveFile(dest, readAll(in));
		} catch (Exception e) {
			LogD(TAG, "copyAssets: " + e);
			return false;
		} finally {
			closeStream(in);
		}
	}

	public static void closeStream(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || stringIsEmpty(path))
			return false;
		String ext = getExtension(path).toLowerCase(Locale.US);
		Bitmap.CompressFormat format = ext.equals("jpg") || ext.equals("jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return bitmap.compress(format, 90, out) && saveFile(path, out.toByteArray());
	}

	public static String getExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String getFileName(String path) {
		if (path == null)
			return "";
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(slash + 1);
	}

	public static String getFileNameWithoutExt(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static String getVideoName(String path) {
		return getFileNameWithoutExt(path);
	}

	public static boolean isMusicExt(String ext) {
		return ext != null && MUSIC_EXTS.contains(ext.toLowerCase(Locale.US));
	}

	public static boolean isSubTitle(String ext) {
		return ext != null && SUBTITLE_EXTS.contains(ext.toLowerCase(Locale.US));
	}

	// The subtitle files beside a video, named "<video name>.<suffix>", as suffixes; the settings entry comes last.
	public static String[] getSubTitles(String videoPath, String settingsEntry) {
		if (stringIsEmpty(videoPath))
			return null;
		File dir = new File(videoPath).getParentFile();
		String name = getFileNameWithoutExt(videoPath);
		String[] files = dir == null ? null : dir.list(new SubtitleFileFilter(name.toLowerCase(Locale.getDefault())));
		if (files == null || files.length == 0)
			return null;
		ArrayList<String> subs = new ArrayList<String>();
		for (String f : files)
			subs.add(f.substring(name.length() + 1));
		Collections.sort(subs, new LocaleStringComparator());
		subs.add(settingsEntry);
		return subs.toArray(new String[0]);
	}

	public static String getSubTtileFullPath(String videoPath, String subTitle) {
		if (stringIsEmpty(videoPath) || stringIsEmpty(subTitle))
			return "";
		int slash = videoPath.lastIndexOf('/');
		String dir = slash < 0 ? "" : videoPath.substring(0, slash + 1);
		String name = getFileNameWithoutExt(videoPath);
		String[] files = stringIsEmpty(dir) ? null : new File(dir).list(new SubtitleFileFilter2(name.toLowerCase(Locale.getDefault())));
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].substring(name.length() + 1).equalsIgnoreCase(subTitle))
				return dir + files[i];
		}
		return dir + name + "." + subTitle;
	}

	// A subtitle file that is not UTF-8 is read as GBK and handed on as a UTF-8 copy in the cache folder.
	public static String convertSubTitle(String path) {
		byte[] data = readFileBytes(path);
		if (data == null || context == null)
			return path;
		try {
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return path;
		} catch (CharacterCodingException e) {
			String copy = combinePath(context.getCacheDir().getAbsolutePath(), "subtitle." + getExtension(path));
			return saveFile(copy, new String(data, Charset.forName("GBK"))) ? copy : path;
		}
	}

	private static NetworkInfo getActiveNetwork() {
		if (context == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// Connected, on a mobile network only when the "NetworkConfig" setting allows it.
	public static boolean checkNetwork() {
		NetworkInfo info = getActiveNetwork();
		if (info == null || !info.isConnected())
			return false;
		return info.getType() != ConnectivityManager.TYPE_MOBILE || BaseSetting.getConfigBoolean("NetworkConfig", true);
	}

	public static boolean checkRealNetwork() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static String getLocalMacAddress() {
		for (String name : new String[] {"eth0", "wlan0"}) {
			try {
				NetworkInterface ni = NetworkInterface.getByName(name);
				byte[] mac = ni == null ? null : ni.getHardwareAddress();
				if (mac == null || mac.length != 6)
					continue;
				StringBuilder sb = new StringBuilder();
				for (byte b : mac)
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
				return sb.toString();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static boolean isTV() {
		if (context == null)
			return false;
		UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		if (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
			return true;
		PackageManager pm = context.getPackageManager();
		return pm != null && (pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) || pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION));
	}

	private static String getSystemProperty(String key) {
		try {
			Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAliYunOS() {
		return !stringIsEmpty(getSystemProperty("ro.yunos.version"))
				|| String.valueOf(System.getProperty("java.vm.name")).toLowerCase(Locale.US).contains("lemur");
	}

	public static boolean isMiDevice() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || !stringIsEmpty(getSystemProperty("ro.miui.ui.version.name"));
	}

	public static PackageInfo getPackageInfo(Context ctx, String pkg) {
		try {
			return ctx.getPackageManager().getPackageInfo(pkg, 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getVersionCode() {
		PackageInfo info = context == null ? null : getPackageInfo(context, context.getPackageName());
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = context == null ? null : getPackageInfo(context, context.getPackageName());
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getMoliVersionName() {
		return getVersionName() + "." + getVersionCode();
	}

	public static String getAppMetedata(Context ctx, String key) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getSignMD5String() {
		try {
			Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signs == null || signs.length == 0)
				return "";
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(signs[0].toByteArray()))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static synchronized LibType getLibType() {
		if (libType == null) {
			String abi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
			abi = String.valueOf(abi).toLowerCase(Locale.US);
			String cpu = String.valueOf(readFile("/proc/cpuinfo")).toLowerCase(Locale.US);
			boolean vfp = cpu.contains("vfp");
			if (abi.startsWith("x86"))
				libType = LibType.Libx86;
			else if (abi.startsWith("arm64") || (abi.equals("armeabi-v7a") && cpu.contains("neon")))
				libType = LibType.Libv7aneon;
			else if (abi.equals("armeabi-v7a"))
				libType = cpu.contains("vfpv3") ? LibType.Libv7avfpv3 : LibType.Libv7a;
			else if (cpu.contains("armv6") || cpu.contains("(v6l)"))
				libType = vfp ? LibType.Libv6vfp : LibType.Libv6;
			else
				libType = vfp ? LibType.Libv5tevfp : LibType.Libv5te;
		}
		return libType;
	}

	public static String getLibSuffix() {
		switch (LibTypeSwitchMap.CASE_OF_LIB_TYPE[getLibType().ordinal()]) {
		case 1:
			return "_v7neon";
		case 2:
			return "_v7vfpv3";
		case 3:
			return "_v7";
		case 4:
			return "_v6vfp";
		case 5:
			return "_v6";
		case 6:
			return "_v5tevfp";
		case 7:
			return "_v5te";
		case 8:
			return "_x86";
		default:
			return "";
		}
	}

	public static void installApk(File file, Context ctx) {
		if (file == null || ctx == null || !file.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			LogE(TAG, "installApk: " + e);
		}
	}
}
