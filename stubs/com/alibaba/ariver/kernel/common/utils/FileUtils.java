// Stand-in for the mini-app engine's (Ariver) file helper.
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;

public class FileUtils {
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean delete(String path) {
        return path != null && !path.isEmpty() && delete(new File(path));
    }

    /** Deletes a file, or a directory with everything under it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
