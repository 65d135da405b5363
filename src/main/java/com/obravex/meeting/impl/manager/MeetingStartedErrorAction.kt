/*
 * When invoked, reports INVALID_INVOCATION to the stored callback with a message that the meeting
 * has already started.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKMeetingCallBack

internal class MeetingStartedErrorAction(
    private val callback: AMSDKMeetingCallBack
) : () -> Unit {
    override fun invoke() {
        callback.onError(
            AMSDKErrorCode.INVALID_INVOCATION,
            "meeting started already"
        )
    }
}
