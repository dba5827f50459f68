package com.belnovio.android.util;

import com.belnovio.android.plugin.LuaLibManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/********************************************  
 * 文件名称: LuaEngine.java 
 * 功能说明: 插件解析执行者
 ********************************************/
public class LuaEngine {
	/**
	 * lua在执行函数后,返回的标识;
	 */
	public static final int LUA_OK      = 0;
	public static final int LUA_YIELD   = 1;
	public static final int LUA_ERRRUN  = 2;
	public static final int LUA_ERRSYNTAX  = 3;
	public static final int LUA_ERRMEM  = 4;
	public static final int LUA_ERRERR  = 5;

	/**
	 * 保存已经加载的插件名称;
	 */
    private static final List kLoadedPkg = new ArrayList();
    /**
     * 本地库是否已经加载;
     */
    private static boolean _nativeLibLoaded = false;
    /**
     * 每个线程的引擎实例;
     */
    private static ThreadLocal _localThreadData = new ThreadLocal();
    /**
     * 本地引擎句柄,0表示未开启;
     */
	private int mLuaHandler = 0;

	/**
	 *@param filename
	 *@param path
	 *添加插件包文件,已添加过的直接返回true;
	 */
	public static synchronized boolean addPkg(String filename, String path){
		// Until globalInitial has loaded the native library, nothing is recorded and false is
		// returned.
		if(!preLoadCheck()){return false;}
		// Packages are tracked by filename only, so the same name with a different path is not
		// added again.
		if(kLoadedPkg.contains(filename)){return true;}
		if(!addZip(path)){return false;}
		kLoadedPkg.add(filename);
		return true;
	}

