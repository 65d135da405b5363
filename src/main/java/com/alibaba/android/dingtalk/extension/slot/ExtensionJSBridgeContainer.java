package com.alibaba.android.dingtalk.extension.slot;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;

import java.util.List;

/**
 * The "jsBridge" slot: the bundles' JS service plugins configured for the app.
 */
public interface ExtensionJSBridgeContainer {

    List<? extends JsServicePlugin> getPlugins();
}
