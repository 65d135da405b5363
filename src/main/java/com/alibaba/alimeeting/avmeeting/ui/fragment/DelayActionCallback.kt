/*
 * Receives the outcomes of the delay action view and logs each one. Only a rejection also notifies
 * the tracker; timeout and close only write a log line.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import com.alibaba.taurus.avmeeting.impl.ui.widget.notification.TaurusDelayActionView
import taurus.MeetingLogger
import taurus.MeetingTracker

internal class DelayActionCallback : TaurusDelayActionView.DelayActionListener {
    override fun onTimeout() {
        MeetingLogger.logInfo("MeetingSessionFragment", "shoeDelayActionView onFinish")
    }

    override fun onClose() {
        MeetingLogger.logInfo("MeetingSessionFragment", "shoeDelayActionView onCancel")
    }

    override fun onReject() {
        // The tracker call runs before the log line, so if it throws, the reject log is never
        // written.
        MeetingTracker.onDelayRejected()
        MeetingLogger.logInfo("MeetingSessionFragment", "shoeDelayActionView onReject")
    }
}
