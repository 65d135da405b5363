/*
 * Holds the application Context, device build constants, package and file names, and the storage
 * paths the SDK writes under. The paths first point beneath the external storage directory when
 * the class loads. init stores the Context and rebuilds every path beneath the app cache
 * directory, so code that reads a path before init gets the external-storage location, and
 * getContext returns null until init runs.
 */
package com.obvivex.emmsdk.consts;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import taurus.HiddenApiExemptions;

public class Env {
    private static Context mContext = null;

    public static Context getContext() {
        return mContext;
    }

    public static final String MANUFACTURER = Build.MANUFACTURER;
    public static final String FIRMWARE_VER = Build.VERSION.RELEASE;
    public static final String BUILD_NUMBER = Build.DISPLAY;
    public static final String MODEL = Build.MODEL;
    public static final String UTF_8 = "UTF-8";
    /**
     * The paths below copy this value when they are built, so reassigning it alone would not move
     * them; that is why init rebuilds each one after changing it.
     */
    public static String DEFAULT_SD_PATH = Environment.getExternalStorageDirectory().toString();
    public static String DIR_NQ = DEFAULT_SD_PATH + "/DingGuard/";
    public static String DEFAULT_PATH = DEFAULT_SD_PATH + "/DingGuard/MDM/";
    public static String DOWNLOAD_PATH_SAFE_BG = DEFAULT_SD_PATH + "/DingGuard/SafeLauncher/DOWNLOAD/BG/";
    public static String DOWNLOAD_PATH_CUNSTOM_DESKTOP_BG = DEFAULT_SD_PATH + "/DingGuard/MDM/DOWNLOAD/BG/";
    public static String DEFAULT_PATH_DOWNLOAD = DEFAULT_SD_PATH + "/DingGuard/MDM/Download/";
    public static final String NQ_PKG_MDM = "com.nq.mdm";
    public static final String NQ_PKG_MCM = "com.nq.mcm";
    public static final String NQ_PKG_SAFE_LAUNCHER = "com.nq.safelauncher";
    public static final String NQ_PKG_SAFE_BROWSER = "com.obvivex.browser";
    public static final String NQ_PKG_ANTIVIRUS_PLUGIN = "com.nq.mdm.antivirusplugin";

    public static final String SIGNATURE_PLUGIN_PKG_NAME = "com.nq.mdm.admin";
    public static final String SAFE_CONTAINER_PKG_NAME = "com.nq.sdkcontainer";

    public static final int TYPE_SMS_OUTGOING = 1;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_SMS_INCOMING = 3;
    public static String CONTACT_FILE_PATH =  DEFAULT_SD_PATH + "/DingGuard/MDM/Contact/";
    public static final String KEY_PASS = "KEY_PASS_PLACEHOLDER";
    public static final String CERT_NAME = "nsky.bks";

    public static void init(Context context) {
        mContext = context;
        // On API 28 and above, HiddenApiExemptions.exempt is called before any path is recomputed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            HiddenApiExemptions.exempt("");
        }
        // mContext was just assigned, so a null context argument fails here with a
        // NullPointerException, after the null Context has already been stored.
        DEFAULT_SD_PATH = mContext.getCacheDir().toString();
        DIR_NQ = DEFAULT_SD_PATH + "/DingGuard/";
        DEFAULT_PATH = DEFAULT_SD_PATH + "/DingGuard/MDM/";
        DOWNLOAD_PATH_SAFE_BG = DEFAULT_SD_PATH + "/DingGuard/SafeLauncher/DOWNLOAD/BG/";
        DOWNLOAD_PATH_CUNSTOM_DESKTOP_BG = DEFAULT_SD_PATH + "/DingGuard/MDM/DOWNLOAD/BG/";
        DEFAULT_PATH_DOWNLOAD = DEFAULT_SD_PATH + "/DingGuard/MDM/Download/";
        CONTACT_FILE_PATH = DEFAULT_SD_PATH + "/DingGuard/MDM/Contact/";
    }
}
