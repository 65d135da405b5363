package cn.norvavio.moffice.plugin.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the document plug-in: content digests and its working directories.
 */
public final class FileMd5 {

    private FileMd5() {
    }

    /** The MD5 of the file's content as 32 lower-case hex digits; null when it cannot be read. */
    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // closing a read stream loses nothing
                }
            }
        }
    }

    /** Where the engine's unpacked native libraries are kept. */
    public static File getCacheDir(Context context) {
        return context.getDir("wps_lite_libs", Context.MODE_PRIVATE);
    }
}
