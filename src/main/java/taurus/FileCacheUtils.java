/*
 * Resolves app storage directories, preferring external storage and falling back to internal, and
 * creates them when absent. It also formats a byte count and pulls a lower-case extension from a
 * path. Directory failures are only logged, so callers get the File, or null, either way and must
 * check that it exists.
 */
package taurus;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public class FileCacheUtils {
    public static File getCacheDirectory(Context context, String dirName) {
        File externalDir = getExternalDirectory(context, dirName);
        // Internal storage is used only when the external lookup returns null, that is when
        // storage is not mounted or the platform gave no directory. An external directory whose
        // mkdirs failed is still returned.
        File dir = externalDir != null ? externalDir : getInternalDirectory(context, dirName);

        if (dir == null) {
            Log.e("FileUtils", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else if (!dir.exists() && !dir.mkdirs()) {
            Log.e("FileUtils", "getCacheDirectory fail ,the reason is make directory fail !");
        }
        return dir;
    }

    public static File getExternalDirectory(Context context, String dirName) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty or null dirName selects the external cache dir. A named directory comes
            // from getExternalFilesDir, which lies under files, not cache.
            appCacheDir = TextUtils.isEmpty(dirName) ? context.getExternalCacheDir()
                    : context.getExternalFilesDir(dirName);
            if (appCacheDir == null) {
                Log.e("FileUtils", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    Log.e("FileUtils", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            Log.e("FileUtils", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    public static File getInternalDirectory(Context context, String dirName) {
        File dir;
        if (TextUtils.isEmpty(dirName)) {
            dir = context.getCacheDir();
        } else {
            // Named internal directories go under the files dir rather than the cache dir, the
            // same split as the external branch.
            dir = new File(context.getFilesDir(), dirName);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("FileUtils", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return dir;
    }

    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.0");
        // Integer division picks the largest unit reached, then float division keeps one decimal.
        // For 1536 bytes, 1536/1024 is 1, so the KB branch gives 1.5 and the result is "1.5KB".
        // Values under 1024 print as plain bytes, for example "512B".
        if (fileS / (1024 * 1024 * 1024) >= 1) {
            return df.format((float) fileS / (1024 * 1024 * 1024)) + "GB";
        } else if (fileS / (1024 * 1024) >= 1) {
            return df.format((float) fileS / (1024 * 1024)) + "MB";
        } else if (fileS / (1024) >= 1) {
            return df.format((float) fileS / (1024)) + "KB";
        } else {
            return fileS + "B";
        }
    }

    public static String getFileExtension(String fileUrl) {
        String extension;
        try {
            // With no dot, lastIndexOf returns -1, so the whole string comes back lower-cased;
            // "a/b.JPG" gives "jpg". The substring index is always in range, so only a null
            // fileUrl reaches the catch and yields "unknown".
            extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1).toLowerCase();
        } catch (Exception e) {
            extension = "unknown";
            e.printStackTrace();
        }
        return extension;
    }
}
