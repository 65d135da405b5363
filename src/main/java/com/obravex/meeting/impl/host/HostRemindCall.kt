package com.obravex.meeting.impl.host

import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.host.AMSDKRemindMessage

/** Relays a host remind message to the host callback. */
internal class HostRemindCall(
    private val delegateCall: AMSDKHostCallBack,
    private val msg: AMSDKRemindMessage
) : Function0<Unit> {
    /**
     * The message object is forwarded as is, with no copy or checks.
     */
    override fun invoke() {
        delegateCall.onHostRemindMessage(msg)
    }
}
