/*
 * Shows every file and directory under a starting File as text rows, each path shown relative to
 * the app file path, with file sizes appended. onCreate builds the list and posts
 * ListFilesStartTask after 500 ms; scanning goes through startScan, and each row reaches the
 * adapter on the UI thread through ListFilesSelectTask. The upload button starts disabled, and
 * showUploadingState and onUploadFinished toggle it together with the loading indicator. onDestroy
 * nulls the adapter, which makes a running scan stop.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.player.CpuInfo;
import com.belnovio.android.util.Utility;
import com.jalronor.android.adapter.StringListAdapter;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

public class ListFilesActivity extends MRBaseActivity{
	private ListView listView;
	StringListAdapter adapter;
	/**
	 * Sum of the byte sizes of the regular files scanned so far; directories add nothing.
	 */
	long totalSize = 0;
	TextView totalText;
	Button uploadButton;
	
	/**
	 * Package-level entry so other classes can start the private recursive scan.
	 */
	static void startScan(ListFilesActivity activity, File file)
	{
		activity.scanFiles(file);
	}
	
	// Lists the file, then the contents of a directory recursively
	private void scanFiles(File file)
	{
		// The adapter is null after onDestroy, so a scan still in progress returns here and at the
		// check inside the loop.
		if(adapter == null)
			return;
		if(adapter != null)
		{
			String sizeString = "";
			if(file.isFile())
			{
				long size = file.length();
				totalSize += size;
				sizeString = " ( " + Formatter.formatFileSize(this, size) + " ) ";
			}
			// Removes the app file path prefix, so the scanned root itself becomes empty and is
			// shown as "/".
			String name = file.getAbsolutePath().replace(ServerSettings.getAppFilePath(), "");
			if(Utility.stringIsEmpty(name))
				name = "/";
			name += sizeString;
			// Rows are added on the UI thread, while the scan can run elsewhere.
			Utility.runInUIThread(new ListFilesSelectTask(this, name));
		}
		if(file.isDirectory())
		{
			File[] files = file.listFiles();
			// listFiles can return null, for example when the directory cannot be read, and that
			// case is skipped like an empty directory.
			if(files != null && files.length > 0)
			{
				for(File childFile : files)
				{
					if(adapter == null)
						return;
					scanFiles(childFile);
				}
			}
		}
	}
	/**
	 * Builds one comma-separated "key=value" string of app, user and build details plus CPU
	 * processor and features read through CpuInfo.
	 */
	static String getDeviceInfo()
	{
		String info = "version=" + Utility.getVersionName();
		info += ", uuid=" + BaseSetting.getMyUUID();
		info += ", os=" + android.os.Build.VERSION.RELEASE;
		info += ", device=android";
		info += ", deviceid=" + BaseSetting.getDeviceID();
		info += ", userid=" + BaseSetting.getUserID();
		info += ", app=" + BaseSetting.getAppArg();
		info += ", region=" + BaseSetting.getConfig("config_ipinfo", "");
		info += ", model=" + android.os.Build.MODEL;
		info += ", buildboard=" + android.os.Build.BOARD;
		info += ", buildbrand=" + android.os.Build.BRAND;
		info += ", buildcpuabi=" + android.os.Build.CPU_ABI;
		info += ", builddevice=" + android.os.Build.DEVICE;
		info += ", builddisplay=" + android.os.Build.DISPLAY;
		// If the FINGERPRINT field is absent at run time, its entry is left out and the rest of
		// the string is still built.
		try {
			info += ", buildfingerprint=" + android.os.Build.FINGERPRINT;
		} catch (NoSuchFieldError e) {
		}
		info += ", buildhost=" + android.os.Build.HOST;
		info += ", buildid=" + android.os.Build.ID;
		info += ", buildmanufacturer=" + android.os.Build.MANUFACTURER;
		info += ", buildproduct=" + android.os.Build.PRODUCT;
		info += ", buildtags=" + android.os.Build.TAGS;
		info += ", buildtype=" + android.os.Build.TYPE;
		info += ", builduser=" + android.os.Build.USER;
		CpuInfo cpuInfo = new CpuInfo();
		info += ", cpuprocessor=" + cpuInfo.getProcessor();
		info += ", cpufeature=" + cpuInfo.getFeatures();
		return info;
	}
	
	@Override
	public void onBackPressed() {
		// On TV the first back press moves focus to an enabled upload button that lacks focus; a
		// later press goes back normally.
		if(Utility.isTV() && uploadButton != null && !uploadButton.isFocused() && uploadButton.isEnabled())
			uploadButton.requestFocus();
		else
			super.onBackPressed();
	}
	// Called off the UI thread by the upload click and the uploader.
	void showUploadingState() {
		Utility.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (uploadButton != null) {
					uploadButton.setEnabled(false);
				}
			}
		});
		showLoading();
	}

	/**
	 * Counterpart of showUploadingState: re-enables the button on the UI thread and hides the
	 * loading indicator.
	 */
	void onUploadFinished() {
		Utility.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (uploadButton != null) {
					uploadButton.setEnabled(true);
				}
			}
		});
		hideLoading();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listfile_activity);
		uploadButton = (Button)findViewById(R.id.UploadButton);
		totalText = (TextView)findViewById(R.id.TotalTextView);
		listView = (ListView)findViewById(R.id.ListView);
		adapter = new StringListAdapter();
		listView.setAdapter(adapter);
		// Stays disabled until something enables it after the initial scan.
		uploadButton.setEnabled(false);
		uploadButton.setOnClickListener(new ListFilesUploadClickListener(this));
		// The 500 ms delay lets the layout show before the scan starts.
		handler.postDelayed(new ListFilesStartTask(this), 500);
	}
	@Override
	protected void onDestroy() {
		if(adapter != null)
		{
			adapter.clear();
			adapter = null;
		}
		totalText = null;
		listView = null;
		uploadButton = null;
		super.onDestroy();
	}
}
