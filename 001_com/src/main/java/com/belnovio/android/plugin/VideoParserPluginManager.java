/*
 * Manages a video parser loaded at runtime from a jar plugin, and runs parse tasks on a worker
 * thread pool. The constructor copies the bundled asset jar into private storage. init() then
 * loads the parser class through a class loader built from that jar and a downloaded one, and
 * creates the pool, two result caches, an hourly cleanup timer and, unless the app type is
 * MoliTVCIBN, a TV search manager. sync() downloads a newer jar and reloads. load() falls back
 * from the downloaded jar to the bundled one when the class cannot be loaded. The parser class,
 * its loader and the cached version are shared state that clearCachedClass() resets together, and
 * destroy() takes every piece down.
 */
package com.belnovio.android.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.session.CdnEventType;
import com.belnovio.android.session.PluginEventCode;
import com.belnovio.android.resource.LibUrlResInfo;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.ResultCache;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the worker pool's rejection handler, and passes itself to each ParseTask it creates.
 */
public class VideoParserPluginManager implements IParserContext, IPlugin, RejectedExecutionHandler {
	public static final String kDefaultPluginName = "DefaultVideoParser";
	public static final String kLogTag = VideoParserPluginManager.class.getSimpleName();
	public static final long kDefaultLifeTime = 600 * 1000; // 10 minutes
	/**
	 * Capacity given to both the TV ResultCache and the parse ResultCache created in init().
	 */
	public static final int kMaxCachedResult = 100;
	public static final int kMaxWorkers = 10;
	public static final int kMaxPoolSize = 60;
	private static final int kMaxTmpFile = 100;
	/**
	 * Used for assets, the files dir and the class loader; getContext() returns Utility's context
	 * instead of this one.
	 */
	final Context _context;
	/**
	 * Built lazily by getClassLoader() and dropped by clearCachedClass(), so the next load builds
	 * it again from the jar files now on disk.
	 */
	ClassLoader _classLoader = null;
	private ThreadPoolExecutor _workerPool; // execute video parser task
	/**
	 * Parser class loaded through _classLoader; while it is non-null, isLoaded() is true and
	 * getParser() can create instances.
	 */
	private Class _parserClass = null;
	private File _defaultPlugin = null;// file of plugin
	private File _downloadPlugin = null;// download jar for new plugin
	private File _customLibPath = null;
	/**
	 * Synchronized list that cancelAll() walks, cancelling ParseTask and TVSearchRunnable entries
	 * by type, and then empties.
	 */
	List running = Collections.<Runnable> synchronizedList(new ArrayList<Runnable>());
	boolean _enableCache = true;
	ResultCache _cachedResults2;
	ResultCache _cachedTVResults;
	/**
	 * Cached plugin version; 0 means not yet known, so getCurrentVersion() asks a parser again.
	 */
	private int _currentVersion = 0;
	private IPluginLoger _loger;
	private Timer _timer = null;

	@Override
	public Context getContext ()
    {
        return Utility.getContext ();
    }
	
	public void setLoger(IPluginLoger loger) {
		this._loger = loger;
	}

	@Override
	public IPluginLoger getLoger() {
		return this._loger;
	}
	FileFilter _filter = new PluginFileFilter(this);
	/**
	 * Cleanup task run by _timer; kept so destroy() can cancel it.
	 */
	private TimerTask _cleanTask = null;

	/**
	 * Sets three locations: the downloaded jar under the app data path, the installed copy of the
	 * bundled jar under files/plugin, and a lib folder beside it. loadDefaultPlugin() runs before
	 * init() because load() builds the class loader from _defaultPlugin, which must already hold
	 * the asset copy.
	 */
	public VideoParserPluginManager(Context context) {
		_context = context;
		String dlPath = BaseSetting.getAppDataPath() + "/" + kDefaultPluginName + ".jar";
		_downloadPlugin = new File(dlPath);
		String tmpDir = context.getFilesDir().getPath() + "/plugin";// /data/data/<PACKAGE>/files/<NEW_FOLDER>
		String tmp = tmpDir + "/" + kDefaultPluginName + ".jar";
		_defaultPlugin = new File(tmp);
		_customLibPath = new File(tmpDir, "lib");
		if (!_customLibPath.exists()) {
			_customLibPath.mkdirs();
		}

		loadDefaultPlugin();
		init();
	}

	
	/**
	 * 清除缓存的解析器Class和ClassLoader，包括它的相关对象
	 */
	private void clearCachedClass() {
		// All three are reset together, so a later getCurrentVersion() reads the version from the
		// newly loaded class rather than from the old one.
		_parserClass = null;
		_classLoader = null;
		_currentVersion = 0;
	}

	
	private String getPluginClassName () {
		return "com.belnovio.videoparser.DefaultVideoParser";
	}
	
