package com.alibaba.taurus.mpaas

import taurus.GovFrameworkInitializer
import taurus.LogBridge
import taurus.MPaasBridge
import taurus.MpaasLogAdapter
import taurus.ServiceLifecycle
import taurus.TaurusSdk
import taurus.WebContainer
import taurus.WebViewProxy

class MPLogBundleActivator :ServiceLifecycle(){
    override fun start(param: MutableMap<String, Any>?) {
        // Each implementation is registered under its interface class, which is the key that
        // stop() later unregisters by.
        TaurusSdk.registerService(MPaasBridge::class.java,GovFrameworkInitializer())
        TaurusSdk.registerService(LogBridge::class.java, MpaasLogAdapter())
        TaurusSdk.registerService(WebContainer::class.java, WebViewProxy())

    }

    override fun stop() {
        TaurusSdk.unregisterService(MPaasBridge::class.java)
        TaurusSdk.unregisterService(LogBridge::class.java)
    }

    override fun lazyInit() {
    }
}
