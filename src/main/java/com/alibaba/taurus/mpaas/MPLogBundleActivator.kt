/*
 * Registers three bridge implementations with TaurusSdk when started and unregisters the same
 * three when stopped. As a router provider, its init simply calls start(null), so creating the
 * provider through the router is enough to register them.
 */
package com.alibaba.taurus.mpaas

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import taurus.GovFrameworkInitializer
import taurus.LogBridge
import taurus.MPaasBridge
import taurus.MpaasLogAdapter
import taurus.ServiceLifecycle
import taurus.TaurusSdk
import taurus.WebContainer
import taurus.WebViewProxy

class MPLogBundleActivator :ServiceLifecycle(), IProvider {
    /** The router makes this provider for /mpaas/mpaasLogProvider and starts it. */
    override fun init(context: Context?) {
        start(null)
    }

    override fun start(param: MutableMap<String, Any>?) {
        TaurusSdk.registerService(MPaasBridge::class.java,GovFrameworkInitializer())
        TaurusSdk.registerService(LogBridge::class.java, MpaasLogAdapter())
        TaurusSdk.registerService(WebContainer::class.java, WebViewProxy())

    }

    override fun stop() {
        // Unregisters by the same interface classes that start used as keys, so each registration
        // made there is undone.
        TaurusSdk.unregisterService(MPaasBridge::class.java)
        TaurusSdk.unregisterService(LogBridge::class.java)
        TaurusSdk.unregisterService(WebContainer::class.java)
    }

    override fun lazyInit() {
    }
}
