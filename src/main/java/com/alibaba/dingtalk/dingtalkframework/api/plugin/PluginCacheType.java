package com.alibaba.dingtalk.dingtalkframework.api.plugin;

/**
 * Whether the plugin registry keeps one instance of a plugin (CACHE) or makes a new one for each
 * lookup (NO_CACHE).
 */
public enum PluginCacheType {
    CACHE,
    NO_CACHE
}
