/*
 * A finished-meeting screen whose reason text is the kicked-out message string.
 */
package com.alibaba.alimeeting.uisdk

import taurus.R

class MeetingKickedOutFragment : MeetingFinishedFragment() {
    override fun getFinishReason(): String {
        return getString(R.string.meeting_message_kicked_out)
    }
}
