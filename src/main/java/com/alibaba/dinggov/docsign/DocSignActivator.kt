/*
 * Starts the document signing service when the service lifecycle begins, by launching the module
 * service at the "/taurusDocSign/launch_service" route, and unregisters DocSignApi from TaurusSdk
 * when it stops.
 */
package com.alibaba.dinggov.docsign

import com.alibaba.taurus.framework.service.ModuleService
import taurus.DocSignApi
import taurus.Router
import taurus.ServiceLifecycle
import taurus.TaurusSdk

class DocSignActivator: ServiceLifecycle() {
    override fun start(bundle: MutableMap<String, Any>){
        // The navigation result is cast as nullable, so if the route yields null nothing is
        // launched.
        var ss = (Router.getInstance().build("/taurusDocSign/launch_service")).navigation() as ModuleService?
        ss?.launch()
    }
    override fun lazyInit() {
    }
    override fun stop() {
        TaurusSdk.unregisterService(DocSignApi::class.java)
    }
}
