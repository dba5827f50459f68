/*
 * Same rules as ExternalStaleApkFilter, used on the app's internal files dir: accepts .apk and
 * .apk.tmp files older than a day that are not the recorded APK path, so that APK survives
 * cleanup.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FileFilter;

final class StaleApkFilter implements FileFilter {
    final String excludedPath;
    
    StaleApkFilter(String path) {
        this.excludedPath = path;
    }
    
    @Override
    public final boolean accept(File file) {
        return file.isFile() && (file.getName().endsWith(".apk") || file.getName().endsWith(".apk.tmp")) &&
                !file.getAbsolutePath().equalsIgnoreCase(excludedPath) &&
                System.currentTimeMillis() - file.lastModified() > 1000L * 60L * 60L * 24L;
    }
}
