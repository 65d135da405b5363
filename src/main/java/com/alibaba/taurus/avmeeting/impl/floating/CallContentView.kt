/*
 * Drives the small floating card shown while a call is minimized, showing the remote participant's
 * video or, when their video is off, their avatar and name. show() registers this object as
 * meeting and device callback, subscribes to call-state and phone-state events, then draws the
 * current remote participant. hide() removes each of those registrations and releases the bound
 * video, so each show() needs a matching hide(). Meeting status changes and stream-ready events
 * redraw the participant. Finish codes, offline clients, call-state and phone-state messages show
 * a toast, and some of them also cancel the call through AvCallManager and hide the floating
 * session.
 */
package com.alibaba.taurus.avmeeting.impl.floating

import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.message.CallStateMessage
import com.alibaba.taurus.avmeeting.impl.device.PhoneStateMessage
import com.alibaba.taurus.avmeeting.impl.ui.AVCallEndActivity
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantVideoView
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.device.AMSDKCameraEvent
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import taurus.AppResources4
import taurus.AvCallManager
import taurus.DensityUtil
import taurus.EventListener2
import taurus.FloatingContentView
import taurus.FloatingSessionManager
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceReporter2

/**
 * 悬浮窗内容视图
 */
class CallContentView(private val context: Context) : FloatingContentView(), AMSDKMediaDeviceChangeCallback {

    /**
     * Root of the inflated layout, returned as floatingView; every child view field below is
     * looked up from it in init.
     */
    private val view: View
    private val calleeVideoView: ParticipantVideoView
    private val calleePlaceHolder: RelativeLayout
    private val calleeAvatar: TaurusAvatarImageView
    private val calleeName: TextView
    private val callerNameView: TextView

    private val callStateView: TextView
    private val networkWeakTipView: TextView

    /**
     * Holds the shared CallStateListener singleton, so every instance registers and removes the
     * same listener object.
     */
    private val callStateListener: EventListener2<CallStateMessage>

    /**
     * Per-instance handler, built in init because its OFFHOOK branch calls showCallEndScreen on
     * this instance.
     */
    private val phoneStateListener: EventListener2<PhoneStateMessage>

