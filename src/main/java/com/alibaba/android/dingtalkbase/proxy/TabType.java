package com.alibaba.android.dingtalkbase.proxy;

/**
 * Tabs of the home page.
 */
public enum TabType {
    MESSAGE
}
