package cn.norvavio.moffice.plugin.app.parser;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * The real file behind a provider uri whose path names it: the path itself, or the path after its
 * first segment (the provider's root name), as an absolute path or below external storage.
 */
public final class IntentPathExtractor {

    private IntentPathExtractor() {
    }

    /** The existing file's absolute path, outside the data directory, or null. */
    public static String extractPath(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String path = uri == null ? null : uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String rest = path.indexOf('/', 1) > 0 ? path.substring(path.indexOf('/', 1)) : null;
        File storage = Environment.getExternalStorageDirectory();
        File[] candidates = {
                new File(path),
                rest == null ? null : new File(rest),
                rest == null || storage == null ? null : new File(storage, rest),
        };
        for (File candidate : candidates) {
            if (candidate != null && candidate.isFile() && !isInDataDirectory(candidate)) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }

    public static boolean isInDataDirectory(File file) {
        try {
            String data = Environment.getDataDirectory().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(data);
        } catch (IOException e) {
            return true;
        }
    }
}
