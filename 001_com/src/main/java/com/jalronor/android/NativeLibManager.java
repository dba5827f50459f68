/*
 * Keeps two native libraries, ffmpeg and anchor3jni, loaded and up to date. syncLibs fetches an
 * upgrade description from the server and builds one LibData per library into libList. It then
 * seeds progressMap for the libraries needing an upgrade and either shows a prompt or dialog on
 * the UI thread or starts the background download chain directly. Downloads report back through
 * downloadListener, which clears checking when all libraries finish. loadLib promotes any
 * downloaded .bak file, then loads either the file in the libs directory or the packaged library,
 * and records the outcome in per-library flags.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.plugin.LuaLibManager;
import com.belnovio.android.player.SystemPlayer;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LibData;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class NativeLibManager {
    private static boolean ffmpegLoadedFlag = false;
    private static boolean anchorLoadedFlag = false;
    /**
     * One LibData per library for the current sync, in the fixed order ffmpeg then anchor3jni;
     * null until the first sync.
     */
    static ArrayList<LibData> libList = null;
    /**
     * Percent progress per library being downloaded. The dialog averages its values, and an empty
     * map tells progress callbacks to stop.
     */
    static HashMap<String, Integer> progressMap = new HashMap<>();
    /**
     * Guards completion handling in LibCompletionListener and progress refreshes in
     * UpdateProgressTask.
     */
    static Object lock = new Object();
    // 正在检查或下载时为true，结束后修改为false
    static boolean checking = false;
    // 每个库下载结束后调用
    static final LibDownloadCallback downloadListener = new LibCompletionListener();
    /**
     * The single download dialog shared by the show, dismiss and progress tasks; null when none is
     * shown.
     */
    static ButtonDialog downloadDialog = null;
    /**
     * Once set, hasPendingUpgrade returns true.
     */
    private static boolean disabled = false;

    public static void checkUpdates() {
        syncLibs(false);
    }

    /**
     * The flag is cleared first because loadLib returns early for a library already marked loaded.
     * Other names are passed straight to loadLib.
     */
    public static void resetLib(String libName) {
        if ("ffmpeg".equals(libName)) {
            ffmpegLoadedFlag = false;
        } else if ("anchor3jni".equals(libName)) {
            anchorLoadedFlag = false;
        }
        NativeLibManager.loadLib(libName);
    }

    // 升级so动态库
    // @return 正在检查或正在升级时返回false，其他返回true
    private static boolean syncLibs(boolean forceCheck) {
        if (checking)
            return false;
        checking = true;
        AnalyticsHelper.onEvent(Utility.getCurrentContext(), "LibType",
                Utility.getLibType().name());
        // Deletes leftovers whose names end in neither .so nor .so.bak, such as old zips, while
        // keeping installed and pending libraries.
        cleanLibDir(false);
        JSONObject obj = null;
        if (Utility.checkNetwork())
            obj = HttpRequest.httpRequestJSONObject(ServerSettings
                    .getLibUpgradeUrl());
        // A forced check needs the server answer. A background check carries on with a null
        // object, which LuaLibManager.sync and LibData then receive.
        if (forceCheck && obj == null) {
            AppHelper.showNetworkError();
            checking = false;
            return false;
        }
        // A forced check resets both stored versions to 0 and deletes every file in the libs
        // directory, installed libraries included. If either library is not loaded, the stored
        // versions are reset but the files are kept.
        if (forceCheck) {
            ServerSettings.setConfig(getVersionKey("ffmpeg"), "0");
            ServerSettings.setConfig(getVersionKey("anchor3jni"), "0");
            cleanLibDir(true);
        } else if (!areLibsLoaded()) {
            ServerSettings.setConfig(getVersionKey("ffmpeg"), "0");
            ServerSettings.setConfig(getVersionKey("anchor3jni"), "0");
        }

        LuaLibManager.sync(obj);
        final String[] libNames = new String[] { "ffmpeg", "anchor3jni" };
        libList = new ArrayList<>();
        progressMap.clear();
        int needUpgrade = 0; // 升级计数
        for (int i = 0; i < libNames.length; i++) {
            final LibData libData = new LibData(obj, libNames[i]);
            libList.add(libData);
            if (libData.needUpgrade()) {
                needUpgrade++;
                progressMap.put(libData.libName, 0);
            }
        }
        if (needUpgrade > 0) {
            AnalyticsHelper.onEvent(Utility.getCurrentContext(), "LibUpgrade",
                    Utility.getLibType().name());
        }
        // With upgrades, a forced check shows the progress dialog, and a background check with a
        // missing library and a context asks the user first. In every other case, including zero
        // upgrades, the chain starts at once; its listener then marks each library done and clears
        // checking.
        if (needUpgrade > 0 && forceCheck) {
            Utility.runInUIThread(new ShowDownloadDialogTask());
        } else if (needUpgrade > 0 && !areLibsLoaded()
                && Utility.getCurrentContext() != null) {
            Utility.runInUIThread(new ShowUpgradePromptTask());
        } else
            startDownloadTask();
        return true;
    }

    public static void loadLib(String libName) {
        if ("ffmpeg".equals(libName) && ffmpegLoadedFlag
                || "anchor3jni".equals(libName) && anchorLoadedFlag) {
            return;
        }
        Utility.LogD("Debug", "loadLib " + libName);
        final String bakFile = Utility.combinePath(
                ServerSettings.getLibsPath(), getLibFileName(libName) + ".bak");
        final String libFile = Utility.combinePath(
                ServerSettings.getLibsPath(), getLibFileName(libName));
        // A pending .bak from a finished download replaces the installed file before anything is
        // loaded.
        if (Utility.isFileExists(bakFile))
            Utility.RenameFile(bakFile, libFile);
        boolean loaded = false;
        // A missing or unloadable library leaves it unloaded; playback then waits for a download.
        try {
            // The downloaded file is used when there are no packaged libraries, or when its stored
            // version is at least getLibVersion(). Otherwise the packaged library is loaded by
            // name with the suffix. Example: with packaged libraries and a stored version of 0,
            // the file is skipped.
            if (Utility.isFileExists(libFile)
                    && (!ServerSettings.hasDefaultLibs() || ServerSettings
                            .getConfigInt(getVersionKey(libName), 0) >= getLibVersion())) {
                System.load(libFile);
                loaded = true;
            } else if (ServerSettings.hasDefaultLibs()) {
                String suffix = Utility.getLibSuffix();
                System.loadLibrary(libName
                        + (ServerSettings.hasDefaultLibs() ? suffix : "_v7neon"));
                loaded = true;
            }
        } catch (UnsatisfiedLinkError e) {
            Utility.LogE("NativeLibManager", "loadLib " + libName + ": " + e.getMessage());
        }
        if ("ffmpeg".equals(libName)) {
            ffmpegLoadedFlag = loaded;
        } else if ("anchor3jni".equals(libName)) {
            anchorLoadedFlag = loaded;
        }
    }

    /**
     * True deletes every entry; false keeps names ending in .so or .so.bak.
     */
    private static void cleanLibDir(boolean cleanGarbage) {
        final File[] files = new File(ServerSettings.getLibsPath()).listFiles();
        ArrayList<File> delFiles = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (cleanGarbage
                        || !(file.getName().endsWith(".so") || file.getName()
                                .endsWith(".so.bak"))) {
                    delFiles.add(file);
                }
            }
        }
        for (File file : delFiles) {
            Utility.deleteFile(file);
        }
    }

    public static boolean areLibsLoaded() {
        return ffmpegLoadedFlag && anchorLoadedFlag;
    }

    public static String getVersionKey(String libName) {
        return libName + "_version";
    }

    /**
     * Returns true when native loading is disabled or hardware decoding is unsupported. It also
     * returns true when a finished sync still has a library reporting needUpgrade. It returns
     * false when no sync exists or the sync is unfinished.
     */
    public static boolean hasPendingUpgrade() {
        if (disabled || SystemPlayer.isHardwareDecodeUnsupported())
            return true;
        if (libList == null)
            return false;
        if (!allLibsCompleted())
            return false;
        for (int i = 0; i < libList.size(); i++) {
            if (libList.get(i).needUpgrade()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: "ffmpeg" becomes "lib", then "ffmpeg", then the suffix from Utility.getLibSuffix(),
     * then ".so".
     */
    static String getLibFileName(String libName) {
        return "lib" + libName + Utility.getLibSuffix() + ".so";
    }

    public static void disable() {
        disabled = true;
    }

    /**
     * False while no sync has built libList; true for an empty list.
     */
    public static boolean allLibsCompleted() {
        if (libList != null) {
            for (int i = 0; i < libList.size(); i++) {
                if (!libList.get(i).isCompleted)
                    return false;
            }
            return true;
        }
        return false;
    }

    public static void forceSync() {
        NativeLibManager.syncLibs(true);
    }

    public static int getLibVersion() {
        if (ServerSettings.hasDefaultLibs()) {
            return 201609120;
        } else
            return 0;
    }

    /**
     * Each run handles one library, and the completion listener calls this again until every
     * library is completed.
     */
    static void startDownloadTask() {
        Utility.runInBackgroundAsync(new NextLibDownloadTask());
    }
}
