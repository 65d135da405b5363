/*
 * Deletes, clears, copies and moves files on local storage, logging the timing of each step.
 * moveFile is a copy followed by a delete of the source, not a rename, and its result depends on
 * the copy alone. Every method catches its own exceptions. Callers learn of a failure only through
 * a false return, or not at all for the void methods.
 */
package com.obvivex.emmsdk.component.mam.util;

import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Built once from Env.DEFAULT_PATH when the class loads.
     */
    public static final String DEVICE_INFO_LOG_PATH = Env.DEFAULT_PATH + "/deviceinfo.log";
    
    /**
     * Works depth-first: children are removed before their parent. For a folder holding file a and
     * empty folder b, a goes first, then b, then the folder itself. The first child that fails
     * stops the loop and returns false, leaving dir in place. A listing that fails gives null
     * children, and the resulting exception also becomes false.
     */
    public static boolean deleteRecursively(File dir) {
        boolean success = true;
        
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean deleted = deleteRecursively(new File(dir,
                            children[i]));
                    if (!deleted) {
                        success = false;
                        break;
                    }
                }
            }
            
            return success ? dir.delete() : success;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Returns true only when the copy succeeded; whether the source was then removed is not
     * reported. A null destination reaches copyFile and fails there, giving false.
     */
    public static boolean moveFile(File srcFile, File dScrPath) {
        boolean result = false;
        try {
            //check src file exist or null
            if (srcFile == null || (!srcFile.exists())) {
                NsLog.d("FileUtil", "===src file not exist or null===");
                return false;
            }
            
            // The result of mkdirs is ignored. If the parent still cannot be made, the copy fails
            // and the source is kept.
            if ((dScrPath != null) && (!dScrPath.getParentFile().exists())) {
                NsLog.d("FileUtil", "===des file parent not exist");
                dScrPath.getParentFile().mkdirs();
            }
            
            // moveFile start time
            long startTime = System.currentTimeMillis();
            NsLog.d("FileUtil", "moveFile start time :" + startTime);
            
            // The source is deleted only after a complete copy, so a failed copy never loses it.
            boolean copyFlag = copyFile(srcFile, dScrPath);
            if (copyFlag) {
                deleteFile(srcFile);
                long endTime = System.currentTimeMillis();
                NsLog.d("FileUtil", "moveFile end time :" + endTime +
                        "  total time: " + (endTime - startTime));
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e("FileUtil", "====moveFile  exception: " + e);
        }
        return result;
    }
    
    /**
     * Overwrites the target, streaming in 1 KB chunks until read returns no bytes. The nested
     * finally blocks close the output, then the input, even when a write throws. Any exception,
     * including a missing source, yields false.
     */
    private static boolean copyFile(File srcFile, File targetFile) {
        boolean result = false;
        try {
            // copyFile start time
            long startTime = System.currentTimeMillis();
            NsLog.d("FileUtil", "copyFile start time :" + startTime);
            
            InputStream fosfrom = new FileInputStream(srcFile);
            try {
                OutputStream fosto = new FileOutputStream(targetFile);
                try {
                    byte bt[] = new byte[1024];
                    int c;
                    while ((c = fosfrom.read(bt)) > 0) {
                        fosto.write(bt, 0, c);
                    }
                } finally {
                    fosto.close();
                }
            } finally {
                fosfrom.close();
            }
            
            long endTime = System.currentTimeMillis();
            NsLog.d("FileUtil", "copyFile end time :" + endTime +
                    "  total time: " + (endTime - startTime));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e("FileUtil", "====copyFile  exception: " + e);
            return false;
        }
        return result;
    }
    
    /**
     * Directories are emptied depth-first before their own deletion. Delete results are ignored
     * and exceptions are logged, so the caller cannot tell whether anything remained.
     */
    public static void deleteFile(File delFile) {
        try {
            if (delFile == null || !delFile.exists()) {
                NsLog.d("FileUtil", "===delFile is null or not exist====");
                return;
            }
            
            // deleteFile start time
            long startTime = System.currentTimeMillis();
            NsLog.d("FileUtil", "deleteFile start time :" + startTime);
            
            if (delFile.isDirectory()) {
                File[] files = delFile.listFiles();
                for (File f : files) {
                    deleteFile(f);
                }
            } else {
                delFile.delete();
            }
            
            delFile.delete();
            
            long endTime = System.currentTimeMillis();
            NsLog.d("FileUtil", "deleteFile end time :" + endTime +
                    "  total time: " + (endTime - startTime));
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e("FileUtil", "====deleteFile  exception: " + e);
        }
    }

    /** Deletes everything inside dir and keeps dir itself; a null or missing dir is left alone. */
    public static void clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, which is treated as nothing to clear. Failures
        // of single deleteRecursively calls are ignored.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }
}
