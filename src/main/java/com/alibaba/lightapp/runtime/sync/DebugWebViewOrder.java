package com.alibaba.lightapp.runtime.sync;

/**
 * A web debugging order, stored as JSON under "WEBVIEW_DEBUG_INFO_KEY": devType 0 debugs every
 * page; other types debug only pages outside the trusted hosts.
 */
public class DebugWebViewOrder {
    public int devType;
}
