package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate

/** Failure callback for [AMSDKHostManagerImpl.changeMeetingLockStatus]; relays the error to the delegate. */
internal class LockActionFailureCallback(
    private val delegate: ActionCallbackDelegate
) : Function2<String, String, Unit> {
    /**
     * Codes and messages pass through unchanged; there is no logging here, only the delegate.
     */
    override fun invoke(errCode: String, errMsg: String) {
        delegate.onFailed(errCode, errMsg)
    }
}
