/*
 * When invoked, reports INVALID_INVOCATION to the stored callback with a message asking the caller
 * to wait while joining.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKMeetingCallBack

internal class JoiningMeetingErrorAction(
    private val callback: AMSDKMeetingCallBack
) : () -> Unit {
    override fun invoke() {
        callback.onError(
            AMSDKErrorCode.INVALID_INVOCATION,
            "joining meeting, please wait"
        )
    }
}
