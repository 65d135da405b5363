/*
 * Success callback for creating the open-record info, written as a no-argument function object
 * that only writes a debug log.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import taurus.MeetingLogger

internal object OpenRecordSuccessHandler : () -> Unit {
    override fun invoke() {
        MeetingLogger.logDebug("MeetingSessionFragment", "createOpenRecordInfo success")
    }
}
