/*
 * Handles replies to the master-online notification, forwarding only error events with their code
 * and message to the host manager's reporter.
 */
package com.obravex.meeting.impl.host

import taurus.MsgCallback

/** Callback for `masteronlinenotify`; only failures are reported. */
class MasterOnlineNotifyCallback internal constructor() : MsgCallback {
    override fun onMessage(message: String?) {
    }
    override fun onEventMessage(code: String, msg: String) {
        AMSDKHostManagerImpl.reportApiError("masteronlinenotify", code, msg)
    }
}
