/*
 * Failure callback for starting a cloud recording. It stops the record timer and then reports a
 * start_cloud_record_failed event with the meeting type, the meeting UUID and arguments built from
 * the error.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import taurus.ApiError
import taurus.MeetingSessionManager
import taurus.TraceReporter2

internal object StartRecordFailedHandler : (ApiError) -> Unit {
    override fun invoke(it: ApiError) {
        // The timer is stopped before the report is sent, so it halts even if building or sending
        // the report throws.
        MeetingSessionManager.stopRecordTimer()
        TraceReporter2.reportExceptionEvent(
            "start_cloud_record_failed",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID(),
            TraceReporter2.buildErrorArgs(it))
    }
}
