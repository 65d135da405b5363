package taurus

import android.os.Looper

/**
 * Runs work on the main (UI) thread through the one main-thread Handler of [MainThreadHandler].
 */
object MainThreadScheduler {

    /** A piece of work posted for later; cancel() takes it off the queue if it has not run. */
    class Cancellable internal constructor(private val task: Runnable) {
        var isCancelled = false
            private set

        fun cancel() {
            isCancelled = true
            MainThreadHandler.getInstance().removeCallbacks(task)
        }
    }

    /** Runs the block at once when called on the main thread, else posts it there. */
    @JvmStatic
    fun runOnMain(block: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.run()
        } else {
            MainThreadHandler.getInstance().post(block)
        }
    }

    /** Always queues the block on the main thread, after the given delay (none by default). */
    @JvmStatic
    @JvmOverloads
    fun runOnMainDelayed(block: Runnable, delayMillis: Long = 0L) {
        MainThreadHandler.getInstance().postDelayed(block, delayMillis)
    }

    /** The same with the block last, so Kotlin callers can pass it as a trailing lambda. */
    fun runOnMainDelayed(delayMillis: Long = 0L, block: Runnable) = runOnMainDelayed(block, delayMillis)

    @JvmStatic
    fun post(block: Runnable) {
        MainThreadHandler.getInstance().post(block)
    }

    /** Queues the block on the main thread after the delay (none by default); the answer cancels it. */
    @JvmStatic
    @JvmOverloads
    fun scheduleOnMain(block: Runnable, delayMillis: Long = 0L): Cancellable {
        runOnMainDelayed(block, delayMillis)
        return Cancellable(block)
    }

    /** The same with the block last, so Kotlin callers can pass it as a trailing lambda. */
    fun scheduleOnMain(delayMillis: Long = 0L, block: Runnable): Cancellable = scheduleOnMain(block, delayMillis)

    @JvmStatic
    fun postDelayed(block: Runnable, delayMillis: Long): Cancellable {
        MainThreadHandler.getInstance().postDelayed(block, delayMillis)
        return Cancellable(block)
    }
}
