/*
 * Gives empty bodies for five meeting SDK callbacks, so a subclass overrides only the events it
 * needs and every other event is ignored.
 */
package taurus

import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

open class MeetingCallbackListener : AMSDKMeetingCallBack() {
    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
    }

    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
    }

    override fun onError(code: AMSDKErrorCode?, reason: String?) {
    }

    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
    }

    override fun onMeetingJoined() {
    }
}
