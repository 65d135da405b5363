/*
 * Adapts the action requester in PluginOptionsRegistry to the PermissionService interface. Each
 * permission request is forwarded to that requester, and its permit, deny or error outcome is
 * passed back to the caller's context.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.permission

import com.alibaba.lightapp.runtime.PermissionService
import taurus.PermitCallback
import taurus.PluginOptionsRegistry

object PIPermissionManager {
    /**
     * Returns null when no action requester is registered. The returned service does nothing when
     * either the request or the context is null.
     */
    fun getActionService(): PermissionService? {
        val actionRequester = PluginOptionsRegistry.actionRequester
        if (actionRequester != null) {
            return PermissionService { request, context ->
                request?.let { request ->
                    context?.let { context ->
                        val service = request.service + "." + request.action
                        val appxDomain = request.args?.getString("__appxDomain")
                        actionRequester.requestAction(
                            appxDomain,
                            service,
                            object : PermitCallback {
                                override fun onPermit() {
                                    context.onPermit()
                                }

                                override fun onDeny() {
                                    context.onDeny()
                                }

                                override fun onError(code: String?, reason: String?) {
                                    // A null or non-numeric code is reported as -1.
                                    context.onError(code?.toIntOrNull() ?: -1, reason)
                                }
                            }
                        )
                    }
                }
            }
        } else {
            return null
        }
    }

}
