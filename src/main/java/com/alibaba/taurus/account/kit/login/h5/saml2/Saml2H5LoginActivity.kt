/*
 * Runs SAML 2.0 single sign-on inside a WebView. It clears all cookies, then loads the IdP
 * redirect URL for meta.idp on the configured host. On each page start and progress change it
 * injects loginScript. The script reads SAMLResponse, RelayState, SigAlg and Signature from the
 * page's first form and, once SAMLResponse is non-empty, hands them to AjaxJsBridge.ajaxDone. The
 * bridge returns them as RESULT_OK extras and finishes the activity, which start launched with
 * request code 101 so the caller gets them in onActivityResult.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.account.kit.login.model.Saml2H5RouterMeta
import com.alibaba.taurus.config.ConfigService
import taurus.AccountLogger
import taurus.AppResources
import taurus.Refresher
import taurus.TaurusSdk
import java.lang.ref.WeakReference

/**
 * @ClassName Saml2H5LoginActivity
 * @Description 基于Saml2.0协议的单点登录页面
 */
class Saml2H5LoginActivity : BaseActionBarActivity<Refresher>() {

    /**
     * The window.taurusInject flag is set just before calling ajaxDone, so later injections on the
     * same page return at once and the result is delivered only once. Fields that are absent stay
     * empty strings, and nothing is sent while SAMLResponse is empty.
     */
    private val loginScript = "(function () {" +
            "    window.AjaxHandler.androidLog(\"start inject\");" +
            "    if (window.taurusInject == true) {" +
            "        window.AjaxHandler.androidLog(\"has inject, return.\");" +
            "        return;" +
            "    };" +
            "    if (window.document.forms == undefined || window.document.forms[0].elements == undefined) {" +
            "        window.AjaxHandler.androidLog(\"not inject\");" +
            "        return;" +
            "    };" +
            "    window.AjaxHandler.androidLog(\"end inject\");" +
            "    let samlResponse = \"\";" +
            "    let relayState = \"\";" +
            "    let sigAlg = \"\";" +
            "    let signature = \"\";" +
            "    for (let i = 0; i < window.document.forms[0].elements.length; i++) {" +
            "       let name = window.document.forms[0].elements[i].name;" +
            "       if (name == \"SAMLResponse\") {" +
            "            samlResponse = window.document.forms[0].elements[i].value;" +
            "       };" +
            "       if (name == \"RelayState\") {" +
            "            relayState = window.document.forms[0].elements[i].value;" +
            "       };" +
            "       if (name == \"SigAlg\") {" +
            "            sigAlg = window.document.forms[0].elements[i].value;" +
            "       };" +
            "       if (name == \"Signature\") {" +
            "            signature = window.document.forms[0].elements[i].value;" +
            "       };" +
            "    };" +
            "    if (samlResponse != \"\") {" +
            "       window.taurusInject = true;" +
            "       window.AjaxHandler.ajaxDone(samlResponse, relayState, sigAlg, signature);" +
            "    };" +
            "  })();"

    private var meta: Saml2H5RouterMeta? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Metadata comes from the launching intent at first and from the saved bundle after
        // recreation.
        meta = if (savedInstanceState == null) {
            this.intent.getSerializableExtra("KEY_H5_ROUTE_META") as Saml2H5RouterMeta?
        } else {
            savedInstanceState.getSerializable("KEY_H5_ROUTE_META") as Saml2H5RouterMeta?
        }

        val webView = findViewById<WebView>(AppResources.ViewIds.wb)!!
        // JavaScript must be on for the injected script and the bridge to work; file access, DOM
        // storage and password saving are turned off.
        with(webView.settings) {
            this.javaScriptEnabled = true
            this.allowFileAccess = false
            this.domStorageEnabled = false
            this.savePassword = false
        }

        // The script calls the bridge as window.AjaxHandler, so this name must match. The bridge
        // holds the activity only weakly.
        webView.addJavascriptInterface(AjaxJsBridge(WeakReference(this)), "AjaxHandler")
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener { true }

        //可以执行一些自定义操作
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Runs again on every page start and progress update, so a later run can find the
                // form once the page holding it has loaded.
                view?.evaluateJavascript(loginScript, null)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                view?.evaluateJavascript(loginScript, null)
            }
        }

        // The URL is loaded only inside the cookie-removal callback, so the IdP page opens with no
        // cookies left. getService(...)!! throws if the config service is missing.
        CookieManager.getInstance().removeAllCookies {
            val config = TaurusSdk.getService(ConfigService::class.java)!!.envConfig
            val host = config.getHost(1)

            // A null or empty idp only logs an error and leaves the WebView without a page.
            if (TextUtils.isEmpty(meta?.idp)) {
                AccountLogger.error("Saml2H5LoginActivity", "idp is empty!!!")
            } else {
                webView.loadUrl("$host/idp/idpRedirect.do?IDP_ENTITY_ID=${meta?.idp}")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // meta is written even when null.
        outState.putSerializable("KEY_H5_ROUTE_META", meta)
    }

    override fun getLayoutId(): Int = AppResources.LayoutIds.activity_saml2_h5_login

    private class AjaxJsBridge constructor(private val activityRef: WeakReference<Activity>) {

        /**
         * JavaScript calls this off the main thread. Only the length of samlResponse is logged.
         * The other three values are logged in full. Finishing must happen on the main thread,
         * hence the post.
         */
        @JavascriptInterface
        fun ajaxDone(samlResponse: String?, relayState: String?, sigAlg: String?, signature: String?) {
            Log.w("AjaxHandler", "===samlResponse length ${samlResponse?.length ?: 0}")
            Log.w("AjaxHandler", "===relayState $relayState")
            Log.w("AjaxHandler", "===sigAlg $sigAlg")
            Log.w("AjaxHandler", "===signature $signature")

            ThreadPool.getMainHandler().post {
                // If the activity is already gone, the result is dropped.
                if (activityRef.get() != null) {
                    val activity = activityRef.get()
                    val intent = Intent()
                    // Null values become empty strings, so the caller always receives all four
                    // extras.
                    intent.putExtra("samlResponse", samlResponse ?: "")
                    intent.putExtra("relayState", relayState ?: "")
                    intent.putExtra("sigAlg", sigAlg ?: "")
                    intent.putExtra("signature", signature ?: "")

                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }
        }

        @JavascriptInterface
        fun androidLog(msg :String) {
            Log.w("AjaxHandler", msg)
        }
    }

    companion object {
        fun start(context: Activity, meta: Saml2H5RouterMeta) {
            val intent = Intent(context, Saml2H5LoginActivity::class.java)
            intent.putExtra("KEY_H5_ROUTE_META", meta)
            // Request code 101 delivers the result to the calling activity's onActivityResult.
            context.startActivityForResult(intent, 101)
        }
    }
}
