/*
 * Loads plugin code at run time with DexClassLoader and creates objects from it. getClassLoader
 * prefers a downloaded plugin file over the bundled one and writes optimized output into a fresh
 * timestamp-named folder under the cache's dex directory, trying up to three times;
 * cleanOutputFolder later deletes those folders. loadClass and getInstance turn a loader into
 * instances through reflection, and findNativeLib resolves a native library either through the
 * loader or from an internal folder. Class-loader and class-lookup failures are printed and
 * reported to analytics until the shared counter mErrorTimes passes five.
 */
package com.belnovio.android.plugin;

import android.content.Context;
import android.os.Build;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.session.CdnEventType;
import com.belnovio.android.session.PluginEventCode;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class PluginHelper {
	public static final String kTag = PluginHelper.class.getName();
	/**
	 * Relative to the app's files directory; findNativeLib looks for lib<name>.so here when it is
	 * not given a DexClassLoader.
	 */
	public static final String kDefaultNativelibPath = "/plugin/lib";
	public static final String kDefaultDownloadExtension = ".download";
	

	/**
	 * With a DexClassLoader, uses that loader's own library search. Otherwise it creates
	 * files/plugin/lib if needed and returns the absolute path of lib<name>.so only if that file
	 * exists, else null; libname "foo" becomes libfoo.so.
	 */
	public static String findNativeLib(String libname, ClassLoader classLoader, Context context) {
		String path = null;
		if(classLoader != null && classLoader instanceof DexClassLoader) {
			path = ((DexClassLoader)classLoader).findLibrary(libname);
		}
		else {
			//load from internal store
			File f = new File(context.getFilesDir().getPath(), kDefaultNativelibPath);
			if(!f.exists()) {
				f.mkdirs();
			}
			String splitname = "lib"+libname+".so";
			f = new File(f, splitname);
			if(f.exists()) {
				path = f.getAbsolutePath();
			}
		}
		return path;
	}
	public static void cleanOutputFolder(final Context context)
	{
		try
		{
			File dexDir = new File(Utility.combinePath(context.getCacheDir().getAbsolutePath(), "dex"));
			if(!dexDir.exists()) return;
			
			File[] subDirs = dexDir.listFiles();
			if(subDirs == null) return;
		
			long current = System.currentTimeMillis();
			for(File dirItem : subDirs)
			{
				// Folder names are the millisecond timestamps written by getOutputFolder; because
				// of Math.abs, folders dated more than a day ahead of the clock are deleted as
				// well.
				if(Math.abs(current - Utility.parseLong(dirItem.getName())) > 24 * 3600 *1000) //if the folder is older than one day, delete it
				{
					Utility.deleteFile(dirItem);
				}
			}
		}
		catch(Throwable e)
		{
			// Any error from listing, parsing or deleting is printed and reported, and the caller
			// continues normally.
			e.printStackTrace();
			AnalyticsHelper.reportError(Utility.getContext(), e);
		}
	}

	/**
	 * A downloaded plugin counts as valid when Utility.isFileExists reports that the path exists.
	 */
	public static boolean validDownloadedPlugin(String name) {
		return Utility.isFileExists(name);
	}

	/**
	 * Uses the downloaded copy plc if it exists and is valid, else the bundled pl, else returns
	 * null; opf receives the optimized dex. From Gingerbread on, the app's native library
	 * directory is the library search path; on older versions none is given.
	 */
	private static final DexClassLoader getClassLoader(Context context, File pl, File plc, File opf) {
		DexClassLoader dc = null;
		if(plc.exists() && validDownloadedPlugin(plc.getAbsolutePath())) { //try to load downloaded plugin
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				dc = new DexClassLoader(plc.getAbsolutePath(), opf
						.getAbsolutePath(), context.getApplicationInfo().nativeLibraryDir , context.getClassLoader());
			}else{
				dc = new DexClassLoader(plc.getAbsolutePath(), opf
						.getAbsolutePath(), null, context.getClassLoader());
			}
		}
		else if(pl.exists()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				dc = new DexClassLoader(pl.getAbsolutePath(), opf
					.getAbsolutePath(), context.getApplicationInfo().nativeLibraryDir, context.getClassLoader());
			}else{
				dc = new DexClassLoader(pl.getAbsolutePath(), opf
						.getAbsolutePath(), null, context.getClassLoader());
			}
		}
		return dc;
	}
	
	/**
	 * Chooses the file the same way as the other overload, but passes the caller's library search
	 * path unchanged.
	 */
	private static final DexClassLoader getClassLoader(Context context, File pl, File plc, String nativeLibPath, File opf) {
		DexClassLoader dc = null;
		if(plc.exists() && validDownloadedPlugin(plc.getAbsolutePath())) { //try to load downloaded plugin
			dc = new DexClassLoader(plc.getAbsolutePath(), opf
						.getAbsolutePath(), nativeLibPath, context.getClassLoader());
		}
		else if(pl.exists()) {
			dc = new DexClassLoader(pl.getAbsolutePath(), opf
						.getAbsolutePath(), nativeLibPath, context.getClassLoader());
		}
		return dc;
	}
	
	/**
	 * Shared by every method here and never reset, so analytics reports stop for the whole process
	 * once five errors have been counted.
	 */
	private static int mErrorTimes = 0;
	
	/**
	 * Each attempt asks getOutputFolder for a new timestamped folder, so failed attempts can leave
	 * several folders for cleanOutputFolder to remove. When neither plugin file exists, the result
	 * is null and nothing is reported, because no exception was thrown.
	 */
	public static final ClassLoader getClassLoader(Context context,
			File plugin, File pluginCache) 
	{
		DexClassLoader dc = null;
		Exception e = null;
		for(int i = 0; i < 3; i++)
		{
			try{
				dc = getClassLoader(context, plugin, pluginCache, getOutputFolder(context));
			}
			catch(Exception e2)
			{
				e = e2;
				e.printStackTrace();
			}
			if(dc != null) break;
		}
		// Only the last exception is reported.
		if(dc == null && e != null)
		{
			if(Utility.getContext() != null && ++mErrorTimes <= 5)
				AnalyticsHelper.reportError(Utility.getContext(), e);
		}
		return dc;
	}
	public static final ClassLoader getClassLoader(Context context, File plugin, File pluginCache, String nativeLibPath) {
		DexClassLoader dc = null;
		Exception e = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			// The caller's path is appended after the app's native library directory, joined by
			// File.pathSeparator, so both directories are searched.
			nativeLibPath = context.getApplicationInfo().nativeLibraryDir + File.pathSeparator + nativeLibPath;
		}
		for(int i = 0; i < 3; i++)
		{
			try{
				dc = getClassLoader(context, plugin, pluginCache, nativeLibPath, getOutputFolder(context));
			}
			catch(Exception e2)
			{
				e = e2;
				e.printStackTrace();
			}
			if(dc != null) break;
		}
		
		if(dc == null && e != null)
		{
			if(Utility.getContext() != null && ++mErrorTimes <= 5)
				AnalyticsHelper.reportError(Utility.getContext(), e);
		}
		return dc;
	}
	
	/**
	 * Throws IllegalArgumentException for a null loader or an empty name. Otherwise returns the
	 * class, or null after a ClassNotFoundException or ClassCastException has been logged and
	 * reported.
	 */
	public static final Class loadClass(ClassLoader loader, String name) {
		if(loader == null || Utility.stringIsEmpty(name)) throw new IllegalArgumentException("class loader or class name  null");
		Class cls = null;
		try {
			cls = loader.loadClass(name);
		}
		catch (ClassCastException cc) {
			Utility.LogE(kTag, "can not cast type ");
			cc.printStackTrace();
			if(++mErrorTimes <= 5 && Utility.getContext() != null)
				AnalyticsHelper.reportError(Utility.getContext(), cc);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			if(++mErrorTimes <= 5 && Utility.getContext() != null)
				AnalyticsHelper.reportError(Utility.getContext(), e);
		}
		return cls;
	}
	
	/**
	 * First tries the public constructor whose declared types equal the arguments' runtime
	 * classes, typing null arguments as Object; if none matches, findConstructor picks a
	 * compatible one. Any reflection failure, including a constructor that throws, is printed and
	 * null is returned.
	 */
	public static final Object getInstance(Class cls, Object... params) {
		Object o = null;
		
		Constructor c = null;
		try 
		{
			int i = 0;
			int count = params == null ? 0 : params.length;
			Class[] types = new Class[count];
			for(; i < count; i++)
			{
				Object ti = params[i];
				if(ti == null) 
				{
					types[i] = Object.class;
				}
				else
				{
					types[i] = ti.getClass();
				}
			}
			try {
				// getConstructor needs exact types, so an argument of 5 gives [Integer.class],
				// which does not match a constructor declared (int) or (Object); the fallback
				// below handles such cases.
				c = cls.getConstructor(types);
			}
			catch (NoSuchMethodException nsme) {
				c = findConstructor(cls, params);
			}
			if(c != null){
				c.setAccessible(true);
				o = c.newInstance(params);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
		return o;
	}
	/**
	 * Returns the first public constructor, in getConstructors order, with the same parameter
	 * count and with every parameter accepting its argument. A null argument fits any
	 * non-primitive type, and a primitive parameter is checked against its wrapper class. For
	 * example, (int, String) accepts {5, null}, but (int, long) does not.
	 */
	private static Constructor findConstructor(Class cls, Object[] params) {
		int count = params == null ? 0 : params.length;
		for (Constructor k : cls.getConstructors()) {
			Class[] pt = k.getParameterTypes();
			if (pt.length != count) continue;
			boolean ok = true;
			for (int j = 0; j < count && ok; j++) {
				Object v = params[j];
				ok = v == null ? !pt[j].isPrimitive() : boxed(pt[j]).isInstance(v);
			}
			if (ok) return k;
		}
		return null;
	}

	/**
	 * Maps a primitive class to its wrapper so that isInstance can test a boxed argument; any
	 * other class is returned unchanged.
	 */
	private static Class boxed(Class p) {
		if (p == int.class) return Integer.class;
		if (p == long.class) return Long.class;
		if (p == boolean.class) return Boolean.class;
		if (p == double.class) return Double.class;
		if (p == float.class) return Float.class;
		if (p == char.class) return Character.class;
		if (p == byte.class) return Byte.class;
		if (p == short.class) return Short.class;
		return p;
	}

	public static int loadCount = 0;
	
	/**
	 * Returns a new folder dex/<current millis> under the cache directory, falling back to the
	 * same layout under BaseSetting.getTempPath(), and then to the temp path itself. Each fallback
	 * logs a PluginFolderFailed event, and the method still returns the last choice even when it
	 * does not exist.
	 */
	public static File getOutputFolder(Context context)
	{
		File f = new File(Utility.combinePath(context.getCacheDir().getAbsolutePath(), "dex/" + String.valueOf(System.currentTimeMillis())));
		if(!f.exists())
		{
			if(!f.mkdirs())
			{
				AnalyticsHelper.onEvent(context, "PluginFolderFailed", "cache");
				f = new File(Utility.combinePath(BaseSetting.getTempPath(), "dex/" + String.valueOf(System.currentTimeMillis())));
				if(!f.exists())
				{
					if(!f.mkdirs())
					{
						AnalyticsHelper.onEvent(context, "PluginFolderFailed", "temp");
						f = new File(BaseSetting.getTempPath());
						if(!f.exists())
						{
							AnalyticsHelper.onEvent(context, "PluginFolderFailed", "root");
						}
					}
				}
			}
		}
		if(!f.exists())
		{
			long availablespace = 0;
			try{
				availablespace = context.getFilesDir().getUsableSpace() / 1024 / 1024;
			}
			catch(Throwable t){}
			
			// Free space is counted in whole megabytes: below 50 reports noexist_1, 50 to 99
			// reports noexist_2, and anything higher reports noexist_0. If getUsableSpace throws,
			// the value stays 0 and noexist_1 is reported.
			AnalyticsHelper.onEvent(context, "PluginFolderFailed", availablespace < 50 ? "noexist_1" : (availablespace < 100 ? "noexist_2" : "noexist_0"));
		}
		return f;
	}
	/**
	 * Wraps the arguments in a PluginEventTask and runs it in the background, so the caller does
	 * not wait for it.
	 */
	public static void onPluginEvent(CdnEventType type, PluginEventCode code, String path, long effectTime, long duration) {
		Utility.runInBackgroundAsync(new PluginEventTask(code, path, effectTime, duration, type));
	}
}
