// Stand-in for the mPaaS upgrade SDK's package store (the SDK is not served by a registry).
package com.alipay.mobile.android.security.upgrade.service;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded upgrade packages are kept: one apk a version under the app's files.
 */
public final class UpdatePackageManager {
    private static final UpdatePackageManager INSTANCE = new UpdatePackageManager();
    private Context appContext;

    private UpdatePackageManager() {
    }

    public static UpdatePackageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public synchronized Context getContext() {
        return appContext;
    }

    public String getUpgradeApkFilePath(String version) {
        Context context = getContext();
        File dir = context != null ? new File(context.getFilesDir(), "upgrade") : new File(System.getProperty("java.io.tmpdir"), "upgrade");
        return new File(dir, "upgrade_" + version + ".apk").getAbsolutePath();
    }
}
