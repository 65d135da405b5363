/*
 * Intercepts every intent with the largest possible priority. Unless the SignItem service reports
 * itself visible, it opens the home page as a fresh task and reports the intent handled.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent

object HomeRouteProcessor : IntentInterceptor {
    override fun getPriority(): Int {
        return Int.MAX_VALUE
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        // When a sign item is showing, the intent is passed on as unhandled (false) and no
        // navigation happens.
        val showing = TaurusSdk.getService(SignItem::class.java)!!.isVisible()
        if (showing) {
            callback.onResult(false)
            return
        }
        // CLEAR_TASK takes effect only together with NEW_TASK, so both are set and the home page
        // becomes the only activity in its task.
        Router.getInstance().build("/common/home.html")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(context)
        // Turns off the transition animation, which needs an Activity context.
        if (context is Activity) {
            (context as Activity?)!!.overridePendingTransition(0, 0)
        }
        callback.onResult(true)
    }
}
