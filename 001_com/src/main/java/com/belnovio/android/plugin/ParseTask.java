package com.belnovio.android.plugin;

import android.content.Context;

import com.belnovio.android.util.ResultCache;
import com.belnovio.android.util.Utility;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

final class ParseTask implements Runnable, IParserContext {
	static final int kPluginError = 14;
	final VideoParserPluginManager _manager;
	final IParseSource _source;
	final IVideoParserCallback _callback;
	private final IParserContext _context;
	private final IPluginLoger _loger;
	private IVideoParser _parser;
	private volatile boolean _isCancel = false;

	ParseTask(VideoParserPluginManager manager, IParseSource source, IVideoParserCallback callback, boolean recursive) {
		this(manager, source, callback, recursive, manager.getLoger());
	}

	ParseTask(VideoParserPluginManager manager, IParseSource source, IVideoParserCallback callback, boolean recursive, IPluginLoger loger) {
		_manager = manager;
		_source = source;
		_callback = callback;
		_context = null;
		_loger = loger;
	}

	ParseTask(VideoParserPluginManager manager, IParseSource source, IVideoParserCallback callback, IParserContext context) {
		this(manager, source, callback, context, null);
	}

	ParseTask(VideoParserPluginManager manager, IParseSource source, IVideoParserCallback callback, IParserContext context, IVideoParser parser) {
		_manager = manager;
		_source = source;
		_callback = callback;
		_context = context;
		_loger = null;
		_parser = parser;
	}

	@Override
	public void run() {
		if (_isCancel) return;
		_manager.running.add(this);
		try {
			String key = _source.getParseSource();
			ResultCache cache = _manager._cachedResults2;
			List results = (_manager._enableCache && cache != null && key != null) ? (List) cache.get(key) : null;
			if (results != null) {
				if (!_isCancel && _callback != null) _callback.parseSuccess2(_source, results, true);
				return;
			}
			IVideoParser parser = _parser != null ? _parser : _manager.getParser();
			if (parser == null) {
				throw new ParserException(kPluginError, "video parser plugin is not loaded");
			}
			_parser = parser;
			IParserContext context = _context != null ? _context : this;
			parser.setTestZeroUrlEnable(context.enableUrlTest());
			results = parser.parse2(_source, context);
			if (results == null || results.size() == 0) {
				throw new ParserException(6, "result is zero");
			}
			if (_manager._enableCache && cache != null && key != null) {
				cache.put(key, results, VideoParserPluginManager.kDefaultLifeTime);
			}
			if (!_isCancel && _callback != null) _callback.parseSuccess2(_source, results, false);
		}
		catch (ParserException e) {
			onFailed(e);
		}
		catch (Throwable e) {
			Utility.LogE(VideoParserPluginManager.kLogTag, "parse error: " + e);
			onFailed(new ParserException(kPluginError, String.valueOf(e.getMessage())));
		}
		finally {
			_manager.running.remove(this);
		}
	}

	private void onFailed(ParserException e) {
		if (!_isCancel && _callback != null) _callback.parseFailed(_source, e);
	}

	public void cancel() {
		_isCancel = true;
		IVideoParser parser = _parser;
		if (parser != null) parser.cancel();
	}

	public void onRejected(ThreadPoolExecutor executor) {
		onFailed(new ParserException(kPluginError, "parse task rejected"));
	}

	@Override
	public boolean enableUrlTest() {
		return _manager.enableUrlTest();
	}

	@Override
	public ClassLoader getClassLoader() {
		return _manager.getClassLoader();
	}

	@Override
	public Context getContext() {
		return _manager.getContext();
	}

	@Override
	public Map getExtraInfo() {
		return _manager.getExtraInfo();
	}

	@Override
	public IPluginLoger getLoger() {
		return _loger;
	}

	@Override
	public boolean isServerMod() {
		return _manager.isServerMod();
	}
}
