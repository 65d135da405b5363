/*
 * Anchors wall time once, then advances by elapsed realtime, ignoring later system clock changes.
 */
package taurus

import android.os.SystemClock

object MonotonicClock {
    private val startWallTime = System.currentTimeMillis()
    private val startElapsedTime = SystemClock.elapsedRealtime()

    fun getCurrentTime(): Long {
        return (SystemClock.elapsedRealtime() - startElapsedTime + startWallTime)
    }
}
