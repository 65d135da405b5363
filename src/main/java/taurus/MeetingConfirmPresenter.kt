/*
 * Drives the incoming-meeting confirm screen: it picks which confirm view to show from the payload
 * type, and it runs a timeout that closes the screen. initTimeout must run before
 * startIncomingTimeout, because it creates the Handler and the runnable; until then the handler is
 * null and the start call does nothing. clearActivity detaches the screen, and after that the
 * runnable only logs.
 */
package taurus

import android.os.Handler
import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity

class MeetingConfirmPresenter(activity: VideoMeetingConfirmActivity) {

    val tag: String = "VideoMeetingConfirmPresenter"

    private var handler: Handler? = null
    private lateinit var mIncomingTimeoutRunnable: Runnable
    private var payload: VideoPayload? = null

    var activity: VideoMeetingConfirmActivity? = activity
        private set

    fun initTimeout() {
        // Handler() with no argument binds to the calling thread's Looper, so this must be called
        // on a thread that has one, normally the main thread.
        handler = Handler()
        mIncomingTimeoutRunnable = Runnable {
            MeetingLogger.logVerbose(tag, "timeout")
            if (activity == null) {
                MeetingLogger.logVerbose(tag, "mark timeout exception")
                return@Runnable
            }
            if (MeetingSessionManager.getJoinConfig() != null) {
                val joinConfig: AliMeetingJoinConfig? =
                    MeetingSessionManager.getJoinConfig()
                // A pre-join set up for this call is cancelled on timeout, so that it does not
                // outlive the screen.
                if (joinConfig!!.preJoin) {
                    AvCallManager.cancelPreJoin()
                }
            }
            // The stored payload may still be null if no payload was handled, in which case null
            // type and uuid are reported.
            TraceReporter2.reportSystemEvent(
                "incoming_timeout",
                payload?.meetingType,
                payload?.meetingUuid
            )
            activity?.finish()
        }
    }

    fun startIncomingTimeout() {
        handler?.postDelayed(
            mIncomingTimeoutRunnable,
            AvMeetingManager.getTimeoutMillis()
        )
    }

    fun cancelIncomingTimeout() {
        // Passing null removes every callback and message queued on this handler, not only the
        // timeout runnable.
        handler?.removeCallbacksAndMessages(null)
    }

    fun clearActivity() {
        activity = null
    }

    fun handlePayload(payload: VideoPayload?) {
        if (payload != null) {
            // The payload is stored even when its type matches none of the branches, so the
            // timeout report can still use it.
            this.payload = payload
            if (TextUtils.equals(
                    payload.meetingType,
                    "voice"
                ) || TextUtils.equals(
                    payload.meetingType,
                    "video"
                )
            ) {
                activity?.showMeetingConfirm(payload)
            } else if (TextUtils.equals(
                    payload.meetingType,
                    "voiceCall"
                ) || TextUtils.equals(
                    payload.meetingType,
                    "videoCall"
                )
            ) {
                activity?.showCalledConfirm(payload)
            }
            // Serialization errors are swallowed so that logging can never break the screen flow.
            try {
                MeetingLogger.logDebug(tag, "payload = " + JSON.toJSONString(payload))
            } catch (exception: java.lang.Exception) {
            }
        } else {
            MeetingLogger.logError(tag, "VideoPayload is null")
        }
    }

}
