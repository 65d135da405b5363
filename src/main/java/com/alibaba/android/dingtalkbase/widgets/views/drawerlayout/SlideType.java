package com.alibaba.android.dingtalkbase.widgets.views.drawerlayout;

/**
 * The screen side a drawer slides in from.
 */
public enum SlideType {
    LEFT,
    RIGHT
}