	/**
	 * Loads the parser class once per class loader and returns an instance from PluginHelper, or
	 * null. Each outcome reports a plugin event: class loader failure, class failure, instance
	 * failure, or success with the instance version. Every event is paired with the configured
	 * plugin_version_video_parser, default 0.
	 */
	private synchronized IVideoParser innerGetParser()
	{
		IVideoParser target = null;
		ClassLoader cl = getClassLoader();
		if(cl != null) {
			if (_parserClass == null) {
				_parserClass = PluginHelper.loadClass(cl, getPluginClassName());
				// A class that loads but does not implement IVideoParser is reported the same way
				// as a missing class.
				if (_parserClass == null || !IVideoParser.class.isAssignableFrom(_parserClass))
				{
					Utility.LogD(kDefaultPluginName, "can't load " + getPluginClassName() );
					PluginHelper.onPluginEvent(CdnEventType.PluginLoad, PluginEventCode.PluginLoad_Failed_LoadClass, kDefaultPluginName, 0, BaseSetting.getConfigInt("plugin_version_video_parser", 0));
					AnalyticsHelper.onEvent(Utility.getCurrentContext(), "PluginClass", kDefaultPluginName);
					return target;
				}			
			}

			Object instance = PluginHelper.getInstance(_parserClass);
			target = (instance != null) ? (IVideoParser) instance: null;
			if (target == null) {
				PluginHelper.onPluginEvent(CdnEventType.PluginLoad, PluginEventCode.PluginLoad_Failed_Instance, kDefaultPluginName, 0, BaseSetting.getConfigInt("plugin_version_video_parser", 0));
				AnalyticsHelper.onEvent(Utility.getCurrentContext(), "PluginInstance", kDefaultPluginName);
			}
			else {
				PluginHelper.onPluginEvent(CdnEventType.PluginLoad, PluginEventCode.PluginLoad_Success, kDefaultPluginName, target.getVersion(), BaseSetting.getConfigInt("plugin_version_video_parser", 0));
			}
		}
		else {
			PluginHelper.onPluginEvent(CdnEventType.PluginLoad, PluginEventCode.PluginLoad_Failed_ClassLoader, kDefaultPluginName, 0, BaseSetting.getConfigInt("plugin_version_video_parser", 0));
		}
		return target;	
	}
	
	@Override
	public synchronized void unLoad() {
		clearCachedClass();
	}

	/**
	 * Queues a ParseTask on the worker pool; needs the pool created by init(), which destroy()
	 * sets to null.
	 */
	public void asyncParse2(final IParseSource item, final IVideoParserCallback listener, final boolean recursive) {
	    _workerPool.execute(new ParseTask(this, item, listener, recursive));
	}
	
	public void asyncParse2(final IParseSource item, final IVideoParserCallback listener, final boolean recursive, final IPluginLoger loger) {
	    _workerPool.execute(new ParseTask(this, item, listener, recursive, loger));
	}
	
	/**
	 * The overloads differ only in which ParseTask constructor they use: with a loger, with a
	 * separate IParserContext, or with a given parser instance.
	 */
	public void asyncParse2(IParseSource item, IVideoParserCallback listener, IParserContext context) {
		_workerPool.execute(new ParseTask(this, item, listener, context));
	}
	
	public void asyncParse2(IParseSource item, IVideoParserCallback listener, IParserContext context, IVideoParser parser) {
		_workerPool.execute(new ParseTask(this, item, listener, context, parser));
	}

