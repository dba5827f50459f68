/*
 * Parses a list of page URLs with a bounded number of jobs running at once. run starts up to count
 * jobs, and each completion forwards the result to the caller's listener, drops that job and
 * starts the next URL. Jobs are keyed by URL so that destory can stop each one still running.
 */
package com.belnovio.android.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/********************************************  
 * 文件名称: VideoUrlParser.java 
 * 功能说明: 解析网页地址;
 ********************************************/
public class VideoUrlParser implements CompletionListener {
	private Context _context;
	private CompletionListener _callback;
	private Map _currentJobs;
	private List _webUrls;
	private boolean _usePlugin = false;
	private int _timeout;

	public VideoUrlParser(Context context, List urls, CompletionListener callback) {
		this(context, urls, callback, false);
	}
	
	public VideoUrlParser(Context context, List urls, CompletionListener callback, boolean usePlugin) {
		_context = context;
		// Copied, so removing URLs as jobs start leaves the caller's list unchanged.
		_webUrls = new ArrayList(urls);
		_callback = callback;
		_currentJobs = new HashMap();
		_usePlugin = usePlugin;
	}	

	private synchronized void fillJob() {
		if(_webUrls.size() == 0){
			return;
		}
		
		String webUrl = (String)_webUrls.get(0);
		_webUrls.remove(0);
		
		VideoUrlParserJob job = new VideoUrlParserJob(_context, webUrl, this);
		_currentJobs.put(webUrl, job);
		job.run(_usePlugin, _timeout);
	}

	@Override
	public void OnCompleted(String webUrl, String title, String videoUrl, String duration) {
		if(_callback !=null){
			_callback.OnCompleted(webUrl, title, videoUrl, duration);
		}
		// The job is dropped only after the callback returns, and then the next queued URL takes
		// its slot.
		_currentJobs.remove(webUrl);
		if(_webUrls.size() > 0){
			fillJob();
		}
		
	}
	
	public void destory() {
		if (_currentJobs != null && _currentJobs.size() > 0) {
			for (VideoUrlParserJob job : (Collection<VideoUrlParserJob>)_currentJobs.values()) {
				job.destory();
			}
			_currentJobs.clear();
			_currentJobs = null;
		}
		_webUrls.clear();
		_webUrls = null;
		_callback = null;
		_context = null;
	}
 
	public void run(){
		run(1);
	}
	
	public void run(int count){
		run(count, 0);
	}
	
	public void run(int count, int timeout){
		_timeout = timeout;
		// A timeout of zero or less becomes 30 * 1000, that is 30000.
		if(_timeout<=0)
			_timeout = 30 * 1000;
		// With 5 URLs, run(2) starts two jobs. Calls beyond the list length return at once, and a
		// count of 0 starts none.
		for(int i=0;i<count;i++){
			fillJob();
		}
	}
}
