package taurus

import android.os.Handler
import android.os.Looper

/**
 * Times the grace period that starts when the presenter turns their video off: while it runs the
 * meeting screens keep the video button on; when it ends the finish listener runs. A rejected
 * delay ends it at once, leaving the meeting drops it without running the listener.
 */
object MeetingTracker {
    private const val TAG = "MeetingTracker"

    /** Length of the grace period in seconds, as the presenter toast shows it. */
    private const val DURATION_SECONDS = 60

    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var meetingType: String? = null
    private var onFinishListener: (() -> Unit)? = null
    private val finishRunnable = Runnable { finish() }

    /** Starts the period for a meeting of this type; ignored while one is running. */
    @JvmStatic
    fun start(meetingType: String?) {
        if (running) return
        running = true
        this.meetingType = meetingType
        MeetingLogger.logInfo(TAG, "start $meetingType")
        handler.postDelayed(finishRunnable, DURATION_SECONDS * 1000L)
    }

    @JvmStatic
    fun isRunning(): Boolean {
        return running
    }

    @JvmStatic
    fun isTracking(): Boolean {
        return running
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return running
    }

    @JvmStatic
    fun getDuration(): Int {
        return DURATION_SECONDS
    }

    @JvmStatic
    fun setOnFinishListener(listener: (() -> Unit)?) {
        onFinishListener = listener
    }

    @JvmStatic
    fun onDelayRejected() {
        MeetingLogger.logInfo(TAG, "onDelayRejected $meetingType")
        finish()
    }

    /** Drops a running period and its listener without running it: the meeting is left. */
    @JvmStatic
    fun flush() {
        handler.removeCallbacks(finishRunnable)
        running = false
        meetingType = null
        onFinishListener = null
    }

    private fun finish() {
        handler.removeCallbacks(finishRunnable)
        if (!running) return
        running = false
        MeetingLogger.logInfo(TAG, "finish $meetingType")
        onFinishListener?.invoke()
    }
}
