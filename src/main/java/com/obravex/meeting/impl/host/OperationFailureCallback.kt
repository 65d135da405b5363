/*
 * Relays an error code and message to an optional ActionCallbackDelegate; nothing happens when the
 * delegate is null.
 */
package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate

internal class OperationFailureCallback(
    private val delegate: ActionCallbackDelegate?
) : (String, String) -> Unit {
    override fun invoke(
        errCode: String,
        errMsg: String
    ) {
        delegate?.onFailed(errCode, errMsg)
    }
}
