package com.alibaba.lightapp.runtime;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugins of one mini-app page, made from {@link PluginExtensionManager} by namespace and
 * living as long as the page: each is attached to the page's context and created when made, and
 * hears the page's activity results and its destroy.
 */
public class MiniappPluginManager {
    private final IPluginManagerContext mContext;
    private final Map<String, Plugin> mPlugins = new ConcurrentHashMap<>();
    private boolean mCreated;

    public MiniappPluginManager(IPluginManagerContext context) {
        mContext = context;
    }

    /** The page's plugin for namespace, made on first use; null when none is registered. */
    public synchronized Plugin getPlugin(String namespace) {
        if (namespace == null) {
            return null;
        }
        Plugin plugin = mPlugins.get(namespace);
        if (plugin == null) {
            plugin = PluginExtensionManager.createPlugin(namespace);
            if (plugin == null) {
                return null;
            }
            plugin.attachContext(mContext == null ? null : mContext.getContext());
            if (mCreated) {
                plugin.onCreate();
            }
            mPlugins.put(namespace, plugin);
        }
        return plugin;
    }

    public void handleCreate() {
        if (mCreated) {
            return;
        }
        mCreated = true;
        for (Plugin plugin : mPlugins.values()) {
            plugin.onCreate();
        }
    }

    public void handleNewIntent(Intent intent) {
    }

    public void handleResume() {
    }

    public void handlePause() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (Plugin plugin : mPlugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void handleDestroy() {
        for (Plugin plugin : mPlugins.values()) {
            plugin.onDestroy();
        }
        mPlugins.clear();
        mCreated = false;
    }
}
