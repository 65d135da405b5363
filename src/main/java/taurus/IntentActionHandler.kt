package taurus

import android.content.Context
import android.content.Intent

/**
 * Opens the taurus action urls (scheme://host/action/...) that reach the app from outside, through
 * the Router, as the web layer does for the same urls. It is asked after the interceptors of
 * single actions (such as open_tiny_app).
 */
object IntentActionHandler : IntentInterceptor {

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        val url = intent.dataString
        return TaurusUrlUtils.isTaurusActionUrl(url) && TaurusUrlUtils.extractActionPath(url).isNotEmpty()
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        var handled = false
        try {
            Router.getInstance().build(intent.data).navigation(context)
            handled = true
        } catch (e: Exception) {
            ImLog.logError("IntentActionHandler", "navigate to ${intent.dataString} failed: ${e.message}")
        }
        callback.onResult(handled)
    }

    override fun getPriority(): Int = -3
}
