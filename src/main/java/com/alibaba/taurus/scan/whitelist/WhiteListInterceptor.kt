/*
 * Runs ahead of other interceptors by reporting Integer.MAX_VALUE as its priority, and it matches
 * every result. A result is passed on with callback false as soon as any whitelist filter accepts
 * it. An empty result, or one that no filter accepts, is consumed with callback true, logged, and
 * followed by opening NotSupportQrActivity.
 */
package com.alibaba.taurus.scan.whitelist

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.taurus.scan.qr.NotSupportQrActivity

import taurus.InterceptorCallback
import taurus.RegexWhitelistFilter
import taurus.Interceptor2
import taurus.ResultFilter
import taurus.ScanMarker2
import taurus.TaurusLogger
import taurus.UriWhitelistFilter

class WhiteListInterceptor(private val context: Context) : Interceptor2 {

    /**
     * whiteListRules lives in the companion object and is shared by all instances, so each
     * construction appends two more filters: after two constructions the list holds four.
     */
    init {
        whiteListRules.add(RegexWhitelistFilter())
        whiteListRules.add(UriWhitelistFilter())
    }

    override val name: String
        get() = "WhiteListInterceptor"

    override val priority: Int
        get() = Integer.MAX_VALUE

    override fun matches(result: String): Boolean {
        return true
    }

    override fun intercept(result: String, callback: InterceptorCallback, controller: ScanMarker2) {
        if (TextUtils.isEmpty(result)) {
            TaurusLogger.warn("TAURUS_SCAN", name, "Scan result is empty, so intercept it.")
            // The callback fires before NotSupportQrActivity starts, and no filter is consulted
            // for an empty result.
            callback.onResult(true, result)
            context.startActivity(Intent(context, NotSupportQrActivity::class.java))
            return
        }

        // Filters are tried in insertion order, so the regex filter runs before the URI filter.
        // The first filter that accepts ends the method.
        for (rule in whiteListRules) {
            if (rule.accept(result)) {
                callback.onResult(false, result)
                return
            }
        }

        callback.onResult(true, result)
        TaurusLogger.error("TAURUS_SCAN", name, "not support scan result: $result")
        context.startActivity(Intent(context, NotSupportQrActivity::class.java))
    }

    companion object {
        private val whiteListRules = ArrayList<ResultFilter>()
    }
}
