/*
 * Forwards a failure's code and message to an ActionCallbackDelegate that must be supplied,
 * non-null, at construction.
 */
package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate

internal class MeetingPermissionFailureCallback(
    private val delegate: ActionCallbackDelegate
) : (String, String) -> Unit {
    override fun invoke(errCode: String, errMsg: String) {
        delegate.onFailed(errCode, errMsg)
    }
}
