/*
 * Decides whether a route or intent should be handled as a web page and passes accepted URIs to
 * WebPageController. A URI whose path equals the taurus_path_open_h5 string is first unwrapped
 * into the URI held in its url parameter. The result must then pass isOpenableH5Uri: no match in
 * the configured regex block list, a host not in blockedHosts, and an http or https scheme. For
 * routes, onInterrupt repeats intercept's unwrapping so it acts on the URI that was judged, while
 * shouldHandle and handle both use extractOpenH5Uri.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import java.util.regex.Pattern

internal object OpenH5Processor : RouteInterceptor, IntentInterceptor {

    private val blockedHosts = arrayOf("")

    override fun intercept(context: Context, postcard: Postcard): Boolean {
        var uri = postcard.uri ?: Uri.parse(postcard.path)

        if (context.getString(R.string.taurus_path_open_h5) == uri.path) {
            if (!uri.getQueryParameter("url").isNullOrBlank()) {
                uri = Uri.parse(uri.getQueryParameter("url")!!)
            }
        }
        return isOpenableH5Uri(uri)
    }

    override fun onInterrupt(context: Context, postcard: Postcard) {
        var uri = postcard.uri ?: Uri.parse(postcard.path)

        if (context.getString(R.string.taurus_path_open_h5) == uri.path) {
            if (!uri.getQueryParameter("url").isNullOrBlank()) {
                uri = Uri.parse(uri.getQueryParameter("url")!!)
            }
        }
        openWithTinyAppBridge(uri)
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        val uri = extractOpenH5Uri(context, intent)
        if (uri != null) {
            openWithTinyAppBridge(uri)
            callback.onResult(true)
        } else {
            callback.onResult(false)
        }
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return extractOpenH5Uri(context, intent) != null
    }

    private fun extractOpenH5Uri(context: Context, intent: Intent): Uri? {
        // Unlike intercept, this accepts only the wrapped form: an intent with a different path or
        // a blank url parameter returns null instead of being checked as a direct link.
        return if (intent.data != null && context.getString(R.string.taurus_path_open_h5) == intent.data!!.path && !intent.data!!.getQueryParameter(
                "url"
            ).isNullOrBlank()
        ) {
            Uri.parse(intent.data!!.getQueryParameter("url")!!).takeIf { isOpenableH5Uri(it) }
        } else {
            null
        }
    }

    private fun isOpenableH5Uri(uri: Uri): Boolean {
        val blocked = blocked(uri)
        return if (blocked) {
            false
        } else if (isHostBanned(uri.host)) {
            false
        } else {
            uri.scheme.equals("http", true) || uri.scheme.equals("https", true)
        }
    }

    private fun blocked(uri: Uri): Boolean {
        return try {
            // The block list is a JSON array of regex strings. Pattern.matches must match the
            // whole URI string, so the pattern "debug" matches only the exact string debug, while
            // ".*debug.*" matches any URI containing it.
            val config = TaurusSdk.getService(ConfigService::class.java)
                ?.getConfig("app_config", "router_open_h5_block_list", "[]") ?: "[]"
            val patterns =
                JSON.parseArray(config, String::class.java)
            for (pattern in patterns) {
                if (Pattern.matches(pattern, uri.toString())) {
                    TaurusLogger.debug(
                        "taurusWeb",
                        "OpenH5Processor",
                        "match, url = $uri, pattern = $pattern"
                    )
                    return true
                }
            }
            false
        } catch (t: Throwable) {
            TaurusLogger.errorWithThrowable(
                "taurusWeb", "OpenH5Processor",
                "parse open app block list fail", t
            )
            false
        }
    }

    private fun isHostBanned(host: String?): Boolean {
        return blockedHosts.contains(host)
    }

    private fun openWithTinyAppBridge(uri: Uri) {
        // The URI passed on carries an extra appOpenTime query parameter set to the current time
        // in milliseconds.
        TaurusSdk.getService(WebPageController::class.java)?.closePage(
            uri.buildUpon().appendQueryParameter("appOpenTime", System.currentTimeMillis().toString()).build().toString()
        )
    }

    override fun getPriority(): Int {
        return -1
    }
}
