/*
 * Intercepts launches that come from a push link and routes them to the page named in the action
 * extra. A successful route reports true, which stops the normal flow.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 推送通知拦截器
 * 管理点击推送通知重定向逻辑
 */
class PushNotificationProcessor : IntentInterceptor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        val uri = intent.data
        var shouldEnterRouterSdk = false

        if (uri != null) {
            val scheme = uri.scheme
            val host = uri.host
            val path = uri.path
            // Only http, https or a Taurus scheme qualifies, and the host and path must both match
            // exactly; for example, the right host with path /push is rejected.
            if ((scheme == "http" || scheme == "https" || UrlUtils2.isTaurusScheme(uri))
                && "push.portal.example" == host && "/push_entrance" == path
            ) {
                shouldEnterRouterSdk = true
            }
        }

        return shouldEnterRouterSdk
    }


    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        var shouldStopOriginalFlow = false
        // With no extras, nothing is routed and the callback gets false, so the normal flow goes
        // on.
        val data = intent.extras
        if (data != null) {
            val action = data.getString("action")
            try {
                // 尝试路由到action
                Router.getInstance().build(Uri.parse(action)).navigation(context)
                // 已经重定向到正确页面。需要停止主流程。
                shouldStopOriginalFlow = true
            } catch (e: Exception) {
                // Any exception while parsing or routing leaves the flag false, so the normal flow
                // continues.
                TaurusLogger.debug("taurusHome", "PushNotificationProcessor", "navigate to $action failed: -- ${e.message}")
                shouldStopOriginalFlow = false
            }
        }
        callback.onResult(shouldStopOriginalFlow)
    }
}
