/*
 * Passes a failure's code and message straight to an ActionCallbackDelegate that must be non-null.
 */
package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate

internal class CoHostRemoveFailureCallback(
    private val delegate: ActionCallbackDelegate
) : (String, String) -> Unit {
    override fun invoke(errCode: String, errMsg: String) {
        delegate.onFailed(errCode, errMsg)
    }
}
