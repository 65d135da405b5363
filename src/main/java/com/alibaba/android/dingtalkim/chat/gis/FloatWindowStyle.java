package com.alibaba.android.dingtalkim.chat.gis;

/**
 * The two forms of the location-sharing float window: the full panel and the small bubble.
 */
public enum FloatWindowStyle {
    FullFloatWindow,
    MiniFloatWindow
}
