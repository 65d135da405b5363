package com.alibaba.android.dingtalkim.chat;

/**
 * The chat page's lifecycle observer base; the same as the base module's.
 */
public class BaseLifecycleObserverWrapper extends com.alibaba.android.dingtalkbase.performance.preload.BaseLifecycleObserverWrapper {
}
