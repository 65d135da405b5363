/*
 * Switches the camera on click through the current meeting's device manager. It does nothing when
 * there is no manager and logs any exception from the switch instead of rethrowing it.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import android.view.View
import taurus.MeetingLogger
import taurus.MeetingSessionManager

object CameraSwitchListener : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            MeetingSessionManager.getMeetingManager()?.deviceManager?.switchCamera()
        } catch (e: Exception) {
            MeetingLogger.logVerbose("switchCamera", "switchCamera error", e)
        }
    }
}
