/*
 * Lifecycle hook whose only work is starting PushActivator on start; lazyInit and stop do nothing.
 */
package com.alibaba.taurus.mpaas

import taurus.PushActivator
import taurus.ServiceLifecycle

class MPaasActivator :ServiceLifecycle(){
    companion object {
        const val TAG = "MpaasActivator"
    }
    override fun start(param: MutableMap<String, Any>?) {
        PushActivator.start()
    }

    override fun lazyInit() {
    }

    override fun stop() {
    }
}