	/**
	 * Copies the asset jar to _defaultPlugin when no copy exists or its MD5 differs from the
	 * asset's; if the asset cannot be opened, nothing is written and any existing file is left as
	 * it is.
	 */
	private synchronized void loadDefaultPlugin() {
		InputStream in = null;
		FileOutputStream out = null;
		int length = 0;
		AssetManager am = _context.getAssets();
		try {
			in = am.open(kDefaultPluginName + ".jar");
			// available() only sizes the copy buffer below; the loop reads until end of stream
			// regardless.
			length = in.available();
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		boolean md5Ok = false;
		if (in != null && _defaultPlugin.exists()) {
			String installedMd5 = MD5Util.getFileMD5Checksum(_defaultPlugin);

			String assetMd5 = MD5Util.getAssetsMD5Checksum(kDefaultPluginName + ".jar", _context);
			md5Ok = installedMd5.equals(assetMd5);
		}
		try {
			if (in != null && (!_defaultPlugin.exists() || !md5Ok)) {
				String filePath = _defaultPlugin.getParent();
				File fileDir = new File(filePath);
				if (!fileDir.exists()) {
					fileDir.mkdir();
				}
				// false truncates any stale copy instead of appending to it.
				out = new FileOutputStream(_defaultPlugin, false);
				// The buffer is at least 8192 bytes; for example, an asset reporting 20000
				// available bytes gets a 20000-byte buffer.
				byte buffer[] = new byte[Math.max(length, 8192)];
				for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
				in.close();
				out.close();
			}
		}
		catch (IOException e) {
			// both streams are closed in finally
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
	    // Only a ParseTask is told it was rejected; any other rejected runnable is dropped without
	    // notice.
	    if (runnable instanceof ParseTask)
	        ((ParseTask)runnable).onRejected(executor);
	}
	
	/**
	 * 取消全部解析线程
	 */
	public final void cancelAll() {
	    Utility.LogD(kDefaultPluginName, "canncel all parser thread");
	    if (_workerPool != null) {
	        // Queued tasks are drained and discarded without being notified; only tasks in the
	        // running list get a cancel call.
	        BlockingQueue<Runnable> queue = _workerPool.getQueue();
	        if (queue.size() > 0) {
	            List<Runnable> removedItems = new ArrayList<Runnable>();
	            int count = queue.drainTo(removedItems);
	            removedItems.clear();
	            Utility.LogD(kDefaultPluginName, count + " of queued tasks has been cannceled");
	        }
	        
	        if (running.size() > 0) {
	            int count = running.size();
                for (int i = 0; i < running.size(); i++) {
                    Runnable r = (Runnable)running.get(i);
	                if(r instanceof ParseTask) {
	                    ParseTask task = (ParseTask)r;
	                    task.cancel();
	                }
	                else if(r instanceof TVSearchRunnable) {
	                    TVSearchRunnable task = (TVSearchRunnable)r;
	                    task.canncel();
	                }
	            }
	            Utility.LogD(kDefaultPluginName, count + " of running tasks has been cannceled");
	            // Clearing after cancelling means a second cancelAll() does not cancel the same
	            // entries again.
	            running.clear();
	        } 
	    }
    }
	
	@Override
	public boolean isServerMod() {
		return false;
	}

	public void setCacheEnable(boolean enable) {
		_enableCache = enable;
	}
	
	@Override
	public Map getExtraInfo() {
		return new HashMap();
	}

	@Override
	public boolean enableUrlTest() {
		return true;
	}
	
	@Override
	public void destroy() {
	    if (mSearchManager != null) {
	        mSearchManager.ClearAllCache();
	        mSearchManager = null;
	    }
	    
	    if (_timer != null) {
	        _timer.cancel();
	        _timer.purge();
	        _timer = null;
	    }
	    
	    if (_cleanTask != null) {
	        _cleanTask.cancel();
	        _cleanTask = null;
	    }
	    
	    if (_cachedTVResults != null) {
	        _cachedTVResults.clear();
	        _cachedTVResults = null;
	    }
	    
	    if (_cachedResults2 != null) {
            _cachedResults2.clear();
            _cachedResults2 = null;
        }
        
        if (_workerPool != null) {
            // cancelAll() runs while _workerPool is still set because it does nothing when the
            // pool is null; shutdown then stops the pool.
            cancelAll();
            _workerPool.shutdown();
        	_workerPool = null;
        }
		
        // unLoad() runs last and drops the parser class and loader; init() can rebuild every piece
        // because it only creates fields that are null.
        unLoad();
	}
	
	@Override
	public void init() {
	    load();
        if (_workerPool == null) {
        	_workerPool = new WorkerThreadPool(this, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        	// allowCoreThreadTimeOut exists from API 9 and lets idle core threads exit after the
        	// pool's keep-alive time.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        		_workerPool.allowCoreThreadTimeOut(true);
        	}
			_workerPool.setRejectedExecutionHandler(this);
			// Only Dev and Beta builds swap in WorkerThreadFactory; other builds keep the pool's
			// default factory.
			if (BaseSetting.getBuildType() == BuildType.Dev || BaseSetting.getBuildType() == BuildType.Beta) {
				_workerPool.setThreadFactory(new WorkerThreadFactory(this));
			}
		}

		if (_cachedTVResults == null) {
		    _cachedTVResults = new ResultCache(kMaxCachedResult);
		}
		
		if (_cachedResults2 == null) {
		    _cachedResults2 = new ResultCache(kMaxCachedResult);
		}
		
		//清理临时文件
        try {
            // Deletes files ending in ~.tmp in the app file folder; any exception, including one
            // from a null listing, is printed and init() goes on.
            File[] files = (new File(BaseSetting.getAppFilePath())).listFiles();
            for(int i = 0; i < files.length;i++) {
               if (files[i].getName().endsWith("~.tmp")) Utility.deleteFile(files[i]);
            }
        } catch(Exception e) {
           e.printStackTrace();
        }
        
        if (_timer == null) {
        	// A daemon timer, so it does not keep the process alive; CleanTask first runs 10 s
        	// after init and then every 60 * 60 * 1000 ms, which is one hour.
        	_timer = new Timer(true);
        	if (_cleanTask == null) {
        		_cleanTask = new CleanTask(this);
        	}
        	_timer.schedule(_cleanTask, 10000, 60 * 60 * 1000);
		}
        
        // The search manager shares this worker pool and the TV result cache; it is not created
        // for AppType.MoliTVCIBN, so getSearchManager() returns null there.
        if (mSearchManager == null && Utility.getAppType() != AppType.MoliTVCIBN) {
        	mSearchManager = new TVSearchManager(_workerPool, _cachedTVResults);
		}
	}
	
	/**
	 * Guarded by this; set while a sync is in progress.
	 */
	private boolean _isSyncing = false;
	@Override
	public boolean sync(long newVersion, String url) {
		boolean isSuccess = true;
		boolean shouldExit = false;
		synchronized (this) {
		if (_isSyncing) {
			isSuccess = false;
			shouldExit = true;
		}
		if (!shouldExit) {
			_isSyncing = true;
		}
		else {
			return isSuccess;
		}
		}

		int oldversion = getCurrentVersion();
		boolean needUpdate = (oldversion < newVersion);
		if (needUpdate) {
			PluginHelper.onPluginEvent(CdnEventType.PluginSync, PluginEventCode.PluginSync_Will, kDefaultPluginName, oldversion, newVersion);
			if (_downloadPlugin.exists()) {
				isSuccess = _downloadPlugin.delete();
				if (!isSuccess) {
					Utility.LogE(kLogTag, "can not delete download plugin file for downloading new one.");
				}
			}
			// With a null or empty url nothing is downloaded and isSuccess keeps the delete
			// result, so reload() still runs if the delete succeeded or no file existed.
			if (url != null && url.length() > 0) {
			    LibUrlResInfo info = new LibUrlResInfo(url);
				// The download counts as a success only when downloadSync returns 0.
				isSuccess = (PluginFactory.single().getResManager().getDownloader().downloadSync(_downloadPlugin, info) == 0);
			}
			if (isSuccess) {
				reload();			
				// The version is read again after reload(), which reset the cached one; a jar
				// whose parser reports any other version is recorded as a failed reload.
				if (getCurrentVersion() == newVersion)
					PluginHelper.onPluginEvent(CdnEventType.PluginSync, PluginEventCode.PluginSync_Success, kDefaultPluginName, oldversion, newVersion);
				else
					PluginHelper.onPluginEvent(CdnEventType.PluginSync, PluginEventCode.PluginSync_Failed_Reload, kDefaultPluginName, oldversion, newVersion);
			}
			else {
				PluginHelper.onPluginEvent(CdnEventType.PluginSync, PluginEventCode.PluginSync_Failed_Download, kDefaultPluginName, oldversion, newVersion);
				AnalyticsHelper.onEvent(Utility.getCurrentContext(), "PluginUpgradeFailed", kDefaultPluginName);
			}
		}
		synchronized (this) {
			_isSyncing = false;
		}
		return isSuccess;
	}
	
	@Override
	public void reload() {
	    // unLoad() clears the class and loader, so load() builds a new loader from the jar files
	    // now on disk.
	    unLoad();
	    load();
	}
	
	@Override
	public synchronized boolean load() {
		
		clearCachedClass();
		/**
		 * 1. 尝试下载的文件
		 */
		IVideoParser parser = innerGetParser();
		if (parser == null) {
			clearCachedClass();
			// A downloaded jar that fails is removed for good, so later loads use the bundled jar
			// until the next sync.
			Utility.deleteFile(_downloadPlugin);
			parser = innerGetParser();
		}
		/**
		 * 2. 尝试本地版本
		 */
		if (parser == null) {
			clearCachedClass();
			Utility.deleteFile(_defaultPlugin);
			loadDefaultPlugin();
			parser = innerGetParser();
		}
		
		if (parser == null) {
			AnalyticsHelper.onEvent(Utility.getContext(), "PluginLoadResult_Null", kDefaultPluginName);
		}
		else if (parser.getVersion() >= BaseSetting.getConfigInt("plugin_version_video_parser", 0)) {
			AnalyticsHelper.onEvent(Utility.getContext(), "PluginLoadResult_Latest", kDefaultPluginName);
		}
		else {
			AnalyticsHelper.onEvent(Utility.getContext(), "PluginLoadResult_Old", kDefaultPluginName);
		}

		return true;
	}

    @Override
    public boolean isLoaded() {
        // True while a parser class is cached; unLoad() and each load attempt reset it.
        return (_parserClass != null);
    }

    @Override
    public ClassLoader getClassLoader() {
        // A null result is reported, and because the field stays null the next call tries again.
        if (_classLoader == null) {
            _classLoader = PluginHelper.getClassLoader(_context, _defaultPlugin, _downloadPlugin, _customLibPath.getAbsolutePath());
            if (_classLoader == null) {
				AnalyticsHelper.onEvent(Utility.getCurrentContext(), "PluginClassLoader", kDefaultPluginName);
			}
        }
        return _classLoader;
    }
    
    /**
     * Unlike innerGetParser, this never loads the class. It returns null until load() has cached
     * _parserClass, and after that asks PluginHelper for an instance on each call.
     */
    public synchronized IVideoParser getParser() {
    	IVideoParser target = null;
		Class clazz = _parserClass;
		if(clazz != null) {
			Object instance = PluginHelper.getInstance(clazz);
			
			target = (instance != null) ? (IVideoParser) instance : null;
			if (target == null) {
				AnalyticsHelper.onEvent(Utility.getCurrentContext(), "PluginInstance", kDefaultPluginName);
			}
		}
		return target;	
    }
    
    public int getCurrentVersion() {
    	// A parser that reports version 0 looks the same as an unknown version, so it is asked
    	// again on every call.
    	if (_currentVersion == 0) {
			IVideoParser parser = getParser();
			_currentVersion = parser == null ? 0 : parser.getVersion();
		}
		return _currentVersion;
    }
    
    private TVSearchManager mSearchManager = null;
    /**
     * Null before init(), after destroy(), or for AppType.MoliTVCIBN.
     */
    public TVSearchManager getSearchManager() {
		return mSearchManager;
	}
}
