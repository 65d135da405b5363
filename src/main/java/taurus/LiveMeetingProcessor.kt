/*
 * Claims intents whose data URI has host taurusclient and path /action/avmeeting/live, reporting
 * them handled at once without further work. Its priority of -2 places it after any interceptor
 * with a higher priority in ExternalEntranceUtils' ordering.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

object LiveMeetingProcessor : IntentInterceptor {

    private val SUPPORTED_ROUTES = listOf("taurusclient" to "/action/avmeeting/live")

    override fun getPriority(): Int = -2

    override fun shouldHandle(context: Context, intent: Intent): Boolean = intent.data != null && matchesRoute(intent.data!!)

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        callback.onResult(true)
    }

    private fun matchesRoute(uri: Uri): Boolean =
        SUPPORTED_ROUTES.any { (host, path) ->
            TextUtils.equals(host, uri.host) && TextUtils.equals(path, uri.path)
        }
}
