package com.alibaba.android.dingtalkbase.widgets.popup;

/**
 * How a popup lays out its entries.
 */
public enum Orientation {
    HORIZONTAL
}
