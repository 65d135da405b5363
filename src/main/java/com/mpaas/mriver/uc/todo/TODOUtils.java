/*
 * Accepts a path only if its canonical form lies strictly inside the app's data directory or its
 * cache directory. Empty paths, a missing context and I/O errors all give false.
 */
package com.mpaas.mriver.uc.todo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.io.File;
import java.io.IOException;

/** Checks before the UC setup deletes files: only paths inside the app's own data may go. */
public class TODOUtils {

    public static boolean checkPathValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        Context context = environment == null ? null : environment.getApplicationContext();
        if (context == null) {
            return false;
        }
        try {
            String target = new File(path).getCanonicalPath();
            // Canonical forms resolve links and dot segments, so a path such as dataDir/../other
            // does not pass.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String cacheDir = context.getCacheDir().getCanonicalPath();
            // Adding the separator rejects the directory itself and siblings that share its
            // prefix, such as the data directory's name followed by 2.
            return target.startsWith(dataDir + File.separator) || target.startsWith(cacheDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
