// Stand-in for the mPaaS upgrade SDK's helpers (the SDK is not served by a registry).
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer.
 */
public final class UpdateUtils {
    private UpdateUtils() {
    }

    public static void installApk(String apkFilePath) {
        Context context = UpdatePackageManager.getInstance().getContext();
        if (context == null || apkFilePath == null || !new File(apkFilePath).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
