/*
 * Failure callback for starting a live stream. It reports a start_live_failed exception event
 * tagged with the current meeting type and UUID, plus arguments built from the API error.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import taurus.ApiError
import taurus.MeetingSessionManager
import taurus.TraceReporter2

internal object StartLiveFailedHandler : (ApiError) -> Unit {
    override fun invoke(it: ApiError) {
        TraceReporter2.reportExceptionEvent(
            "start_live_failed",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID(),
            TraceReporter2.buildErrorArgs(it))
    }

}
