/*
 * Forwards an error code and message to a nullable ActionCallbackDelegate; a null delegate makes
 * the call do nothing.
 */
package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate

internal class ClientPermissionFailureCallbackOne(
    private val delegate: ActionCallbackDelegate?
) : (String, String) -> Unit {
    override fun invoke(errCode: String, errMsg: String) {
        delegate?.onFailed(errCode, errMsg)
    }
}
