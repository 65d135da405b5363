/*
 * Contract for a message transport: connecting, sending bodies, registering handlers and tearing
 * down.
 */
package taurus

import com.obravex.meeting.impl.status.AMSDKChannelMsgBody

interface MsgChannel {
    fun connect();
    fun send(
        body: AMSDKChannelMsgBody,
        callback: MsgCallback?
    ): String?

    fun addHandler(handler: MeetingChannelListener?)
    /**
     * Callers that leave out the flag get a forced disconnect.
     */
    fun disconnect(force: Boolean = true)
    fun release()
    fun removeHandler(handler: MeetingChannelListener?)
    fun destroy()
}
