/*
 * Relays meeting SDK callbacks to every registered listener, logging most events before forwarding
 * them. Listeners live in a copy-on-write list, so they can add or remove listeners while being
 * notified, and null listeners are ignored on add and remove. Status changes also drive a
 * rejoining flag that turns a reconnect into one "rejoining" and one "rejoined" event.
 */
package taurus

import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import java.util.concurrent.CopyOnWriteArrayList

internal class MeetingCallbackProxy : AMSDKMeetingCallBack() {

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and remove deletes one
     * occurrence.
     */
    private val callbacks: MutableList<AMSDKMeetingCallBack> = CopyOnWriteArrayList()

    fun addCallback(callback: AMSDKMeetingCallBack?) {
        if (callback != null) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: AMSDKMeetingCallBack?) {
        if (callback != null) {
            callbacks.remove(callback)
        }
    }

    fun clear() {
        callbacks.clear()
    }

    override fun onChannelMessage(msg: String) {
        // Channel messages are forwarded without logging.
        for (callback in callbacks) {
            callback.onChannelMessage(msg)
        }
    }

    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
        MeetingLogger.logInfo("MeetingCallbackProxy", "onClientListChange = " + list.size + "," +
                event.toString())
        for (callback in callbacks) {
            callback.onClientListChange(list, event)
        }
    }

    // 重置标志，rejoining 时置为 true
    private var rejoining: Boolean = false

    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        MeetingLogger.logInfo("MeetingCallbackProxy", "onClientStatusChange = " + client.name + "," + event.name)
        for (callback in callbacks) {
            callback.onClientStatusChange(client, event)
        }
    }

    override fun onError(code: AMSDKErrorCode?, reason: String?) {
        // code and reason may be null; they are logged and passed to listeners unchanged.
        MeetingLogger.logError("MeetingCallbackProxy", "onError = $code,$reason")
        MeetingLogger2.logEvent("meeting.ui.error")
        for (callback in callbacks) {
            callback.onError(code, reason)
        }
    }

    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        MeetingLogger.logInfo("MeetingCallbackProxy", "onMeetingFinish = $code,$reason")
        MeetingLogger2.logEvent("meeting.ui.finished")
        for (callback in callbacks) {
            callback.onMeetingFinish(code, reason)
        }
    }

    override fun onMeetingJoined() {
        MeetingLogger.logInfo("MeetingCallbackProxy", "onMeetingJoined")
        for (callback in callbacks) {
            callback.onMeetingJoined()
        }
    }

    override fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
        super.onMeetingStatusChange(status)
        MeetingLogger.logInfo("MeetingCallbackProxy", "onMeetingStatusChange")
        // Example: REJOINING sets the flag and logs "rejoining"; the next JOINED logs "rejoined"
        // and clears it; a further JOINED logs nothing. Listeners get every status either way.
        if (status === AMSDKMeetingStatus.STATUS_REJOINING) {
            rejoining = true
            MeetingLogger2.logEvent("meeting.ui.rejoining")
        } else if (status === AMSDKMeetingStatus.STATUS_JOINED && rejoining) {
            MeetingLogger2.logEvent("meeting.ui.rejoined")
            rejoining = false
        }
        for (callback in callbacks) {
            callback.onMeetingStatusChange(status)
        }
    }

    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        MeetingLogger.logInfo("MeetingCallbackProxy", "onStreamStatusChange = " + client.name + "," + streamActive)
        for (callback in callbacks) {
            callback.onStreamStatusChange(client, streamActive)
        }
    }

    override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {
        MeetingLogger.logInfo("MeetingCallbackProxy", "onShareScreenStatusChange = " + status.name)
        for (callback in callbacks) {
            callback.onShareScreenStatusChange(status)
        }
    }

    override fun onShareScreenError(code: String, msg: String?) {
        MeetingLogger.logInfo("MeetingCallbackProxy", "onShareScreenError = $code : $msg")
        for (callback in callbacks) {
            callback.onShareScreenError(code, msg)
        }
    }
}
