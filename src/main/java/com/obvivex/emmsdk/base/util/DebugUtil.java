/*
 * Copies the app's databases and shared preferences into a debug folder under Env.DEFAULT_PATH +
 * "more/", grouped under the current date in yyyy-MM-dd form. The steps run in order: clear and
 * recreate the root, create the dated db folder, copy the .db files, then create and fill the
 * dated shared_prefs folder.
 */
package com.obvivex.emmsdk.base.util;

import android.content.Context;
import android.os.FileUtils;

import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.debug.DebugConfig;
import com.obvivex.emmsdk.util.FileDeleteUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugUtil {
    private static final String logDir = Env.DEFAULT_PATH + "more/";

    public static void copyLogs(Context context) {
        boolean ready = true;

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String currBackupFolder = f.format(new Date());
        File target = new File(logDir);

        // Deleting the whole root also removes earlier dated copies, so only the latest copy is
        // kept.
        if (target.exists()) {
            int level = DebugConfig.level;
            FileDeleteUtil.deleteFile(target.getAbsolutePath());
        }
        if (!target.exists()) {
            // Without the root folder there is nowhere to copy to, so the method stops here.
            if (!target.mkdirs()) {
                NsLog.d("com.obvivex.emmsdk.base.util.DebugUtil", "创建日志目录失败！");
                return;
            }
        }
        target = new File(logDir + currBackupFolder + "/db");
        if (target.exists()) {
            int level = DebugConfig.level;
            FileDeleteUtil.deleteFile(target.getAbsolutePath());
        }
        if (!target.exists()) {
            if (!target.mkdirs()) {
                NsLog.d("com.obvivex.emmsdk.base.util.DebugUtil", "创建日志目录失败2！");
                ready = false;
            }
        }
        // ready is false only when the dated db folder could not be made; then nothing is copied.
        if (!ready) return;
        // The databases folder's parent is the app's data folder, which holds shared_prefs next to
        // databases.
        String dbDcmPath = context.getDatabasePath("mdm.db").getParentFile().getParentFile().getAbsolutePath();
        File dbDirs = new File(dbDcmPath + "/shared_prefs");

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name != null && name.endsWith(".db");
            }
        };
        // Only names ending in ".db" pass, so side files such as "mdm.db-journal" are not copied.
        File[] dbFiles = context.getDatabasePath("mdm.db").getParentFile().listFiles(filter);
        if (dbFiles != null) {
            for (File file : dbFiles) {
                FileUtils.copyFile(file, new File(target, file.getName()));
            }
        }

        File spsDir = new File(logDir + currBackupFolder + "/shared_prefs/");
        if (!spsDir.exists()) {
            if (!spsDir.mkdirs()) {
                NsLog.d("com.obvivex.emmsdk.base.util.DebugUtil", "创建SP日志目录失败！");
                ready = false;
            }
        }
        //sp备份
        if (ready && dbDirs.exists()) {
            File[] spFiles = dbDirs.listFiles();
            for (File file : spFiles) {
                File newFile = new File(spsDir.getAbsolutePath() + "/" + file.getName());
                FileUtils.copyFile(file, newFile);
            }
        }
    }

}
