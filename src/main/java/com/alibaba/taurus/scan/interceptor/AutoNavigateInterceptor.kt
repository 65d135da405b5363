/*
 * Opens a scanned string as a URI when its scheme is http, https or dinggov, or when
 * UrlUtils2.isTaurusScheme accepts it. Every query parameter is copied into a Bundle as a string.
 * Navigation goes through the UriOpener service when TaurusSdk provides one, and through Router
 * otherwise. Unsupported schemes and any exception are only logged under the "TAURUS_SCAN" tag.
 */
package com.alibaba.taurus.scan.interceptor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.taurus.scan.ResultStrategy

import taurus.Router
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.UriOpener
import taurus.UrlUtils2

/**
 * 直接跳转Interceptor，支持http|https|dinggov等scheme
 */
class AutoNavigateInterceptor(context: Context) : FinalInterceptor(context) {

    /**
     * Returns the AUTO_REDIRECT strategy string, so every log entry from this class is tagged with
     * that value.
     */
    override val name: String
        get() = strategy


    override fun handleResult(result: String) {

        if (TextUtils.isEmpty(result)) {
            return
        }

        try {
            val uri = Uri.parse(result)

            if (!isSupportedScheme(uri)) {
                val errorMsg = "non support scheme:$result"
                TaurusLogger.error("TAURUS_SCAN", name, errorMsg)
                return
            }

            val names = uri.queryParameterNames
            val bundle = Bundle()
            // The loop variable hides the name property, so inside the loop name is the query key.
            // With a repeated key such as ?a=1&a=2, getQueryParameter returns only the first
            // value, so the Bundle holds a=1.
            for (name in names) {
                bundle.putString(name, uri.getQueryParameter(name))
            }

            val service = TaurusSdk.getService(UriOpener::class.java)

            if (service != null) {
                service.open(context, uri, bundle)
            } else {
                //use common opener
                Router.getInstance().build(uri).with(bundle).navigation(context)
            }
        } catch (e: Exception) {
            // Parsing, the Bundle copy and both navigation paths sit inside this catch, so a
            // failure in any of them is logged and not rethrown.
            TaurusLogger.errorWithThrowable("TAURUS_SCAN", name, "", e)
        }

    }

    private fun isSupportedScheme(uri: Uri?): Boolean {
        return "http" == uri?.scheme || "https" == uri?.scheme || "dinggov" == uri?.scheme
                || UrlUtils2.isTaurusScheme(uri)
    }

    companion object {

        private val strategy = ResultStrategy.AUTO_REDIRECT
            .strategy
    }
}
