/*
 * Serves two entry points with one check: as a route interceptor it takes the postcard's uri, or
 * its path parsed as a uri, and as an intent interceptor the intent's data. isOpenableAppUri
 * rejects blank and own schemes first, then block-listed uris, then uris no activity resolves;
 * openApp then starts an ACTION_VIEW intent. The block list is read from config on each check, and
 * a list that fails to parse blocks nothing.
 */
package com.alibaba.taurus.web.core.processor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import java.util.regex.Pattern
import taurus.IntentInterceptor
import taurus.RouteInterceptor
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.UrlUtils2

/**
 * Hands links of other apps' schemes (not http(s), not file/content, not this app's own scheme)
 * to the installed app that opens them. Links matching a pattern of the remote list
 * "router_open_app_block_list" are never opened.
 */
object OpenAppProcessor : RouteInterceptor, IntentInterceptor {

    /**
     * Compared ignoring case, so HTTPS is treated like https.
     */
    private val ownSchemes = arrayOf("http", "https", "file", "content")

    override fun intercept(context: Context, postcard: Postcard): Boolean {
        // A postcard without a uri falls back to its path parsed as a uri.
        return isOpenableAppUri(context, postcard.uri ?: Uri.parse(postcard.path))
    }

    override fun onInterrupt(context: Context, postcard: Postcard) {
        openApp(context, postcard.uri ?: Uri.parse(postcard.path))
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        val uri = intent.data ?: return false
        return isOpenableAppUri(context, uri)
    }

    override fun handle(context: Context, intent: Intent, callback: IntentInterceptor.IntentCallback) {
        // The !! relies on shouldHandle having returned true for this intent, which needs non-null
        // data.
        callback.onResult(openApp(context, intent.data!!))
    }

    private fun isOpenableAppUri(context: Context, uri: Uri): Boolean {
        val scheme = uri.scheme
        if (scheme.isNullOrBlank() || ownSchemes.any { it.equals(scheme, true) } || UrlUtils2.isTaurusScheme(uri)) {
            return false
        }
        // The block list is checked before the package manager is queried.
        if (blocked(uri)) {
            return false
        }
        return Intent(Intent.ACTION_VIEW, uri).resolveActivity(context.packageManager) != null
    }

    private fun blocked(uri: Uri): Boolean {
        return try {
            val config = TaurusSdk.getService(ConfigService::class.java)
                ?.getConfig("app_config", "router_open_app_block_list", "[]") ?: "[]"
            JSON.parseArray(config, String::class.java).any { Pattern.matches(it, uri.toString()) }
        } catch (t: Throwable) {
            TaurusLogger.errorWithThrowable("taurusWeb", "OpenAppProcessor", "parse open app block list fail", t)
            false
        }
    }

    private fun openApp(context: Context, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is Activity) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            TaurusLogger.errorWithThrowable("taurusWeb", "OpenAppProcessor", "no app opens $uri", e)
            false
        }
    }

    override fun getPriority(): Int {
        return -1
    }
}
