/*
 * Handles taps on the screen-share action by picking one of three dialogs from the session state.
 * It shows a stop prompt when screenSharingLive is true, a seize prompt when the current share
 * item has a sharing participant, and a tip prompt otherwise. Each dialog gets the handler to run
 * when the user confirms.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import android.view.View
import taurus.MeetingDialogs
import taurus.ParticipantItem

internal class ActionClickListener(val fragment: MeetingSessionFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only an explicit true counts here; false, or a LiveData value that is still null, falls
        // through to the capture-request branches.
        if (fragment.meetingSessionViewModel.screenSharingLive.value == true) {
            MeetingDialogs.showScreenShareStartDialog(fragment.activity, StopScreenShareHandler)
        } else {
            val speaker: ParticipantItem? = fragment.meetingSessionViewModel.screenShareItem
            // A null share item and an item with no sharing participant both lead to the tip
            // dialog.
            if (speaker?.screenShareParticipant != null) {
                MeetingDialogs.showScreenShareSeizeDialog(fragment.activity, RequestScreenCaptureHandler(this))
            } else {
                MeetingDialogs.showScreenShareTipDialog(fragment.activity, RequestScreenCaptureFallbackHandler(this))
            }
        }
    }
}
