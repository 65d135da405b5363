/*
 * Catches intents whose data path is /action/user/profile, compared ignoring case, opens the
 * /user/profile.html page, and reports success or failure through the callback.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

object UserProfileRouteHandler : IntentInterceptor {

    private const val USER_PROFILE_PATH = "/action/user/profile"

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        val data = intent.data
        return data != null && isProfileUri(data)
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        try {
            val uri = intent.data!!
            val queryParameterNames = uri.queryParameterNames
            // Only a userId query parameter is forwarded, renamed to staffId. Other parameters are
            // dropped, and a query without userId sends an empty bundle.
            if (queryParameterNames.isNotEmpty()) {
                val bundle = Bundle()
                for (key in queryParameterNames) {
                    if (key == "userId"){
                        bundle.putString("staffId", uri.getQueryParameter(key))
                    }
                }
                Router.getInstance().build("/user/profile.html")
                    .with(bundle)
                    .navigation()
            } else {
                Router.getInstance().build("/user/profile.html")
                    .navigation()
            }
            callback.onResult(true)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onResult(false)
        }
    }

    private fun isProfileUri(uri: Uri): Boolean {
        val path = uri.path
        return USER_PROFILE_PATH.equals(path, true)
    }

    override fun getPriority(): Int {
        return -2
    }
}
