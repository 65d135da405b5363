/*
 * Deletes a file or a whole directory tree by path. It recurses into the children before deleting
 * the directory itself, and logs each success or failure.
 */
package com.obvivex.emmsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.util.HashSet;

public class FileDeleteUtil {
    public final static int NONE = 0;

    private static HashSet<String> protectedPaths;
    
    static {
        protectedPaths = new HashSet<String>();
        protectedPaths.add("/storage/emulated/0/DingGuard/MDM/DOWNLOAD/BG/custom_launcher_bg.png");

        protectedPaths.add("/data/hw_init/product/media/Pre-loaded/Music/Dream_It_Possible.flac");
        protectedPaths.add("/data/hw_init/product/media/Pre-loaded/Music/Encounter.flac");
        protectedPaths.add("/data/hw_init/product/media/Pre-loaded/Music/Polonaise.flac");
    }

    public static final void deleteFile(String path) {
        // A null, empty or root path is refused and logged with the caller's stack trace, and no
        // file is touched.
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            NsLog.e("delFile", "path error:" + path + "," + "Call Stack:" + Log.getStackTraceString(new Exception()));
            return;
        }
        
        File file = new File(path);

        // Children are deleted first because File.delete fails on a non-empty directory. When
        // list() returns null, recursion is simply skipped.
        if (file.isDirectory()) {// 处理目录
            String files[] = file.list();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(path + "/" + files[i]);
                }
            }
        }
        
        // Any path ending with com.nq.mdm_systemUser.xml is kept without a log line. A directory
        // containing it therefore stays non-empty, and its own delete is logged as failed.
        if (path.endsWith("com.nq.mdm_systemUser.xml")) {
            return;
        } else if (file.delete()) {
            NsLog.d("delFile", file.getName() + "--- Success" + ",path:" + path);
        } else {
            NsLog.d("delFile", file.getName() + "--- Failed" + ",path:" + path);
        }
    }
    
}
