package taurus;

import android.text.TextUtils;

import java.util.Locale;

/**
 * File types told by the name of a file, path or url.
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    /**
     * The lower-cased extension of the name, path or url with its dot, for example ".gif" for
     * "https://host/a/b.GIF?x=1"; "" when it has none. An extension given alone (".gif") is
     * returned as it is.
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot).toLowerCase(Locale.US);
    }
}
