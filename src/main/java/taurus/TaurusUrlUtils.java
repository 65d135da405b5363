/*
 * Static checks that sort urls into plain http(s) links, the taurus entry url and taurus action
 * urls. Host and path values are read from SettingUtil on each call.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

public class TaurusUrlUtils {

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isTaurusUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String host = SettingUtil.getString2(ResourceIds11.StringIds.taurus_host);
        String path = SettingUtil.getString2(ResourceIds11.StringIds.taurus_path);
        // The path must equal the configured path; action urls use a prefix match instead.
        return UrlUtils2.isTaurusScheme(uri) && host.equalsIgnoreCase(uri.getHost()) &&
                path.equalsIgnoreCase(uri.getPath());
    }

    public static boolean isTaurusActionUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String host = SettingUtil.getString2(ResourceIds11.StringIds.taurus_host);
        String pathPrefix = SettingUtil.getString2(ResourceIds11.StringIds.taurus_path_action);
        return UrlUtils2.isTaurusScheme(uri) && host.equalsIgnoreCase(uri.getHost()) &&
                !TextUtils.isEmpty(uri.getPath()) &&
                uri.getPath().startsWith(pathPrefix);
    }

    public static String extractActionPath(String url) {
        if (!isTaurusActionUrl(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getPath())) {
            return "";
        }
        String pathPrefix = SettingUtil.getString2(ResourceIds11.StringIds.taurus_path_action);
        // replaceFirst reads the prefix as a regular expression. With a prefix "/action/", the
        // path "/action/avmeeting/join" yields "avmeeting/join".
        return uri.getPath().replaceFirst(pathPrefix,"");
    }
}
