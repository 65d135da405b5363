package com.alibaba.android.dingtalkbase.proxy;

/**
 * Items a home tab's title bar can show.
 */
public enum TitleBarItemType {
    PRIVATE_CHAT
}
