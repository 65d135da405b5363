package taurus;

import android.net.Uri;

import java.util.Map;

/**
 * Builds URLs: a base URL or path with the given parameters appended to its query.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The base with params added as query parameters; a null base counts as "". */
    public static String build(String base, Map<String, ?> params) {
        return appendQuery(base, params);
    }

    /** The url with each non-null param value appended as a query parameter. */
    public static String appendQuery(String url, Map<String, ?> params) {
        if (url == null) {
            url = "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }
}
