package com.alibaba.android.dingtalk.extension.slot;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;

import java.util.List;

/**
 * The "lifecycle" slot: the lifecycle plugins configured for the app.
 */
public interface ExtensionLifecycleContainer {

    List<? extends LifecyclePlugin> getPlugins();
}
