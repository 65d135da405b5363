/*
 * When invoked, reports INVALID_INVOCATION to the stored callback, saying the meeting has finished
 * and a new AMSDKMeetingManager must be created.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKMeetingCallBack

internal class MeetingFinishedErrorAction(
    private val callback: AMSDKMeetingCallBack
) : () -> Unit {
    override fun invoke() {
        callback.onError(
            AMSDKErrorCode.INVALID_INVOCATION,
            "meeting finished already, please create new AMSDKMeetingManager to start meeting"
        )
    }
}
