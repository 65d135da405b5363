/*
 * Moves meeting SDK callbacks from whatever thread the SDK calls them on to the Android main
 * thread, and hands them to the listener stored in callback. Each override wraps its arguments in
 * a CallbackEvent, adds it to a thread-safe queue and posts a message. The main-looper handler
 * then polls the queue and calls the matching listener method, in the order the events were added.
 * Two volatile flags control intake: callbacksEnabled, set by pause and resume, and joined, which
 * holds back client status events until the meeting is joined.
 */
package taurus

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

internal class MeetingCallbackDispatcher : AMSDKMeetingCallBack() {
    /**
     * Each constant tags one kind of queued event and picks its branch in the drain, so the values
     * must stay distinct.
     */
    companion object {
        private const val TAG = "AMSDKThreadCallBack"

        private const val TYPE_ON_MEETING_JOINED = 1
        private const val TYPE_ON_STREAM_STATUS_CHANGE = 2
        private const val TYPE_ON_MEETING_FINISH = 3
        private const val TYPE_ON_CHANNEL_MESSAGE = 4
        private const val TYPE_ON_ERROR = 5
        private const val TYPE_ON_CLIENT_LIST_CHANGE = 6
        private const val TYPE_ON_CLIENT_STATUS_CHANGE = 7
        private const val TYPE_ON_WHISTLING_NOISE_STATUS_CHANGE = 8
        private const val TYPE_ON_CONNECTION_STATUS_CHANGE = 9
        private const val TYPE_ON_CHAT_MESSAGE = 10
        private const val TYPE_ON_RECEIVE_AUDIO_MUTE = 11
        private const val TYPE_ON_RECEIVE_METTING_COMMAND = 12
        private const val TYPE_ON_SHARE_SCREEN_STATUS_CHANGE = 13
        private const val TYPE_ON_SHARE_SCREEN_ERROR = 14
        private const val TYPE_ON_REMOTE_CONFIG_CHANGED = 15
    }

    /**
     * The drain reads this once per event, so replacing or clearing it takes effect from the next
     * queued event. While it is null, drained events are still removed from the queue and
     * discarded.
     */
    internal var callback: AMSDKMeetingCallBack? = null

    /**
     * onMeetingJoined sets this and onClientStatusChange reads it. It is volatile so a write on
     * one SDK thread is visible on another.
     */
    @Volatile
    private var joined = false
    /**
     * While this is false, every override except onMeetingJoined returns before queuing, so those
     * events are lost rather than delayed.
     */
    @Volatile
    private var callbacksEnabled = true
    /**
     * SDK threads add to this queue while the main thread polls it, with no extra locking. The
     * default LinkedBlockingQueue is unbounded, so add does not block the SDK thread.
     */
    private val pendingEvents: Queue<CallbackEvent> = LinkedBlockingQueue()

