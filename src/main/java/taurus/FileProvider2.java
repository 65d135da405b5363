/*
 * Turns a File into a Uri for the web container. From Android N on, it asks NebulaH5FileProvider
 * for a content URI under an authority made of the package name plus ".nebula.provider"; on older
 * versions it returns a plain file URI. Any exception is logged and yields null.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.alibaba.taurus.web.core.provider.NebulaH5FileProvider;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5NebulaFileProvider;

import java.io.File;

public class FileProvider2 implements H5NebulaFileProvider {

    @Override
    public Uri getUriForFile(File file) {
        try {
            return toUri(file);
        } catch (Exception e) {
            TaurusMpaasLog.logError("H5NebulaFileProviderImpl", e.getMessage());
            return null;
        }
    }

    private static Uri toUri(File file) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.N) {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            String packageName = AppUtils2.getPackageName(context);
            // Example: the package com.example.app gives the authority
            // com.example.app.nebula.provider.
            return NebulaH5FileProvider.getUriForFile(context, packageName + ".nebula.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
