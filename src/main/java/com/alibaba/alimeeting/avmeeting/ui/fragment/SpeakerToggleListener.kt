/*
 * Flips the speakerphone on click by reading its current state from the session manager and asking
 * the device manager for the opposite. With no meeting manager, nothing changes.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import android.view.View
import taurus.MeetingSessionManager

object SpeakerToggleListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val enableSpeaker: Boolean = MeetingSessionManager.isSpeakerphoneOn()
        MeetingSessionManager.getMeetingManager()?.deviceManager?.enableSpeaker(!enableSpeaker)
    }
}
