/*
 * Handles replies to the set-confirm request by passing error events, tagged with the API name, to
 * the host manager.
 */
package com.obravex.meeting.impl.host

import taurus.MsgCallback

/** Callback for `appointmentmastersetconfirm`; only failures are reported. */
class AppointmentSetConfirmCallback internal constructor() : MsgCallback {
    override fun onMessage(message: String?) {
    }
    override fun onEventMessage(code: String, msg: String) {
        AMSDKHostManagerImpl.reportApiError("appointmentmastersetconfirm", code, msg)
    }
}
