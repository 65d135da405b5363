package com.obvivex.emmsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.emmsdk.component.mam.common.DownloadPaths;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import android.content.pm.PackageInfo;

import java.io.File;

/**
 * The EMM shell companion app (com.obvivex.emmshell): installs it from a downloaded APK, keeps a
 * cached installed state, and on devices that kill background apps checks it periodically and
 * asks for it to be installed again.
 */
public class EmmShellUtil {

    public static final String SHELL_PKG_NAME = "com.obvivex.emmshell";
    /** installEmmShell results. */
    public static final int RESULT_INSTALLING = 0;
    public static final int RESULT_INSTALLED = 1;
    public static final int RESULT_NO_APK = -1;

    private static final String TAG = "EmmShellUtil";
    private static final long CHECK_INTERVAL_MS = 30 * 60 * 1000L;

    /** null until checked; reset whenever the shell may have been installed or removed. */
    private static Boolean shellInstalled;
    private static Handler checkHandler;

    public static synchronized boolean isShellInstalled() {
        if (shellInstalled == null) {
            Context context = EmmSdk.appContext;
            shellInstalled = context != null && AppUtil.getInstalledAppVersionCode(context, SHELL_PKG_NAME) > 0;
        }
        return shellInstalled;
    }

    public static synchronized void resetShellState() {
        shellInstalled = null;
    }

    /** Opens the install screen for the shell APK in the download folder. */
    public static int installEmmShell() {
        Context context = EmmSdk.appContext;
        if (context == null) {
            return RESULT_NO_APK;
        }
        resetShellState();
        if (isShellInstalled()) {
            return RESULT_INSTALLED;
        }
        File apk = findShellApk(context);
        if (apk == null) {
            NsLog.d(TAG, "no shell apk in " + DownloadPaths.DOWNLOAD_DIR);
            return RESULT_NO_APK;
        }
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        AppInfo info = new AppInfo(SHELL_PKG_NAME.hashCode(), SHELL_PKG_NAME);
        info.versionCode = archive != null ? archive.versionCode : -1;
        info.fileType = 1;
        AppUtil.installApp(context, info);
        return RESULT_INSTALLING;
    }

    private static File findShellApk(Context context) {
        File[] files = new File(DownloadPaths.DOWNLOAD_DIR).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.getName().endsWith(".apk")) {
                PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (archive != null && SHELL_PKG_NAME.equals(archive.packageName)) {
                    return file;
                }
            }
        }
        return null;
    }

    /** Checks every 30 minutes that the shell is still installed, and installs it again if not. */
    public static synchronized void startPeriodicCheck() {
        if (checkHandler != null) {
            return;
        }
        checkHandler = new Handler(Looper.getMainLooper());
        checkHandler.post(new Runnable() {
            @Override
            public void run() {
                resetShellState();
                if (!isShellInstalled()) {
                    installEmmShell();
                }
                synchronized (EmmShellUtil.class) {
                    if (checkHandler != null) {
                        checkHandler.postDelayed(this, CHECK_INTERVAL_MS);
                    }
                }
            }
        });
    }

    /** The shell is being removed by the server: stop the periodic reinstall and forget its state. */
    public static synchronized void uninstallPlugin() {
        if (checkHandler != null) {
            checkHandler.removeCallbacksAndMessages(null);
            checkHandler = null;
        }
        resetShellState();
    }
}
