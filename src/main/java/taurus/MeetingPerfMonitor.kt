package taurus

import android.os.SystemClock

/**
 * Timing marks and lifecycle traces of the meeting screens: recordTime keeps when a step was
 * reached, trace logs a lifecycle step with the time since the last recorded mark.
 */
object MeetingPerfMonitor {
    private const val TAG = "MeetingPerfMonitor"

    private val times = HashMap<String, Long>()
    private var lastKey: String? = null

    @JvmStatic
    @Synchronized
    fun recordTime(key: String) {
        times[key] = SystemClock.elapsedRealtime()
        lastKey = key
        MeetingLogger.logInfo(TAG, "recordTime $key")
    }

    @Synchronized
    private fun getRecordedTime(key: String): Long {
        return times[key] ?: -1L
    }

    @JvmStatic
    fun trace(owner: Any?, tag: String, message: String) {
        val key = lastKey
        val since = if (key != null) " (" + (SystemClock.elapsedRealtime() - getRecordedTime(key)) + "ms after " + key + ")" else ""
        MeetingLogger.logInfo(tag, (if (owner != null) owner.javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(owner)) + " " else "") + message + since)
    }
}
