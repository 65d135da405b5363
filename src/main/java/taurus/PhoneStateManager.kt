/*
 * Listens for phone call state through the telephony service and mirrors it in isInCall and
 * lastCallAction. Each ringing, answer or hangup state is posted as an event. During a joined
 * voice or video call, the state is also reported against the meeting id. init() must run before
 * any state arrives, and a gray config switch can turn handling off.
 */
package taurus

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.alibaba.taurus.avmeeting.impl.device.PhoneStateMessage

object PhoneStateManager {
    private var phoneStateListener: PhoneStateListener? = null
    private var telephonyManager: TelephonyManager? = null
    var lastCallAction = ""
    var isInCall = false
    /**
     * Stays true until init() reads the config. When false, call states are ignored and both flags
     * keep their last values.
     */
    private var monitorEnabled = true

    val isMonitorEnabled: Boolean
        get() = monitorEnabled

    /**
     * True only when a join config exists, its type is a voice or video call type, and the call
     * has been joined.
     */
    private val isMeetingTypeSupported: Boolean
        private get() = MeetingSessionManager.joinConfig != null && MeetingSessionManager.joinConfig!!.meetingType != null && MeetingHelper.isVoiceOrVideoCallType(
            MeetingSessionManager.joinConfig!!.meetingType!!
        ) && AvCallManager.isMeetingJoined()

    fun init() {
        try {
            // The listener is created once and reused across init() calls.
            ensureListener()
            if (phoneStateListener != null) {
                telephonyManager = TaurusManager.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager != null) {
                    telephonyManager!!.listen(
                        phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE
                    )
                }
            }
            // Read only after the listener is registered; any failure above skips this read and
            // leaves the default.
            monitorEnabled = AvMeetingSwitches.getBoolGrayConfig("phone_state_monitor", true)
        } catch (e: Exception) {
            MeetingLogger.logVerbose("PhoneStateManager", "phone state manager init failed", e)
        }
    }

    private fun ensureListener() {
        if (phoneStateListener == null) {
            phoneStateListener = CallStateListener()
        }
    }

    internal class CallStateListener : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            MeetingLogger.logVerbose("PhoneStateManager", "onCallStateChanged $state")
            if (!isMonitorEnabled) {
                return
            }
            when (state) {
                // Ringing already counts as in a call, so isInCall is true before the user
                // answers.
                TelephonyManager.CALL_STATE_RINGING -> {
                    isInCall = true
                    lastCallAction = "system_call_waiting"
                    TaurusSdk.postEvent(PhoneStateMessage(state))
                    if (isMeetingTypeSupported) {
                        MeetingLogger.logError("PhoneStateManager", "isInCall sendCallStateInfo $state")
                        MeetingApiManager.reportCallStatus(
                            MeetingSessionManager.getMeetingId(),
                            "system_call_waiting"
                        )
                    }
                }
                // Off-hook covers both an answered incoming call and an outgoing call being
                // dialled, and both are reported as an answer.
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    isInCall = true
                    lastCallAction = "system_call_answer"
                    TaurusSdk.postEvent(PhoneStateMessage(state))
                    if (isMeetingTypeSupported) {
                        MeetingLogger.logError("PhoneStateManager", "isInCall sendCallStateInfo $state")
                        MeetingApiManager.reportCallStatus(
                            MeetingSessionManager.getMeetingId(),
                            lastCallAction
                        )
                    }
                }
                // Idle clears isInCall and reports a hangup, whatever state came before.
                TelephonyManager.CALL_STATE_IDLE -> {
                    isInCall = false
                    lastCallAction = "system_call_hangup"
                    TaurusSdk.postEvent(PhoneStateMessage(state))
                    if (isMeetingTypeSupported) {
                        MeetingLogger.logError("PhoneStateManager", "isInCall sendCallStateInfo $state")
                        MeetingApiManager.reportCallStatus(
                            MeetingSessionManager.getMeetingId(),
                            lastCallAction
                        )
                    }
                }
            }
        }
    }
}
