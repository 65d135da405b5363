/*
 * Runs a subclass's keepAlive() over and over on one daemon background thread, at a period in
 * seconds taken from getPeriod(). start() registers a listener with NetworkMonitor and then
 * schedules the task. stop() unregisters the listener and cancels the task. The scheduled future
 * is the only state tying these calls together: while it is set, further start() calls do not
 * schedule again.
 */
package taurus

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

abstract class AbsKeepAlive : KeepAlive {

    private var scheduledFuture: ScheduledFuture<*>? = null
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(KeepAliveThreadFactory)

    private object KeepAliveThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, TAG).apply { isDaemon = true }
        }
    }

    /**
     * Exceptions are caught and logged because scheduleAtFixedRate stops all later runs once a run
     * throws.
     */
    private val keepAliveTask = Runnable {
        try {
            keepAlive()
        } catch (e: Exception) {
            RoomLogger.log(TAG, "keepAlive failed: $e")
        }
    }

    private val listener: NetworkMonitor.AppEventListener = object : NetworkMonitor.AppEventListener {

    }

    private fun schedule() {
        if (scheduledFuture != null) return
        val period = getPeriod()
        // A zero or negative period would make scheduleAtFixedRate throw IllegalArgumentException,
        // so the case is logged and nothing is scheduled.
        if (period <= 0) {
            RoomLogger.log(TAG, "keepAlive period invalid, stopped")
            return
        }
        // With an initial delay of 0 the first keepAlive() runs at once and then every period
        // seconds; for example, a period of 30 gives runs at 0s, 30s and 60s.
        scheduledFuture = executor.scheduleAtFixedRate(keepAliveTask, 0, period, TimeUnit.SECONDS)
    }

    private fun cancel() {
        scheduledFuture?.let {
            // cancel(true) may interrupt a keepAlive() that is already running, and clearing the
            // field lets a later start() schedule again.
            it.cancel(true)
            scheduledFuture = null
        }
    }

    override fun start() {
        NetworkMonitor.getInstance().addListener(listener)
        schedule()
    }

    override fun stop() {
        NetworkMonitor.getInstance().removeListener(listener)
        cancel()
    }

    abstract fun keepAlive()

    companion object {
        private const val TAG = "AbsKeepAlive"
    }
}
