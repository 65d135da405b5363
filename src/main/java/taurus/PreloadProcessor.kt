/*
 * Hands portal cache preloading to the thread pool and continues the flow at once with both flags
 * false, without waiting for the task.
 */
package taurus

import android.content.Context
import android.content.Intent

import com.alibaba.dinggov.util.ThreadPool

class PreloadProcessor : IntentProcessor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }

    override fun process(context: Context, intent: Intent, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        preload()
        callback(false, false, intent)
    }

    private fun preload() {
        // PortalCacheTask is a singleton object, so every launch submits the same instance.
        ThreadPool.execute2(PortalCacheTask)
    }

    override fun getTag(): String {
        return "PreloadProcessor"
    }

    override fun getHookPoint(): String {
        return "onlyOnCreate"
    }
}
