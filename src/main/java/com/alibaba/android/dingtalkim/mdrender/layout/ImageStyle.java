package com.alibaba.android.dingtalkim.mdrender.layout;

/**
 * How a rendered message's picture is addressed; FIXED_URL keeps the url it was built with.
 */
public enum ImageStyle {
    FIXED_URL
}
