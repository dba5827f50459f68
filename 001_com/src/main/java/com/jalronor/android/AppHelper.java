/*
 * Static helpers shared across the app: picking a site icon for a video URL, building QR code
 * bitmaps with an optional centred logo, showing toasts and messages, caching screen sizes, and
 * one-time startup. initializeApp runs its body once under initLock, records version upgrades,
 * schedules an analytics event and a background cleanup thread, sets initialized, then calls
 * startLoginCheck, which does nothing until initialized is true. Both screen sides are measured
 * together by whichever getter runs first. The toast and loginChecked fields are package-visible
 * so ToastShowRunnable and LoginStatusTask can reuse and update them.
 */
package com.jalronor.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.moliexercise.android.R;
import com.belnovio.android.net.util.Reachability;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public final class AppHelper {
    /**
     * Created by ToastShowRunnable on first use and reused for every later message, with its view
     * replaced each time.
     */
    static Toast toast = null;
    private static Reachability.NetworkStatus networkStatus = Reachability.NetworkStatus.None;
    /**
     * Zero means not yet measured; getScreenLongSide and getScreenShortSide each fill this and
     * screenShortSide together.
     */
    private static int screenLongSide = 0;
    private static int screenShortSide = 0;
    private static ButtonDialog loadingDialog = null;
    /**
     * Cached date-time text, filled on the first getFormattedDate call and replaced only by
     * refreshFormattedDate.
     */
    private static String formattedDate = "";
    /**
     * Set at the end of initializeApp under initLock; startLoginCheck reads it without the lock.
     */
    private static boolean initialized = false;
    private static final Object initLock = new Object();
    /**
     * Set to true by LoginStatusTask once a login status is found or stored, which stops further
     * checks.
     */
    static boolean loginChecked = false;
    /**
     * Set to true by StartupCleanupTask when the history table has rows; otherwise it stays false.
     */
    public static boolean hasLocalHistory = false;

    public static int getSiteIconResId(String url) {
        int icon = R.drawable.icon_moren;
        if (!Utility.stringIsEmpty(url)) {
            if (url.contains("letv.com")) {
                icon = R.drawable.icon_levp;
            } else if (url.contains("sohu.com")) {
                icon = R.drawable.icon_souhu;
            } else if (url.contains("youku.com")) {
                icon = R.drawable.icon_youku;
            } else if (url.contains("tudou.com")) {
                icon = R.drawable.icon_tudou;
            } else if (url.contains("iqiyi.com")) {
                icon = R.drawable.icon_aiqiyi;
            } else if (url.contains("qq.com")) {
                icon = R.drawable.icon_tengxun;
            } else if (url.contains("pptv.com")) {
                icon = R.drawable.icon_pptv;
            } else if (url.contains("ku6.com")) {
                icon = R.drawable.icon_ku6;
            } else if (url.contains("1905.com")) {
                icon = R.drawable.icon_dianyingwang;
            } else if (url.contains("cntv.cn")) {
                icon = R.drawable.icon_cntv;
            } else if (url.contains("56.com")) {
                icon = R.drawable.icon_56;
            } else if (url.contains("ifeng.com")) {
                icon = R.drawable.icon_fenghuang;
            } else if (url.contains("163.com")) {
                icon = R.drawable.icon_wangyi;
            } else if (url.contains("pps.tv")) {
                icon = R.drawable.icon_pps;
            } else if (url.contains("sina.com.cn")) {
                icon = R.drawable.icon_sina;
            } else if (url.contains("funshion.com")) {
                icon = R.drawable.icon_fengxing;
            } else if (url.contains("wasu.cn")) {
                icon = R.drawable.icon_huashu;
            } else if (url.contains("61.com")) {
                icon = R.drawable.icon_taomi;
            } else if (url.contains("kankan.com")) {
                icon = R.drawable.icon_xunleikankan;
            } else if (url.contains("yunpan.cn")) {
                icon = R.drawable.icon_360;
            } else if (url.contains("pan.baidu.com")) {
                icon = R.drawable.icon_baiduyun;
            } else if (url.contains("yinyuetai.com")) {
                icon = R.drawable.icon_yinyuetai;
            } else if (url.contains("opss.tv")) {
                icon = R.drawable.icon_oushi;
            } else if (url.contains("hunantv.com")) {
                icon = R.drawable.icon_mangguo;
            } else if (url.contains("zjstv.com")) {
                icon = R.drawable.icon_zjws;
            } else if (url.contains("5tv.com")) {
                icon = R.drawable.icon_5tv;
            }
        }
        return icon;
    }

    /**
     * Encodes content as a QR code at the requested size with UTF-8 and a margin of 1, asks for
     * error correction level H when a logo is given so the covered centre can still be read, then
     * passes the result through addQuietZone, so the bitmap can differ in size from
     * widthAndHeight. The logo is recycled on success and on IllegalArgumentException, so callers
     * must not use it afterwards. Null content or a failed encode returns null.
     */
    public static Bitmap createQrCodeBitmap(String content, int widthAndHeight, Bitmap logoBm, int color_white, int color_black) {
        if (color_white == -1) {
            color_white = -1;
        }
        // Passing opaque white as the dark colour gives opaque black.
        if (color_black == Color.WHITE) {
            color_black = Color.BLACK;
        }
        if (content == null) {
            return null;
        }
        try {
            // These hold the logo's full width and height, or zero when there is no logo.
            int halfW = logoBm == null ? 0 : logoBm.getWidth();
            int halfH = logoBm == null ? 0 : logoBm.getHeight();
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            if (logoBm != null) {
                hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            }
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix;
            try {
                matrix = addQuietZone(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst));
            } catch (IllegalArgumentException e) {
                if (logoBm != null) {
                    logoBm.recycle();
                }
                return null;
            }
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The logo, if any, covers the centre of the code
                    if (logoBm == null || x <= (width - halfW) / 2 || x >= (width + halfW) / 2 || y <= (height - halfH) / 2 || y >= (height + halfH) / 2) {
                        pixels[(y * width) + x] = matrix.get(x, y) ? color_black : color_white;
                    } else {
                        // Copies the logo pixel at the same offset from the centre: with width 200
                        // and halfW 40, x runs from 81 to 119 and maps to logo x 1 to 39, while x
                        // 80 and 120 still show the code.
                        pixels[(y * width) + x] = logoBm.getPixel((x - (width / 2)) + (halfW / 2), (y - (height / 2)) + (halfH / 2));
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logoBm != null) {
                logoBm.recycle();
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Crops the code to its content and surrounds it with a 10-pixel border
    private static BitMatrix addQuietZone(BitMatrix origMatrix) {
        BitMatrix retMatrix = origMatrix;
        // The enclosing rectangle holds left, top, width and height of the set modules, in that
        // order.
        int[] rect = origMatrix.getEnclosingRectangle();
        int borderWidth = 10;
        int borderHeight = 10;
        // Content already within 10 pixels of the left or top edge is returned untouched;
        // otherwise content at x 30, y 30 and 140 wide becomes a 160 by 160 matrix.
        if (borderWidth >= rect[0] || borderHeight >= rect[1]) {
            return retMatrix;
        }
        BitMatrix borderedMatrix = new BitMatrix(rect[2] + (borderWidth * 2), rect[3] + (borderHeight * 2));
        borderedMatrix.clear();
        for (int y = 0; y < rect[3]; y++) {
            int y_offset = rect[1] + y;
            for (int x = 0; x < rect[2]; x++) {
                if (origMatrix.get(rect[0] + x, y_offset)) {
                    borderedMatrix.set(x + borderWidth, y + borderHeight);
                }
            }
        }
        return borderedMatrix;
    }

    /**
     * Shows only when a current context is set; the toast itself is built from the application
     * context.
     */
    public static void showNetworkError() {
        if (Utility.getCurrentContext() != null) {
            showToast(R.string.network_connecterror);
        }
    }

    /**
     * Posts to the UI thread so background code can call it; message is a string resource id.
     */
    public static void showToast(int message) {
        Utility.runInUIThread(new ToastShowRunnable(message));
    }

    /**
     * A startColor of 0 leaves the view unchanged and an endColor of 0 sets a plain colour.
     * Otherwise type indexes GradientDrawable.Orientation.values(), so 0 is TOP_BOTTOM; an
     * out-of-range type throws, the exception is swallowed and the background stays as it was.
     */
    public static void setBackgroundGradient(int startColor, int endColor, int type, View view) {
        if (view != null && startColor != 0) {
            try {
                if (endColor == 0) {
                    view.setBackgroundColor(startColor);
                } else {
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.values()[type];
                    GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
                    drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    view.setBackgroundDrawable(drawable);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only an MRBaseActivity that is not finishing has its dialogs closed; other contexts and null
     * are ignored.
     */
    public static void closeDialogs(Context context) {
        if (context != null && (context instanceof MRBaseActivity) && !((MRBaseActivity) context).isFinishing()) {
            ((MRBaseActivity) context).closeDialogs();
        }
    }

    /**
     * Null and non-MRBaseActivity contexts are ignored; unlike closeDialogs there is no
     * isFinishing check.
     */
    public static void showMessage(Context context, String message) {
        if (context != null && (context instanceof MRBaseActivity)) {
            ((MRBaseActivity) context).showMessage(message);
        }
    }

    /**
     * A negative elapse is not within a day.
     */
    public static boolean isWithinOneDay(long elapse) {
        // The upper bound is inclusive, so exactly 86400000 ms counts as within a day.
        return elapse >= 0 && elapse <= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Measured once from the default display and then cached, so a later rotation does not change
     * it; with no window manager it returns 0 and measures again on the next call.
     */
    public static int getScreenLongSide() {
        if (screenLongSide == 0) {
            WindowManager wm = getWindowManager();
            if (wm != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
                screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            }
        }
        return screenLongSide;
    }

    /**
     * Replaces newline, carriage return, tab, backspace and form feed with a backslash and a
     * letter, so a newline becomes the two characters \ and n. Empty input is returned as given.
     */
    public static String escapeControlChars(String text) {
        if (Utility.stringIsEmpty(text)) {
            return text;
        }
        String escaped = text;
        if (escaped.contains("\n")) {
            escaped = escaped.replace("\n", "\\n");
        }
        if (escaped.contains("\r")) {
            escaped = escaped.replace("\r", "\\r");
        }
        if (escaped.contains("\t")) {
            escaped = escaped.replace("\t", "\\t");
        }
        if (escaped.contains("\b")) {
            escaped = escaped.replace("\b", "\\b");
        }
        if (escaped.contains("\f")) {
            return escaped.replace("\f", "\\f");
        }
        return escaped;
    }

    /**
     * Codes 2, 3, 4 and 7 show the network error toast and return true as handled; every other
     * code, including 5 and 6, returns false and leaves the handling to the caller.
     */
    public static boolean handleErrorCode(int errorCode) {
        switch (errorCode) {
            case 2:
            case 3:
            case 4:
            case 7:
                showNetworkError();
                return true;
            case 5:
            case 6:
            default:
                return false;
        }
    }

    /**
     * Prefers the current Activity's window manager, falls back to the application context's
     * service, and returns null when neither context is set.
     */
    private static WindowManager getWindowManager() {
        Context context = Utility.getCurrentContext();
        if (context != null && (context instanceof Activity)) {
            return ((Activity) context).getWindowManager();
        }
        Context appContext = Utility.getContext();
        if (appContext != null) {
            return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return null;
    }

    /**
     * A match needs both the given class name and this app's package. An empty className is always
     * false. context must not be null.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager.RunningServiceInfo runningService;
        String packageName = context.getPackageName();
        boolean isRunning = false;
        // Integer.MAX_VALUE asks for every running service the system reports.
        List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() <= 0) {
            return false;
        }
        Iterator<ActivityManager.RunningServiceInfo> it = serviceList.iterator();
        while (true) {
            if (it.hasNext()) {
                runningService = it.next();
                if (!TextUtils.isEmpty(className) && className.equals(runningService.service.getClassName()) && runningService.service.getPackageName().equals(packageName)) {
                    break;
                }
            } else {
                // runningService ends up null only when the loop runs out without a match, which
                // is what decides the result.
                runningService = null;
                break;
            }
        }
        if (runningService != null) {
            isRunning = true;
        }
        return isRunning;
    }

    /**
     * Same lazy measurement as getScreenLongSide; either getter fills both cached sides.
     */
    public static int getScreenShortSide() {
        if (screenShortSide == 0) {
            WindowManager wm = getWindowManager();
            if (wm != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
                screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            }
        }
        return screenShortSide;
    }

    /**
     * Eight digits, year then month then day, in the default time zone.
     */
    public static String getDateString() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Only screens whose short side exceeds 720 can qualify. The integer division allows slack:
     * long 1024 and short 768 give 3072 / 4 = 768, true, and long 1025 gives 3075 / 4 = 768, also
     * true; long 1280 and short 800 give 960, false.
     */
    public static boolean isFourThreeScreen() {
        int longSide = getScreenLongSide();
        int shortSide = getScreenShortSide();
        if (shortSide > 720) {
            int w = longSide * 3;
            if (w / 4 == shortSide) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Both bounds are strict, so a 1280 by 720 screen is not high resolution while 1920 by 1080
     * is.
     */
    public static boolean isHighResolution() {
        int longSide = getScreenLongSide();
        int shortSide = getScreenShortSide();
        return shortSide > 720 && longSide > 1280;
    }

    /**
     * Returns the absolute path of .jalronor inside the external storage download folder, creating
     * it if needed. An empty string means storage cannot be read and written, the folder could not
     * be created, or the canonical path failed.
     */
    public static String getDownloadFolder() {
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard.exists() && sdcard.canRead() && sdcard.canWrite()) {
            try {
                File folder = new File(String.valueOf(Environment.getExternalStorageDirectory().getCanonicalPath()) + "/download/.jalronor");
                if (!folder.exists()) {
                    if (folder.mkdirs()) {
                        return folder.getAbsolutePath();
                    }
                    return "";
                }
                return folder.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * The text is formatted once and reused, so later calls show the same moment until
     * refreshFormattedDate runs; with no context yet it stays empty and each call retries.
     */
    public static String getFormattedDate() {
        if (Utility.stringIsEmpty(formattedDate)) {
            refreshFormattedDate();
        }
        return formattedDate;
    }

    /**
     * Uses the app's datetimeformat string as the pattern; without a context the previous text is
     * kept.
     */
    public static void refreshFormattedDate() {
        Context context = Utility.getContext();
        if (context != null) {
            formattedDate = new SimpleDateFormat(context.getString(R.string.datetimeformat)).format(new Date());
        }
    }

    /**
     * The body runs once per process under initLock; later calls find initialized set and return.
     */
    public static void initializeApp() {
        synchronized (initLock) {
            if (!initialized) {
                AppDatabase.releaseAll();
                ServerSettings.getMyUUID();
                // A stored version of 0 marks a new install, a lower stored value an upgrade, and
                // an equal or higher one stays "latest". On new or upgrade, the first-use flag is
                // set, the cached plugin files in the app data folder are deleted, and the current
                // version is stored, so this runs once per version.
                int appVersion = Utility.parseInt(ServerSettings.getConfig("config_appversion", "0"));
                int currVersion = Utility.getVersionCode();
                String upgrade = "latest";
                if (appVersion < currVersion) {
                    ServerSettings.setConfig("config_fristTimeUse", String.valueOf(true));
                    upgrade = appVersion == 0 ? "new" : "upgrade";
                    Utility.deleteFile(new File(Utility.combinePath(ServerSettings.getAppDataPath(), "MoliTVP2PPlayer.jar")));
                    Utility.deleteFile(new File(Utility.combinePath(ServerSettings.getAppDataPath(), "DefaultVideoParser.jar")));
                    Utility.deleteFile(new File(Utility.combinePath(ServerSettings.getAppDataPath(), "DataPlugin.jar")));
                    Utility.deleteFile(new File(Utility.combinePath(ServerSettings.getAppDataPath(), "UIPlugin.jar")));
                    Utility.deleteFile(new File(Utility.combinePath(ServerSettings.getAppDataPath(), "LuaVideoParser.pkg")));
                    ServerSettings.setConfig("config_appversion", String.valueOf(currVersion));
                }
                // The analytics event is posted to the UI thread with a 200 ms delay.
                Utility.postInUIThread(new UpgradeEventRunnable(upgrade), 200L);
                // Stores the current short screen side whenever it is known and differs from the
                // stored value.
                int oldHeight = ServerSettings.getConfigInt("config_frame_height", 0);
                int newHeight = getScreenShortSide();
                if (newHeight > 0 && newHeight != oldHeight) {
                    if (oldHeight > 0) {
                        Utility.getContext();
                    }
                    ServerSettings.setConfig("config_frame_height", String.valueOf(newHeight));
                }
                // Cleanup runs on its own thread; initialized must be set before startLoginCheck,
                // which otherwise does nothing.
                new Thread(new StartupCleanupTask()).start();
                initialized = true;
                startLoginCheck();
            }
        }
    }

    /**
     * Passes one day in milliseconds as the age argument to Utility.clearFolder for the temp path.
     */
    public static void clearTempFolder() {
        Utility.clearFolder(ServerSettings.getTempPath(), DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Needs initialized, a context and no earlier success. The check runs in the background and
     * may leave loginChecked false, so a later call can try again.
     */
    public static void startLoginCheck() {
        if (!loginChecked && Utility.getContext() != null && initialized) {
            Utility.runInBackground(new LoginStatusTask());
        }
    }
}
