package com.alibaba.doraemon.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL helpers: telling web addresses from other strings, adding query parameters, and the file
 * suffix of a URL.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** True for an http or https address (not a media id or a local path). */
    public static boolean isCommonUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The url with key=value added to its query (the value URL-encoded), before any fragment. A
     * null value or empty key leaves the url as it is.
     */
    public static String addParam(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key) || value == null) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        String base = url;
        if (hash >= 0) {
            fragment = url.substring(hash);
            base = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(base);
        if (base.indexOf('?') < 0) {
            sb.append('?');
        } else if (!base.endsWith("?") && !base.endsWith("&")) {
            sb.append('&');
        }
        sb.append(Uri.encode(key)).append('=').append(Uri.encode(value));
        return sb.append(fragment).toString();
    }

    /** The extension of the URL's last path segment, without the dot; "" when it has none. */
    public static String getSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }
}
