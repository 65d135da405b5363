package taurus;

import android.net.Uri;
import android.text.TextUtils;

/**
 * taurus内的url判断
 */
public class UrlUtils2 {
    
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }
    
    /**
     * An icon is available when the server sent a value for it: a media id or a URL.
     */
    public static boolean isIconAvailable(String icon) {
        return !TextUtils.isEmpty(icon);
    }

    /**
     * The URL the icon is loaded from: a media id resolves to its download URL, a URL stays.
     */
    public static String getIconUrl(String icon) {
        return MediaUrlResolver2.resolve(icon);
    }

    public static boolean isTaurusScheme(Uri uri) {
        // A URI with no scheme gives null, which equalsIgnoreCase treats as no match.
        return SettingUtil.getString2(R.string.taurus_scheme).equalsIgnoreCase(uri.getScheme()) ||
                "taurus".equalsIgnoreCase(uri.getScheme());
    }
}
