package com.alibaba.lightapp.runtime

import com.alibaba.fastjson.JSONObject

/**
 * Asks whether a plug-in's JS API call may run: the runtime hands it each call that needs
 * permission and goes on once the context is told the answer.
 */
fun interface PermissionService {
    fun checkPermission(request: Request?, context: Context?)

    /** The call: the service and action it names ("service.action") and its arguments. */
    class Request(val service: String?, val action: String?, val args: JSONObject?)

    /** Where the answer goes. */
    interface Context {
        fun onPermit()

        fun onDeny()

        fun onError(code: Int, reason: String?)
    }
}
