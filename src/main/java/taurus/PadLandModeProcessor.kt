/*
 * Defers the pad landscape check to the first idle moment of the current thread's message queue.
 * The flow continues immediately with both flags false.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity

/**
 * PadLandModeProcessor 专为平板设备设计的处理器，确保在平板上自动切换到横屏模式
 */
class PadLandModeProcessor : IntentProcessor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun process(context: Context, intent: Intent, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        TaurusLogger.debug("taurusHome", getTag(), "PadLandModeProcessor")
        // The cast throws ClassCastException if the context is not a FragmentActivity.
        setLandModeOnIdle(context as FragmentActivity)
        callback(false, false, intent)
    }

    /**
     * 在空闲时检查设备状态并设置横屏模式
     */
    private fun setLandModeOnIdle(activity: FragmentActivity) {
        // Looper.myQueue() needs a Looper on the current thread, so this must run on a looper
        // thread such as the main thread.
        Looper.myQueue().addIdleHandler(LandModeIdleHandler(activity))
    }


    override fun getTag(): String {
        return "PadLandModeProcessor"
    }

    override fun getHookPoint(): String {
        return "onlyOnCreate"
    }
}
