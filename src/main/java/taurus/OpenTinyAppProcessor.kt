/*
 * Routes tiny-app links to WebPageController.openPage. A URI qualifies when its path equals
 * /action/open_tiny_app, ignoring case, and it carries an appId parameter; its query parameters
 * are packed into a Bundle by QueryBundleFactory.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard

internal object OpenTinyAppProcessor : RouteInterceptor, IntentInterceptor {

    override fun intercept(context: Context, postcard: Postcard): Boolean {
        val uri = postcard.uri ?: Uri.parse(postcard.path)
        return isTinyAppUri(uri)
    }

    override fun onInterrupt(context: Context, postcard: Postcard) {
        val uri = postcard.uri ?: Uri.parse(postcard.path)
        openTinyApp(uri)
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        // Relies on shouldHandle having returned true first; if called with null data, this
        // throws.
        openTinyApp(intent.data!!)
        callback.onResult(true)
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return if (intent.data != null) {
            isTinyAppUri(intent.data!!)
        } else {
            false
        }
    }

    private fun isTinyAppUri(uri: Uri): Boolean {
        return "/action/open_tiny_app".equals(uri.path, true) && uri.getQueryParameter("appId") != null
    }

    private fun openTinyApp(uri: Uri) {
        // The non-null assertion holds only after isTinyAppUri has passed, and an empty appId
        // still passes that check.
        val appId = uri.getQueryParameter("appId")!!
        TaurusSdk.getService(WebPageController::class.java)?.openPage(appId, buildTinyAppParams(uri))
    }

    private fun buildTinyAppParams(uri: Uri): Bundle {
        return QueryBundleFactory.toBundle(uri)
    }

    override fun getPriority(): Int {
        return -1
    }
}
