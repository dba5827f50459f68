/*
 * Wraps a plugin package zip. Construction requires an existing regular file and parses its
 * "package.json" entry into a PluginManifest, throwing IllegalArgumentException when the entry is
 * absent or parsing yields null. doMain reopens the same zip, finds the entry named by the
 * manifest's main field and runs it through the given LuaEngine as chunk "main". Each method opens
 * its own ZipFile and closes it in finally, so no zip handle is kept between calls.
 */
package com.belnovio.android.util;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class LuaPackage {
	public static final String kPackageInfoName = "package.json";
	public static final String kLogTag = LuaPackage.class.getSimpleName();
	private File mFile = null;
	private PluginManifest mInfo = null;

	public LuaPackage(File dir) throws IOException{
		initial(dir);
	}

	public LuaPackage(String dir) throws IOException{
		if(Utility.stringIsEmpty(dir))
			throw new IllegalArgumentException("input file is null");
		initial(new File(dir));
	}

	private void initial(File dir) throws IOException{
		if(dir == null) {
			throw new IllegalArgumentException("input null");
		}
		if(!dir.exists() || !dir.isFile()) {
			throw new IllegalArgumentException("file not exists");
		}
		mFile = dir;

		ZipFile zip = null;
		try{
			zip = new ZipFile(mFile);
			ZipEntry infoEntry = zip.getEntry(kPackageInfoName);
			if(infoEntry != null)
				mInfo = PluginManifest.parse(
						zip.getInputStream(
									infoEntry));
		}finally{
			if(zip != null){
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This is checked after the zip is closed and is reached both when the entry is missing
		// and when parsing returns null.
		if(mInfo == null)
			throw new IllegalArgumentException("can not find or parse package info");
	}

	public boolean doMain(LuaEngine engine)
	{
		if(engine == null){
			throw new IllegalArgumentException("input engine null");
		}
		boolean retValue = false;
		ZipFile zip = null;
		try {
			zip = new ZipFile(mFile);
			ZipEntry main = zip.getEntry(mInfo.getMain());
			if(main == null){
				return false;
			}
			// If the engine is not opened, execInputStream throws IllegalStateException, which
			// escapes doMain; zip read errors are printed and give false.
			LuaScriptInfo info = engine.execInputStream(zip.getInputStream(main), "main");
			if(!info.isFinished()){
				Utility.LogE(kLogTag, info.result);
			}
			retValue = info.isFinished();
			
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(zip != null){
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retValue;
	}

	public String getFullPath(){
		return mFile.getAbsolutePath();
	}
	
	public PluginManifest getInfo(){
		return mInfo;
	}
	
}
