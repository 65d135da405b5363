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
    
    public static boolean isTaurusScheme(Uri uri) {
        // A URI with no scheme gives null, which equalsIgnoreCase treats as no match.
        return SettingUtil.getString2(R.string.taurus_scheme).equalsIgnoreCase(uri.getScheme()) ||
                "taurus".equalsIgnoreCase(uri.getScheme());
    }
}
