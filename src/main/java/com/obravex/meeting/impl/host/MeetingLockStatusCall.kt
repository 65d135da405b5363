package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack

/** Relays a meeting lock status change to the host callback. */
internal class MeetingLockStatusCall(
    private val delegateCall: AMSDKHostCallBack,
    private val lockStatus: Boolean
) : Function0<Unit> {
    /**
     * Both values are relayed; the callback decides what true means.
     */
    override fun invoke() {
        delegateCall.onMeetingLockStatusChanged(lockStatus)
    }
}
