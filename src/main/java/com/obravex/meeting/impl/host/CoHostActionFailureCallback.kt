package com.obravex.meeting.impl.host

import taurus.ActionCallbackDelegate

/** Failure callback for [AMSDKHostManagerImpl.makeCoHost]; relays the error to the delegate. */
internal class CoHostActionFailureCallback(
    private val delegate: ActionCallbackDelegate
) : Function2<String, String, Unit> {
    /**
     * As in the lock failure callback, errors go straight to the delegate unchanged.
     */
    override fun invoke(errCode: String, errMsg: String) {
        delegate.onFailed(errCode, errMsg)
    }
}
