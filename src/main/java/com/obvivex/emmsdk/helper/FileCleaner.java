package com.obvivex.emmsdk.helper;

import com.obvivex.emmsdk.component.mam.util.FileUtil;

import java.io.File;

/**
 * Deletes files and directory trees given by path.
 */
public class FileCleaner {

    /** Deletes the file or the whole directory tree at path; false when something stays. */
    public static boolean deletePath(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || FileUtil.deleteRecursively(file);
    }
}
