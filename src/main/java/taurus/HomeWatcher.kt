/*
 * Registers one broadcast receiver on the application context and passes its events to a single
 * listener kept between startWatch and stopWatch. Both fields are set together and cleared
 * together, so the watcher can be started again after it is stopped.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Watches the system's close-system-dialogs broadcast: the Home key calls onHomePressed, any other
 * reason (recent apps, lock) calls onWatcherCallback.
 */
class HomeWatcher {

    interface Listener {
        fun onHomePressed()
        fun onWatcherCallback()
    }

    private var context: Context? = null
    private var listener: Listener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
            // A broadcast without a reason extra is dropped and reaches neither callback.
            val reason = intent.getStringExtra("reason") ?: return
            if (reason == "homekey") {
                listener?.onHomePressed()
            } else {
                listener?.onWatcherCallback()
            }
        }
    }

    fun startWatch(context: Context, listener: Listener) {
        // Any earlier registration is undone first, so calling startWatch twice leaves one
        // registration and only the newest listener.
        stopWatch()
        this.context = context.applicationContext
        this.listener = listener
        this.context?.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun stopWatch() {
        // A watcher that was never started, or is already stopped, has no context and returns
        // here, so stopWatch can be called any number of times.
        val registered = context ?: return
        try {
            registered.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            MeetingLogger.logError("HomeWatcher", "stopWatch " + e.message)
        }
        context = null
        listener = null
    }
}
