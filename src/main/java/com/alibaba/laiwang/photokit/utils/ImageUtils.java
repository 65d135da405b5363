package com.alibaba.laiwang.photokit.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers on image urls.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The key an image is known by: the last path segment of its url without query, for example
     * "abc.jpg" for "https://host/img/abc.jpg?w=100". A url without a path is returned as given.
     */
    public static String getImageKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(segment) ? url : segment;
    }
}
