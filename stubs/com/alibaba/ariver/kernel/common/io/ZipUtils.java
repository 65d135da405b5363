// Stand-in for the mini-app engine's (Ariver) zip helper: unpacks a package into a directory.
package com.alibaba.ariver.kernel.common.io;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /** Unpacks zipPath into destDir; entries that would land outside destDir are refused. */
    public static boolean unZip(String zipPath, String destDir) {
        if (zipPath == null || destDir == null) {
            return false;
        }
        try {
            return unZip(new FileInputStream(zipPath), destDir);
        } catch (IOException e) {
            RVLogger.e("ZipUtils", "unZip error", e);
            return false;
        }
    }

    /** Unpacks the zip archive read from in (and closes it) into destDir, as unZip(path, dir). */
    public static boolean unZip(InputStream in, String destDir) {
        if (in == null || destDir == null) {
            return false;
        }
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipInputStream zin = new ZipInputStream(in)) {
            String destCanonical = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    RVLogger.e("ZipUtils", "entry outside target: " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    while ((n = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            RVLogger.e("ZipUtils", "unZip error", e);
            return false;
        }
    }
}
