/*
 * Stores string data as files in a cache directory for each cache type. Each file is named by the
 * MD5 of its key and placed in a subdirectory named after the first character of that hash.
 * writeCache and readCache both find the file through getCachePath, so a key always maps to the
 * same file. readCache can reject a file whose age exceeds the expiry for its type. cleanCache
 * deletes old files in both cache types, at most once per configured interval, and records when it
 * last ran in server settings.
 */
package com.jalronor.android;

import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class CacheManager {
    /**
     * Builds the path "cache root / enum constant name" and creates the directory tree first if it
     * is not there yet.
     */
    private static String getCacheDir(CacheType type) {
        String dir = Utility.combinePath(ServerSettings.getCachePath(), type.name());

        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }

    /**
     * Maps a key to "type dir / first hash char / full hash". For example, a hash starting with
     * "a3" is stored in subdirectory "a". Returns null when the hash comes back empty, and
     * readCache and writeCache then do nothing. The subdirectory is created as a side effect even
     * when only reading.
     */
    public static String getCachePath(String key, CacheType type) {
        String md5 = MD5Util.getMD5String(key);
        String cachePath = null;

        if (!Utility.stringIsEmpty(md5)) {
            String subDir = md5.substring(0, 1);
            String dir = Utility.combinePath(getCacheDir(type), subDir);
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdirs();
            }

            cachePath = Utility.combinePath(dir, md5);
        }
        return cachePath;
    }

    /**
     * With checkExpired set, data is returned only if the file's age in whole seconds is at most
     * getExpireSeconds(type). For WebVideoData with the default 900 s, a file written 899.9 s ago
     * gives 899 and is read, while one written 901 s ago is skipped. A missing or expired file
     * gives null. Without checkExpired the file is read whatever its age.
     */
    public static String readCache(String key, CacheType type, boolean checkExpired) {
        String cacheData = null;
        String cachePath = getCachePath(key, type);
        if (!Utility.stringIsEmpty(cachePath)) {
            if (checkExpired) {
                File f = new File(cachePath);
                if (f.exists()) {
                    long modifyTime = f.lastModified();
                    long now = System.currentTimeMillis();
                    int expired = getExpireSeconds(type);
                    if ((now - modifyTime) / 1000 <= expired) {
                        cacheData = Utility.readFile(cachePath);
                    }
                }
            } else {
                cacheData = Utility.readFile(cachePath);
            }
        }
        return cacheData;
    }

    /**
     * Walks directories recursively and deletes each file whose age in whole seconds is greater
     * than the threshold. Directories are kept even after they become empty. A null or missing
     * path is ignored, and a listFiles result of null ends that branch.
     */
    private static void deleteExpiredFiles(File path, int seconds) {
        if (path != null && path.exists()) {
            if (path.isFile()) {
                long modifyTime = path.lastModified();
                long now = System.currentTimeMillis();
                if ((now - modifyTime) / 1000 > seconds) {
                    Utility.deleteFile(path);
                }
            } else if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteExpiredFiles(f, seconds);
                    }
                }
            }
        }
    }

    public static void writeCache(String key, String data, CacheType type) {
        // Empty data and the empty JSON texts "{}" and "[]" are never written, so they cannot
        // overwrite an existing cache entry.
        if (!Utility.stringIsEmpty(data) && !"{}".equals(data) && !"[]".equals(data)) {
            String cachePath = getCachePath(key, type);
            if (!Utility.stringIsEmpty(cachePath)) {
                FileWriter fw = null;
                try {
                    // Opened with append set to false, so each write replaces the whole file. IO
                    // errors are printed and then swallowed.
                    fw = new FileWriter(cachePath, false);
                    fw.write(data);
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Cleans only when lastTime plus interval is earlier than now in epoch seconds. The default
     * interval is 1296000 s (15 days), and the default lastTime of 0 makes the first call clean.
     * Returns false on an exception without saving the run time, so the next call tries again.
     * Otherwise it returns true, including when the clean was skipped.
     */
    public static boolean cleanCache() {
        long milliSeconds = System.currentTimeMillis();
        int lastTime = ServerSettings.getConfigInt("cache_clean_lasttime", 0);
        int interval = ServerSettings.getConfigInt("cache_clean_interval", 1296000);
        long now = milliSeconds / 1000;
        if (lastTime + interval < now) {
            try {
                File webVideoDataCachePath = new File(getCacheDir(CacheType.WebVideoData));
                // Web video data uses a fixed threshold of 360 days here, not the much shorter
                // expiry that readCache applies to it.
                deleteExpiredFiles(webVideoDataCachePath, 360 * 24 * 3600);

                File webImageCachePath = new File(getCacheDir(CacheType.Image));
                int expired = getExpireSeconds(CacheType.Image);
                deleteExpiredFiles(webImageCachePath, expired);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            ServerSettings.setConfig("cache_clean_lasttime", String.valueOf(System.currentTimeMillis() / 1000));
        }
        // Logs the elapsed milliseconds whether or not a clean actually ran.
        LogHelper.logInfo("cleanCache duration: " + String.valueOf((System.currentTimeMillis() - milliSeconds)));
        return true;
    }

    /**
     * Seconds after which a cached file counts as expired. The defaults are 900 for WebVideoData,
     * 1296000 for Image, and 86400 for any other type.
     */
    private static int getExpireSeconds(CacheType type) {
        int seconds = 24 * 3600;
        if (type == CacheType.WebVideoData) {
            seconds = ServerSettings.getConfigInt("cache_webvideo_expire", 900);
        } else if (type == CacheType.Image) {
            seconds = ServerSettings.getConfigInt("cache_image_expire", 1296000);
        }
        return seconds;
    }
}