    init {
        // Inflated with a null parent, so the layout root gets no parent-derived params; the
        // explicit size set below supplies them.
        view = LayoutInflater.from(context).inflate(AppResources4.LayoutRes.avmeeting_floating_call_view, null)
        // Each lookup is forced non-null with !!, so a layout missing any of these ids throws
        // while this view is being constructed.
        calleeVideoView = view.findViewById(AppResources4.IdRes.callee_video_float_holder)!!
        calleePlaceHolder = view.findViewById(AppResources4.IdRes.callee_place_float_holder)!!
        calleeAvatar = view.findViewById(AppResources4.IdRes.callee_avatar)!!
        calleeName = view.findViewById(AppResources4.IdRes.callee_name)!!
        callerNameView = view.findViewById(AppResources4.IdRes.caller_name_video)!!
        callStateView = view.findViewById(AppResources4.IdRes.call_state)!!
        networkWeakTipView = view.findViewById(AppResources4.IdRes.networkWeakTip)!!

        // Tapping the card logs, reports the float as closed by user click, and navigates back to
        // the current meeting screen.
        setFloatingClickListener(object : FloatingClickListener {
            override fun onClick() {
                MeetingLogger.logVerbose(TAG, "onFloatingClick")
                TraceReporter2.reportFloatChange(false, "user_click")
                MeetingSessionManager.navigateToCurrentMeeting()
            }
        })

        // Fixed 90 x 160 dp card, converted to pixels for the device density.
        view.layoutParams = ViewGroup.LayoutParams(
            DensityUtil.dpToPx(context, 90F),
            DensityUtil.dpToPx(context, 160F)
        )

        callStateListener = CallStateListener

        phoneStateListener = object : EventListener2<PhoneStateMessage> {
            override fun onMessage(msg: PhoneStateMessage?) {
                val message = msg as PhoneStateMessage
                // IDLE and RINGING only show a toast; only OFFHOOK ends the call.
                when (message.getState()) {
                    TelephonyManager.CALL_STATE_IDLE -> {
                        MeetingLogger.logVerbose(TAG, "received CALL_STATE_IDLE")
                        ToastUtil.showToast(
                            TaurusManager.getApplication(),
                            TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_recover)
                        )

                    }
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        MeetingLogger.logVerbose(TAG, "received CALL_STATE_OFFHOOK")
                        ToastUtil.showToast(
                            TaurusManager.getApplication(),
                            TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_caller_other_call)
                        )
                        // OFFHOOK order: the end screen opens over the top activity, the busy
                        // cancel is deferred 2000 ms on the main handler, and the floating session
                        // is hidden at once, so the cancel runs after the window is already gone.
                        showCallEndScreen()
                        ThreadPool.getMainHandler().postDelayed({
                            AvCallManager.cancelByBusyInCall()
                        }, 2000)
                        FloatingSessionManager.hide()
                    }
                    TelephonyManager.CALL_STATE_RINGING -> {
                        MeetingLogger.logVerbose(TAG, "received CALL_STATE_RINGING")
                        ToastUtil.showToast(
                            TaurusManager.getApplication(),
                            TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_caller_other_calling)
                        )
                    }
                }
            }

        }
    }

    override fun show() {
        MeetingLogger.logVerbose(TAG, "Float show ")
        // Callbacks and listeners attached here are each removed by hide().
        AvCallManager.addMeetingCallback(this)
        AvCallManager.addDeviceCallback(this)
        registerCallStateListener()
        registerPhoneStateListener()
        // Draws the current remote participant immediately instead of waiting for the first status
        // event.
        updateParticipant(AvCallManager.getRemoteParticipant())
    }

    override fun hide() {
        MeetingLogger.logVerbose(TAG, "Float hide $calleeVideoView")
        AvCallManager.removeMeetingCallback(this)
        AvCallManager.removeDeviceCallback(this)
        unregisterCallStateListener()
        unregisterPhoneStateListener()
        // Drops the video binding so no participant stays bound while the card is hidden.
        calleeVideoView.releaseBoundParticipant()
    }

    /**
     * A null participant is only logged; the views keep whatever they showed before.
     */
    private fun updateParticipant(participant: Participant?) {
        if (participant == null) {
            MeetingLogger.logError(TAG, "callee is null")
        } else {
            val isVideo: Boolean = participant.isVideoOn()
            if (isVideo) {
                val meetingManager = MeetingSessionManager.getMeetingManager()
                // Requests the HD stream for this client only when a meeting manager exists;
                // otherwise the step is skipped.
                meetingManager?.enableHDVideo(participant.client, true)
                // Unbinds first so each update starts from an unbound view before rebinding the
                // same or a new participant.
                calleeVideoView.releaseBoundParticipant()
                val eglBase = AvCallManager.getEglBase()
                // With no EGL context nothing is bound, yet the video view is still made visible
                // and the placeholder hidden below.
                if (eglBase != null) {
                    calleeVideoView.bindParticipant(participant, eglBase, false, true)
                }
                calleePlaceHolder.visibility = View.GONE
                calleeVideoView.visibility = View.VISIBLE
                callerNameView.text = participant.getName()
                callerNameView.visibility = View.VISIBLE

            } else {
                // Video off: unbind, hide the video and the name overlay, then show the avatar
                // placeholder instead.
                calleeVideoView.releaseBoundParticipant()
                calleeVideoView.visibility = View.GONE
                callerNameView.visibility = View.GONE
                showCalleeAvatar(participant)

            }
        }
    }

    private fun showCalleeAvatar(participant: Participant?) {
        // A null participant passes null for both name and avatar url.
        calleeAvatar.setCircleAvatar(participant?.getName(), participant?.getAvatarUrl())
        calleeName.text = participant?.getName()
        calleePlaceHolder.visibility = View.VISIBLE
    }

    override val floatingView: View
        get() = view

    private fun registerCallStateListener() {
        TaurusSdk.addEventListener(CallStateMessage::class.java, callStateListener)
    }

    private fun unregisterCallStateListener() {
        TaurusSdk.removeEventListener(CallStateMessage::class.java, callStateListener)
    }

    /**
     * Singleton with no reference to any view instance, so it can only show toasts and hide the
     * floating session.
     */
    private object CallStateListener : EventListener2<CallStateMessage> {
        override fun onMessage(msg: CallStateMessage?) {
            handleCallState(msg)
        }

        private fun handleCallState(callStateMessage: CallStateMessage?) {
            // States 7 and 12 toast and hide the floating session; 10 and 11 only toast; any other
            // value, or a null message, is ignored.
            when (callStateMessage?.getState()) {
                7 -> {
                    MeetingLogger.logVerbose(TAG, "received CALL_STATE_END")
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(AppResources4.StringRes.av_end_call_tip)
                    )
                    FloatingSessionManager.hide()
                }
                12 -> {
                    MeetingLogger.logVerbose(TAG, "received CALL_STATE_SYSTEM_ANSWER")
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_callee_other_call)
                    )
                    FloatingSessionManager.hide()
                }
                10 -> {
                    MeetingLogger.logVerbose(TAG, "received CALL_STATE_SYSTEM_WAITING")
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_callee_other_calling)
                    )
                }
                11 -> {
                    MeetingLogger.logVerbose(TAG, "received CALL_STATE_SYSTEM_HANGUP")
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_recover)
                    )
                }
            }
        }

    }

    private fun registerPhoneStateListener() {
        TaurusSdk.addEventListener(PhoneStateMessage::class.java, phoneStateListener)
    }

    private fun unregisterPhoneStateListener() {
        TaurusSdk.removeEventListener(PhoneStateMessage::class.java, phoneStateListener)
    }

    private fun showCallEndScreen() {
        // The top activity is held through a reference that can be empty; with no activity the end
        // screen is simply not opened.
        val activity: Activity? = AppStateTracker.getInstance().getTopActivity()?.get()
        if (activity != null) {
            AVCallEndActivity.start(
                activity,
                AvCallManager.callAction,
                TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_caller_other_call),
                false,
                null
            )
        }

    }

    override fun onMeetingJoined() {
    }

    override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
    }

    /**
     * ONLINE checks the remaining clients; VIDEO redraws only when the client's uuid matches the
     * remote participant; STREAM_READY redraws for any non-publisher client; every other event is
     * ignored.
     */
    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        when (event) {
            AMSDKStatusEvent.STATUS_ONLINE -> {
                MeetingLogger.logVerbose(TAG, "STATUS_ONLINE = " + client.getName() + "," + client.isOnline())
                checkClientOnline(client)
            }
            AMSDKStatusEvent.STATUS_VIDEO -> {
                if (client.uuid == AvCallManager.getRemoteParticipant()?.uuid) {
                    updateParticipant(AvCallManager.getRemoteParticipant())
                }
            }
            AMSDKStatusEvent.STATUS_STREAM_READY -> {
                if (!client.isPublisher) {
                    //收到推流时，更新participant view
                    updateParticipant(AvCallManager.getRemoteParticipant())
                }
            }
            else -> {}
        }
    }

    /**
     * Ends the call in two cases: the online list is null or empty (including when no meeting
     * manager exists), or the list is non-empty but this client reports offline. Example: one
     * client still listed, this client's isOnline false, so toast, cancelByServer, hide.
     */
    private fun checkClientOnline(client: AMSDKMeetingClient) {
        val meetingManager = MeetingSessionManager.getMeetingManager()
        val onlineClients: List<AMSDKMeetingClient>? = meetingManager?.onlineClients
        if (onlineClients?.isNotEmpty() == true) {
            if (!client.isOnline) {
                MeetingLogger.logError(TAG, "client " + client.getName() + " is offline")
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResources4.StringRes.av_end_call_tip)
                )
                AvCallManager.cancelByServer()
                FloatingSessionManager.hide()
            }
        } else {
            MeetingLogger.logError(TAG, "handleOnlineStatusChange online clients is empty")
            AvCallManager.cancelByServer()
            FloatingSessionManager.hide()
        }
    }

    override fun onChannelMessage(msg: String) {
    }

    /**
     * Errors only log and toast; the call is not cancelled and the card stays shown.
     */
    override fun onError(code: AMSDKErrorCode?, reason: String?) {
        MeetingLogger.logError(TAG, "float onError = $code,reason = $reason")
        ToastUtil.showToast(
            TaurusManager.getApplication(),
            TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_exception)
        )

    }

    /**
     * HANGUP_BY_SELF cancels as caller and hides before its toast; MEETING_CANCELLED,
     * HANGUP_BY_SERVER and REMOVED_FROM_MEETING toast first, then cancel by server and hide; other
     * codes are ignored.
     */
    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        MeetingLogger.logError(TAG, "float onMeetingFinish= $code,reason = $reason")
        when (code) {
            AMSDKFinishCode.HANGUP_BY_SELF -> {
                AvCallManager.cancelByCaller()
                FloatingSessionManager.hide()
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_tip_login_other)
                )
            }
            AMSDKFinishCode.MEETING_CANCELLED -> {
                MeetingLogger.logVerbose(TAG, "onMeetingFinish code = $code")
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResources4.StringRes.av_end_call_tip)
                )
                AvCallManager.cancelByServer()
                FloatingSessionManager.hide()
            }
            AMSDKFinishCode.HANGUP_BY_SERVER, AMSDKFinishCode.REMOVED_FROM_MEETING -> {
                MeetingLogger.logVerbose(TAG, "onMeetingFinish code = $code")
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResources4.StringRes.av_end_call_tip)
                )
                AvCallManager.cancelByServer()
                FloatingSessionManager.hide()
            }
            else -> {}
        }
    }

    /**
     * Only logs; stream changes do not redraw the card here.
     */
    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        MeetingLogger.logVerbose(
            TAG,
            "onStreamStatusChange ${client.userId} -- $streamActive -- ${client.networkQuality} -- ${client.isVideoOn}"
        )
    }

    override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {
    }

    override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
    }

    override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
    }

    override fun onAudioOutputEnableStatusChanged(enable: Boolean) {
    }

    /**
     * Forwards to AMSDKMediaDeviceChangeCallback's own implementation.
     */
    override fun onCameraEvent(event: AMSDKCameraEvent, detail: String) {
        super<AMSDKMediaDeviceChangeCallback>.onCameraEvent(event, detail)
    }

    companion object {
        private const val TAG = "CallContentView"
    }

}
