package taurus

import com.alibaba.dinggov.util.ThreadPool

/**
 * Moves a progress value from start toward total on the main thread while a download whose real
 * progress is not known runs: each tick closes a twentieth of the remaining gap and it stops short
 * of total, which only the finished work shows.
 */
class ProgressTicker(private val start: Int, private val total: Int, private val listener: ProgressListener) {
    interface ProgressListener {
        fun onProgress(downloaded: Int, total: Int)
    }

    private var current = start
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) {
                return
            }
            val limit = total - total / 20
            if (current < limit) {
                current = minOf(limit, current + maxOf(1, (total - current) / 20))
                listener.onProgress(current, total)
            }
            ThreadPool.getMainHandler().postDelayed(this, TICK_MILLIS)
        }
    }

    /** Starts again from start. */
    fun start() {
        stop()
        current = start
        running = true
        listener.onProgress(current, total)
        ThreadPool.getMainHandler().postDelayed(tick, TICK_MILLIS)
    }

    fun stop() {
        running = false
        ThreadPool.getMainHandler().removeCallbacks(tick)
    }

    private companion object {
        const val TICK_MILLIS = 200L
    }
}
