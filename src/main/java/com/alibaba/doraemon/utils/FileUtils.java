package com.alibaba.doraemon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import taurus.FileNameUtils;

/**
 * File helpers of the Doraemon foundation.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Copies src over dest; false when either is missing or the copy fails. */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        byte[] buf = ByteArrayPool.getBuf(8 * 1024);
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            ByteArrayPool.returnBuf(buf);
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /** The file's length in bytes, 0 when it is not a file. */
    public static long getFileSize(File file) {
        return FileNameUtils.getFileSize(file);
    }
}