	/**
	 *@param path
	 *添加文件路径;
	 */
	public static native boolean addZip(String path);
	/**
	 *@param luaHandler
	 *关闭插件引擎;
	 */
	private static native void closeEngine(int luaHandler);
	/**
	 *@param luaHandler
	 *@param path
	 *加载文件;
	 */
	private static native int doFile(int luaHandler, String path);
    /**
     *@return
     *获得当前线程的插件引擎,不存在则创建然后返回;
     */
    public static synchronized LuaEngine getCurrent(){
        // Engines are kept per thread, and each thread holds its own native handle.
        LuaEngine data = (LuaEngine)_localThreadData.get();
        if(data != null){return data;}
        data = new LuaEngine();
        // When opening fails, nothing is cached and null is returned, so the next call on this
        // thread tries again.
        if(!data.open()){return null;}
        _localThreadData.set(data);
        return data;
    }
	/**
	 *@param luaHandler
	 *获得插件执行后的结果;
	 */
	private static native String getResult(int luaHandler);
	/**
	 *@return
	 *本地库初始化;
	 */
	public static synchronized boolean globalInitial()
	{
		// After a successful load this is not retried; after a failure each call tries again.
		if(!_nativeLibLoaded){
			try{
				// A missing or unloadable native library surfaces as UnsatisfiedLinkError and
				// becomes false instead of crashing.
				_nativeLibLoaded = LuaLibManager.loadLib();
			}catch(UnsatisfiedLinkError e){
				_nativeLibLoaded = false;
			}
		}
		return _nativeLibLoaded;
	}
	/**
	 *@param dir
	 *初始化崩溃报告;
	 */
    public static native void initCrashReport(String dir);
	/**
	 *@param luaHandler
	 *@param buf
	 *@param offset
	 *@param length
	 *加载于内存中的字符流;
	 */
	private static native int loadBuffer(int luaHandler, byte[] buf, int offset, int length);
	/**
	 *@param luaHandler
	 *@param inputstream
	 *@param chunkName
	 *加载输入流;
	 */
	public static native int loadInputStream(int luaHandler, Object inputstream, String chunkName);
	/**
	 *@return
	 *引擎正常开启时,返回句柄;
	 */
	private static native int openEngine();
	/**
	 *@param luaHandler
	 *@return
	 *执行已加载的代码块;
	 */
	private static native int pcall(int luaHandler);
	/**
	 *@param luaHandler
	 *@param funcname
	 *@param params
	 *调用lua的函数;
	 */
	private static native int pcallFunction(int luaHandler, String funcname, String params);
	/**
	 *@return
	 *本地库是否已加载;
	 */
	private static boolean preLoadCheck()
	{
		return _nativeLibLoaded;
	}
	/**
	 *@param path
	 *移除文件路径;
	 */
	public static native void removeZip(String path);
	/**
	 *关闭并移除当前线程中使用的引擎;
	 */
	public static synchronized void tryRemoveCurrent()
    {
        LuaEngine data = (LuaEngine)_localThreadData.get();
        if(data != null){
            // The native handle is freed first; only dropping the ThreadLocal entry would leave it
            // to finalize.
            data.close();
            _localThreadData.remove();
        }
    }
	/**
	 *@param funcName
	 *@param params
	 *@return
	 *调用脚本中的函数并获得返回值;
	 */
	public LuaScriptInfo callFunction(String funcName, String params){
		// A handle of 0 means the engine was never opened or is already closed.
		if(!this.isOpened()) {
			throw new IllegalStateException("must open engine first.");
		}   
		LuaScriptInfo info = new LuaScriptInfo(this);
		info.status = pcallFunction(mLuaHandler, funcName, params);
		info.result = getResult(mLuaHandler);
		return info;
	}
	/**
	 * 关闭引擎;
	 */
	public void close()
	{
		// Zeroing the handle makes close repeatable, so finalize after an explicit close does not
		// close the engine twice.
		if(mLuaHandler != 0){
			closeEngine(mLuaHandler);
			mLuaHandler = 0;
		}
	}
	/**
	 *@param code
	 *@return
	 *执行指定小段Lua代码;
	 */
	public LuaScriptInfo eval(String code)
	{
		if(!this.isOpened()) 
		{
			throw new IllegalStateException("must open engine first.");
		}   
		LuaScriptInfo info = new LuaScriptInfo(this);
		// Uses the platform default charset, which is UTF-8 on Android.
		byte[] buf = code.getBytes();
		info.status = loadBuffer(mLuaHandler, buf, 0, buf.length);
		// The chunk runs only when loading returned LUA_OK (0). getResult is read either way, so
		// result carries what the engine reports for a failed load too.
		if(info.status == LUA_OK)
			info.status = pcall(mLuaHandler);
		info.result = getResult(mLuaHandler);
		return info;
	}
	/**
	 *@param file
	 *@return
	 *执行lua代码文件;
	 */
	public LuaScriptInfo execFile(File file)
	{
		if(!this.isOpened()) 
		{
			throw new IllegalStateException("must open engine first.");
		}   
		LuaScriptInfo info = new LuaScriptInfo(this);
		info.status = doFile(mLuaHandler, file.getAbsolutePath());
		info.result = getResult(mLuaHandler);
		return info;
	}
	/**
	 *@param is
	 *@param chunkName
	 *@return
	 *加载并执行输入流;
	 */
	public LuaScriptInfo execInputStream(InputStream is, String chunkName)
	{
		if(!this.isOpened()) 
		{
			throw new IllegalStateException("must open engine first.");
		}   
		LuaScriptInfo info = new LuaScriptInfo(this);
		// A null stream leaves info as constructed and calls no native code.
		if(is != null) {
			info.status = loadInputStream(mLuaHandler, is, chunkName);
			if(info.status == LUA_OK)
				info.status = pcall(mLuaHandler);
			info.result = getResult(mLuaHandler);
		}
		return info;
	}

	@Override
	protected void finalize() throws Throwable {
		// Frees the native handle if the owner never called close.
		this.close();
		super.finalize();
	}

	public boolean isOpened()
	{
		return mLuaHandler != 0;
	}
	/**
	 *@param is
	 *@param chunkName
	 *@return
	 *加载输入流;
	 */
	public int loadStream(InputStream is, String chunkName)
	{
		if(!this.isOpened()) 
		{
			throw new IllegalStateException("must open engine first.");
		}   
		return loadInputStream(mLuaHandler, is, chunkName);
	}

	/**
	 *@return
	 *开启引擎;
	 */
	public boolean open()
	{
		// globalInitial must have succeeded first; otherwise no handle is created and false is
		// returned.
		if(!preLoadCheck())
			return false;
		// A result of 0 leaves the engine unopened, so isOpened reports false.
		mLuaHandler = openEngine();
		return this.isOpened();
	}
}
