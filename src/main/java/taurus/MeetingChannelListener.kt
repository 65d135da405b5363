/*
 * Callbacks for a meeting channel: a typed message with its response and member uuid, channel
 * closure, and an error text.
 */
package taurus

import com.obravex.meeting.impl.status.AMSDKWSMessageResponse

interface MeetingChannelListener {

    fun onMessage(type: String, response: AMSDKWSMessageResponse, uuid: String)

    fun onClose()

    fun onError(exceptionMessage: String)
}
