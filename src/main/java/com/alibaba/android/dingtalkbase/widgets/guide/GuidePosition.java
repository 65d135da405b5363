package com.alibaba.android.dingtalkbase.widgets.guide;

/**
 * Which side of its anchor a guide bubble shows on.
 */
public enum GuidePosition {
    UP,
    DOWN
}
