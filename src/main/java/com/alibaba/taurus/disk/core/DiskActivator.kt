package com.alibaba.taurus.disk.core

import com.alibaba.taurus.web.message.WebAppStatusChangeMessage
import taurus.DiskOperations
import taurus.DiskRouteService
import taurus.DiskService2
import taurus.DiskServiceImpl
import taurus.JsServiceImpl
import taurus.ServiceLifecycle
import taurus.SpaceMessageService
import taurus.SpaceMessageServiceImpl
import taurus.TaurusSdk
import taurus.WebAppStatusListener
import taurus.WebPageController

class DiskActivator : ServiceLifecycle() {

    override fun lazyInit() {
    }

    override fun start(param: Map<String, Any?>) {
        TaurusSdk.registerService(DiskService2::class.java, DiskServiceImpl())
        TaurusSdk.registerService(DiskOperations::class.java, DiskRouteService())
        TaurusSdk.registerService(SpaceMessageService::class.java, SpaceMessageServiceImpl())
        // The !! throws if no WebPageController is registered, and the two disk services stay
        // registered.
        val webPageController = TaurusSdk.getService(WebPageController::class.java)!!
        webPageController.registerJsApi(JsServiceImpl())

        // This listener is added after the JS API is in place.
        TaurusSdk.addEventListener(WebAppStatusChangeMessage::class.java, WebAppStatusListener)
    }

    override fun stop() {
    }
}
