package com.belnovio.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits. A file or asset that cannot be read gives null.
 */
public final class MD5Util {

	public static String getMD5String(String text) {
		if (text == null)
			return null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFileMD5Checksum(File file) {
		if (file == null || !file.isFile())
			return null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return getStreamMD5(in);
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public static String getAssetsMD5Checksum(String assetName, Context context) {
		if (assetName == null || context == null)
			return null;
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return getStreamMD5(in);
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private static String getStreamMD5(InputStream in) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			md.update(buffer, 0, len);
		}
		return toHex(md.digest());
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