    // Drains the queued events on the main thread and forwards them to the current callback
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        // One message drains everything queued so far. Each producer posts its own message, so
        // later messages often find the queue already empty and do nothing.
        var event = pendingEvents.poll()
        while (event != null) {
            val currentCallback = callback
            when (event.type) {
                TYPE_ON_MEETING_JOINED -> {
                    SdkLogger.debug(TAG) { "onMeetingJoined" }
                    currentCallback?.onMeetingJoined()
                }

                TYPE_ON_STREAM_STATUS_CHANGE -> {
                    // The only producer of this type takes a non-null client, so the assertion
                    // holds for events it queued.
                    currentCallback?.onStreamStatusChange(event.client!!, event.streamActive)
                }

                TYPE_ON_MEETING_FINISH -> {
                    SdkLogger.debug(TAG) { "onMeetingFinish ${event?.finishCode} ${event?.reason}" }
                    currentCallback?.onMeetingFinish(event.finishCode, event.reason)
                }

                TYPE_ON_CHANNEL_MESSAGE -> {
                    currentCallback?.onChannelMessage(event.channelMsg)
                }

                TYPE_ON_ERROR -> {
                    SdkLogger.debug(TAG) { "onError ${event?.errorCode} ${event?.reason}" }
                    currentCallback?.onError(event.errorCode, event.reason)
                }

                TYPE_ON_CLIENT_LIST_CHANGE -> {
                    currentCallback?.onClientListChange(event.clientList, event.listEvent)
                }

                TYPE_ON_CLIENT_STATUS_CHANGE -> {
                    currentCallback?.onClientStatusChange(
                        event.client!!,
                        event.statusEvent
                    )
                }
                TYPE_ON_WHISTLING_NOISE_STATUS_CHANGE-> {
                    currentCallback?.onWhistlingNoiseStatusChange()
                }
                TYPE_ON_CONNECTION_STATUS_CHANGE -> {
                    currentCallback?.onMeetingStatusChange(event.connectStatus)
                }

                TYPE_ON_CHAT_MESSAGE -> {
                    // onChatMessage always sets chatMsg for this type. client may be null and is
                    // passed through unchanged.
                    currentCallback?.onChatMessage(event.chatMsg!!, event.client)
                }

                TYPE_ON_RECEIVE_AUDIO_MUTE -> {
                    // onReceiveAudioMute stores the requester in the shared client field, so it is
                    // non-null here.
                    currentCallback?.onReceiveAudioMute(event.client!!, event.audioMuteMsg)
                }

                TYPE_ON_RECEIVE_METTING_COMMAND -> {
                    currentCallback?.onReceiveMeetingCommand(event.meetingCommand)
                }

                TYPE_ON_SHARE_SCREEN_STATUS_CHANGE -> {
                    currentCallback?.onShareScreenStatusChange(event.screenShareStatus)
                }
                TYPE_ON_SHARE_SCREEN_ERROR -> {
                    currentCallback?.onShareScreenError(event.commonErrCode,event.reason)
                }
                TYPE_ON_REMOTE_CONFIG_CHANGED -> {
                    currentCallback?.onRemoteConfigChanged(
                        event.configKey,
                        event.configValue,
                        event.memberUuid
                    )
                }

                else -> {
                    // A type with no branch, such as the default 0, ends this pass. Any events
                    // still queued stay there until the next posted message starts another drain.
                    break
                }
            }
            event = pendingEvents.poll()
        }
        // Returning true marks the message as handled, so the Handler does not go on to its own
        // handleMessage.
        true
    })

    /**
     * After this call, new events are dropped, but events already queued still drain to the
     * listener.
     */
    fun pause() {
        SdkLogger.info(TAG) { "stop meeting callback" }
        callbacksEnabled = false
    }

    fun resume() {
        SdkLogger.info(TAG) { "start rejoin meeting" }
        // Anything queued before the pause and not yet drained is dropped here, so stale events
        // from the earlier session never reach the callback after a rejoin. Without a pause the
        // queue holds the ending meeting's own finish or error, which still goes out.
        if (!callbacksEnabled) {
            pendingEvents.clear()
        }
        callbacksEnabled = true
    }

    /**
     * This method does not check callbacksEnabled, so a join is queued even while paused. joined
     * is set before queuing so that client status events arriving next are accepted.
     */
    override fun onMeetingJoined() {
        joined = true
        pendingEvents.add(CallbackEvent(TYPE_ON_MEETING_JOINED))
        // The message is posted after the add so the drain is sure to find this event. The handler
        // callback never reads the message's what value.
        handler.sendEmptyMessage(0x457)
    }

    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip stream status change callback after stop callback" }
            return
        }
        // This is logged only after the check, so a dropped stream change leaves only the debug
        // line.
        SdkLogger.info(TAG) { "onStreamStatusChange ${client.uuid} $streamActive" }
        pendingEvents.add(CallbackEvent(TYPE_ON_STREAM_STATUS_CHANGE, client, streamActive))
        handler.sendEmptyMessage(0x457)
    }

    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip meeting finish callback after stop callback" }
            return
        }
        // Only finishCode and reason are set; the drain reads no other field for this type.
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_MEETING_FINISH,
                finishCode = code,
                reason = reason
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    override fun onChannelMessage(msg: String) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip channel message callback after stop callback" }
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_CHANNEL_MESSAGE,
                channelMsg = msg
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    /**
     * command may be null and reaches the listener as null.
     */
    override fun onReceiveMeetingCommand(command: String?) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip meeting command message after stop callback" }
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_RECEIVE_METTING_COMMAND,
                meetingCommand = command
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    override fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient?) {
        if (!callbacksEnabled) {
            // The skip text matches the channel message text, so a dropped chat event and a
            // dropped channel message look the same in the log.
            SdkLogger.debug(TAG) { "skip channel message callback after stop callback" }
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_CHAT_MESSAGE,
                client = client,
                chatMsg = msg
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    override fun onReceiveAudioMute(requester: AMSDKMeetingClient, mute: Boolean) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip channel message callback after stop callback" }
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_RECEIVE_AUDIO_MUTE,
                client = requester,
                audioMuteMsg = mute
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    override fun onError(code: AMSDKErrorCode?, reason: String?) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip error callback after stop callback" }
            return
        }
        // The event field cannot hold null, so a null code becomes UNEXPECTED_STATUS; reason may
        // stay null.
        pendingEvents.add(CallbackEvent(TYPE_ON_ERROR, errorCode = code ?: AMSDKErrorCode.UNEXPECTED_STATUS, reason = reason))
        handler.sendEmptyMessage(0x457)
    }

    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip client list callback after stop callback" }
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_CLIENT_LIST_CHANGE,
                clientList = list,
                listEvent = event
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        // Status events that arrive before onMeetingJoined are discarded without logging, not held
        // for later. Once joined is true, they pass.
        if(!joined){
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_CLIENT_STATUS_CHANGE,
                client = client,
                statusEvent = event
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    /**
     * This event carries no payload; its type alone makes the drain call
     * onWhistlingNoiseStatusChange.
     */
    override fun onWhistlingNoiseStatusChange() {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        SdkLogger.info(TAG) { "onWhistlingNoiseStatusChange" }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_WHISTLING_NOISE_STATUS_CHANGE
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    override fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
        // This is logged before the check, so every status change appears in the info log even
        // while paused.
        SdkLogger.info(TAG) { "onMeetingStatusChanged:$status" }
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_CONNECTION_STATUS_CHANGE,
                connectStatus = status
            )
        )
        handler.sendEmptyMessage(0x457)
    }

    override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_SHARE_SCREEN_STATUS_CHANGE,
                screenShareStatus = status
            )
        )
        handler.sendEmptyMessage(0x457)
    }
    override fun onRemoteConfigChanged(configKey: String, configValue: String?, relatedMemberUuid: String?) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        // The given values replace the empty-string defaults, including null for configValue and
        // memberUuid.
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_REMOTE_CONFIG_CHANGED,
                configKey=configKey,
                configValue=configValue,
                memberUuid = relatedMemberUuid
            )
        )
        handler.sendEmptyMessage(0x457)
    }
    override fun onShareScreenError(code: String, msg: String?) {
        if (!callbacksEnabled) {
            SdkLogger.debug(TAG) { "skip client status callback after stop callback" }
            return
        }
        SdkLogger.info(TAG) { "onShareScreenError $code $msg" }
        // The string code goes into commonErrCode and the message into reason, the same field that
        // onError and onMeetingFinish fill.
        pendingEvents.add(
            CallbackEvent(
                TYPE_ON_SHARE_SCREEN_ERROR,
                reason=msg,
                commonErrCode = code
            )
        )
        handler.sendEmptyMessage(0x457)
    }
    /**
     * One event class carries the payload for every type. Each producer fills only the fields its
     * type needs, and the drain's branch for that type reads only those fields, so the defaults of
     * the others never reach the listener.
     */
    class CallbackEvent constructor(
        val type: Int = 0,
        val client: AMSDKMeetingClient? = null,
        val streamActive: Boolean = false,
        val finishCode: AMSDKFinishCode = AMSDKFinishCode.SIGNALING_ERROR,
        val errorCode: AMSDKErrorCode = AMSDKErrorCode.UNEXPECTED_STATUS,
        val reason: String? = null,
        val channelMsg: String = "",
        val meetingCommand: String? = null,
        val audioMuteMsg: Boolean = false,
        val chatMsg: AMSDKChatMessage? = null,
        val clientList: List<AMSDKMeetingClient> = emptyList(),
        val listEvent: AMSDKClientListEvent = AMSDKClientListEvent.EVENT_INIT,
        val statusEvent: AMSDKStatusEvent = AMSDKStatusEvent.STATUS_STREAM_READY,
        val connectStatus: AMSDKMeetingStatus = AMSDKMeetingStatus.STATUS_IDLE,
        val commonErrCode: String = "",
        val screenShareStatus: AMSDKShareScreenStatus = AMSDKShareScreenStatus.STOPPED,
        val configKey:String="",
        val configValue:String?="",
        val memberUuid:String?=""
    )

}
