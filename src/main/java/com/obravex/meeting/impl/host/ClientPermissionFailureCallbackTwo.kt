/*
 * Passes an error code and message on to an optional ActionCallbackDelegate, skipping the call
 * when the delegate is null.
 */
package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate

internal class ClientPermissionFailureCallbackTwo(
    private val delegate: ActionCallbackDelegate?
) : (String, String) -> Unit {
    override fun invoke(errCode: String, errMsg: String) {
        delegate?.onFailed(errCode, errMsg)
    }
}
