package taurus;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the icons of the chat plug-ins' + panel entries are: an entry names either an icon url or
 * the file name of an icon downloaded under files/chat_plugin_icons.
 */
public final class AppIconHelper {

    private AppIconHelper() {
    }

    /** The file url of the downloaded icons' directory, ending with a separator. */
    public static String getFileNamePrefix(Context context) {
        if (context == null) {
            return "";
        }
        return "file://" + new File(context.getFilesDir(), "chat_plugin_icons").getAbsolutePath() + File.separator;
    }

    /** The icon url of the entry: its own url, or its file under prefix; null when it has none. */
    public static String getIconPath(CryptoKeyHolder.AppItem item, String prefix) {
        if (item == null || TextUtils.isEmpty(item.icon)) {
            return null;
        }
        if (item.icon.contains("://")) {
            return item.icon;
        }
        return (prefix == null ? "" : prefix) + item.icon;
    }
}
