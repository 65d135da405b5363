package com.obvivex.emmsdk.helper;

import com.obvivex.emmsdk.component.mam.util.FileUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.util.List;

/**
 * Operations on the external SD card (the StoragePaths card paths that are mounted).
 */
public class StorageUtil {

    /**
     * Empties each mounted external SD card: all files and directories on it are deleted (an app
     * cannot reformat the volume itself).
     */
    public static void formatSdCard() {
        List<String> mounted = StoragePaths.getMountedPaths();
        for (String path : StoragePaths.sdCardPaths) {
            File root = new File(path);
            if (mounted.contains(path) && root.isDirectory() && root.canWrite()) {
                NsLog.d("StorageUtil", "formatSdCard: " + path);
                FileUtil.clearDirectory(root);
            }
        }
    }
}
