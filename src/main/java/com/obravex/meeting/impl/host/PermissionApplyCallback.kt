package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate
import taurus.MsgCallback

/**
 * Callback for `permissionapply`: a message means success; an event means failure, which is
 * reported and then relayed to the optional callback.
 */
class PermissionApplyCallback internal constructor(private val callback: ActionCallbackDelegate?) : MsgCallback {
    override fun onMessage(message: String?) {
        callback?.onSuccess()
    }
    /**
     * Reporting runs before the callback, so the error is logged even when callback is null or
     * throws.
     */
    override fun onEventMessage(code: String, msg: String) {
        AMSDKHostManagerImpl.reportApiError("permissionapply", code, msg)
        callback?.onFailed(code, msg)
    }
}
