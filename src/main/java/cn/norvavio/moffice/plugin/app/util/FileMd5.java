package cn.norvavio.moffice.plugin.app.util;

import android.content.Context;

import java.io.File;

import taurus.Md5Util;

/**
 * File helpers of the document plug-in: content digests and its working directories.
 */
public final class FileMd5 {

    private FileMd5() {
    }

    /** The MD5 of the file's content as hex digits; null when it cannot be read. */
    public static String md5(File file) {
        return file == null || !file.isFile() ? null : Md5Util.getFileMd5(file);
    }

    /** Where the engine's unpacked native libraries are kept. */
    public static File getCacheDir(Context context) {
        return context.getDir("wps_lite_libs", Context.MODE_PRIVATE);
    }
}
