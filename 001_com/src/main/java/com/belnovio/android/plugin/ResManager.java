package com.belnovio.android.plugin;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.resource.LibUrlResInfo;
import com.belnovio.android.util.Utility;

import java.io.File;

public final class ResManager {
	private final Downloader _downloader = new Downloader();

	public Downloader getDownloader() {
		return _downloader;
	}

	public static final class Downloader {
		/**
		 * Downloads the resource into target and returns 0 on success, -1 otherwise. A partial
		 * file is written beside the target and renamed only when complete.
		 */
		public int downloadSync(File target, LibUrlResInfo info) {
			File tmp = new File(target.getAbsolutePath() + PluginHelper.kDefaultDownloadExtension);
			Utility.deleteFile(tmp);
			DownloadResult result = new DownloadResult();
			try {
				HttpRequest.downloadFile(info.getUrl(), tmp.getAbsolutePath(), false, result).join();
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (result.success && tmp.length() > 0) {
				Utility.deleteFile(target);
				if (tmp.renameTo(target)) return 0;
			}
			Utility.deleteFile(tmp);
			return -1;
		}
	}

	static final class DownloadResult extends HttpRequest.OnDownloadProgress {
		volatile boolean success = false;

		@Override
		public void onCompleted(long length, String contentType) {
			success = length > 0;
		}

		@Override
		public void onError(Throwable e) {
			success = false;
		}

		@Override
		public void onProgressChanged(int progress, float speed) {
		}
	}
}
