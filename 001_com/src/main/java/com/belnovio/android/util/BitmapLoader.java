/*
 * Loads bitmaps from local files or HTTP URLs, and downloads images to disk by trying CDN
 * alternates in turn. loadBitmap is the main entry: it decodes an existing file at filePath,
 * otherwise downloads to filePath through downloadWithCdnFallback and decodes the result, or
 * decodes straight from the URL when no path is given. Both decoders build their BitmapFactory
 * settings through getOptions. Most failures, including OutOfMemoryError while decoding, come back
 * as null or false instead of an exception.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.belnovio.android.common.BaseContentProvider;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class BitmapLoader {

	/**
	 * Returns null for an empty path, a missing file, or a decode that runs out of memory; the
	 * finally block closes the stream whether decoding succeeds or fails.
	 */
	public static Bitmap decodeBitmapFile(String path, int inSampleSize,
			Bitmap.Config inPreferredConfig) throws FileNotFoundException {
		if (!Utility.stringIsEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					return BitmapFactory.decodeStream(fis, null, getOptions(
							inSampleSize, inPreferredConfig));
				} catch (OutOfMemoryError e) {
				} finally {
					Utility.closeStream(fis);
				}
			}
		}
		return null;
	}	
	
	private static BitmapDrawable createBitmapDrawable(String backgroundPath) {
		BitmapDrawable res = null;

		try {
			// Any Throwable from the check or from decoding in the BitmapDrawable constructor
			// leaves res null.
			if (Utility.isFileExists(backgroundPath))
				res = new BitmapDrawable(backgroundPath);
		} catch (Throwable e) {
			res = null;
		}

		return res;
	}
	
	/**
	 * A missing or undecodable file gives a null drawable, which clears the view's background.
	 */
	public static void setBackgroundImage(View area, String backgroundPath) {
		BitmapDrawable bg = createBitmapDrawable(backgroundPath);
		

		// setBackground exists only from Jelly Bean on, so older platforms need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			area.setBackgroundDrawable(bg);
		else
			area.setBackground(bg);
	}	

	/**
	 * Returns null when inSampleSize is 1 or less and no config is given, so BitmapFactory uses
	 * its defaults; for example (4, null) yields options that decode at a quarter of each
	 * dimension.
	 */
	private static BitmapFactory.Options getOptions(int inSampleSize,
			Bitmap.Config inPreferredConfig) {
		BitmapFactory.Options options = null;
		if (inSampleSize > 1 || inPreferredConfig != null) {
			options = new BitmapFactory.Options();
			if (inSampleSize > 1)
				options.inSampleSize = inSampleSize;
			if (inPreferredConfig != null) {
				options.inPreferredConfig = inPreferredConfig;
			}
		}
		return options;
	}

	/**
	 * Returns false without trying anything when there is no real network. With zero or one
	 * converted URLs, the original url is downloaded directly.
	 */
	public static boolean downloadWithCdnFallback(String url, String filePath) {
		boolean ret = false;
		if (Utility.checkRealNetwork()) {
			ArrayList<String> arr = null;
			if (BaseContentProvider.Default != null)
				arr = BaseContentProvider.Default.convertCDNUrl(url);
			if (arr == null || arr.size() <= 1)
				ret = downloadToFile(url, filePath);
			else {
				int i = -1;
				ArrayList<String> failedUrls = new ArrayList<String>();
				// Candidates are tried in order and the loop stops at the first complete download.
				// failedUrls takes the domain of every attempted URL, including the one that
				// succeeded, and i ends as the zero-based index of the last attempt, so success on
				// the third candidate gives i = 2.
				for (String cdnUrl : arr) {
					i++;
					failedUrls.add(Utility.getDomain(cdnUrl));
					ret = downloadToFile(cdnUrl, filePath);
					if (ret)
						break;
				}
				// The CDN event is reported only when more than the first candidate was tried.
				if (i > 0) {
					AnalyticsHelper.onRequestCDNEvent(url, failedUrls, i, ret);
				}
			}
		}
		return ret;
	}

	/**
	 * Uses one-second connect and read timeouts; any Exception or OutOfMemoryError yields null.
	 */
	public static Bitmap decodeBitmapUrl(String url, int inSampleSize,
			Bitmap.Config inPreferredConfig) {
		Bitmap bitmap = null;
		InputStream is = null;
		HttpURLConnection conn = null;

		try {
			URL m = new URL(url);
			conn = (HttpURLConnection) m.openConnection();
			if (conn != null) {
				conn.setReadTimeout(1000);
				conn.setConnectTimeout(1000);
				is = (InputStream) conn.getContent();
				bitmap = BitmapFactory.decodeStream(is, null, getOptions(
						inSampleSize, inPreferredConfig));
			}
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} finally {
			Utility.closeStream(is);
			// conn is still null when the URL cannot be parsed, and the resulting exception is
			// caught here.
			try {
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static Bitmap loadBitmap(String url, String filePath) {
		Bitmap image = null;
		try {
			if (Utility.isFileExists(filePath))
				image = decodeBitmapFile(filePath, 1, null);
			// The download's return value is ignored; decoding the file afterwards decides the
			// result.
			if (image == null) {
				if (Utility.stringIsEmpty(filePath))
					image = decodeBitmapUrl(url, 1, null);
				else {
					downloadWithCdnFallback(url, filePath);
					image = decodeBitmapFile(filePath, 1, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Streams the body to filePath in 1 KB chunks with ten-second timeouts. The download counts as
	 * successful only when the bytes read equal getContentLength. On failure the file is passed to
	 * Utility.deleteFile.
	 */
	private static boolean downloadToFile(String url, String filePath) {
		boolean ret = false;
		int readLenght = 0;
		File file = new File(filePath);
		HttpURLConnection conn = null;
		InputStream is = null;
		DataInputStream dis = null;
		FileOutputStream fos = null;
		try {
			URL m = new URL(url);
			conn = (HttpURLConnection) m.openConnection();
			if (conn != null) {
				conn.setReadTimeout(10 * 1000);
				conn.setConnectTimeout(10 * 1000);
				is = (InputStream) conn.getContent();
			}
			dis = new DataInputStream(is);
			fos = new FileOutputStream(file);
			int length = conn.getContentLength();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = dis.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
				readLenght = readLenght + count;
			}
			// A response that declares no length reports -1, which never equals the byte count,
			// and 4096 bytes received against a declared 5000 also fails.
			ret = readLenght == length ? true : false;
		} catch (Throwable t) {
		} finally {
			Utility.closeStream(fos);
			Utility.closeStream(dis);
			Utility.closeStream(is);
			try {
				if (conn != null)
					conn.disconnect();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (!ret)
			Utility.deleteFile(file);
		return ret;
	}

}
