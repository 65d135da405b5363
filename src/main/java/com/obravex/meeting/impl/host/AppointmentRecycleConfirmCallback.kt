/*
 * Handles replies to the recycle-confirm request by passing error events to the host manager's
 * shared reporter.
 */
package com.obravex.meeting.impl.host

import taurus.MsgCallback

/** Callback for `appointmentmasterrecycleconfirm`; only failures are reported. */
class AppointmentRecycleConfirmCallback internal constructor() : MsgCallback {
    /**
     * The success body is ignored.
     */
    override fun onMessage(message: String?) {
    }
    override fun onEventMessage(code: String, msg: String) {
        AMSDKHostManagerImpl.reportApiError("appointmentmasterrecycleconfirm", code, msg)
    }
}
