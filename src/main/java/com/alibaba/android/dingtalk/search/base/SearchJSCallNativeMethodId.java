package com.alibaba.android.dingtalk.search.base;

/**
 * The native methods that the search page's script may call through SearchInterface.onJSCallNative.
 */
public enum SearchJSCallNativeMethodId {
}
