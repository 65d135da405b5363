/*
 * Shows an online document's web page inside an activity, with a header bar and a bottom menu. The
 * companion launcher puts an OnlineDocInfo parcel in the intent, and onCreate reads it back and
 * finishes if it is missing or has no docUrl. onCreate then wires the preview layout, header and
 * bottom menu and calls onPreviewReady. onPreviewReady sets a docUuid cookie for the URL's host
 * and builds the web view, using a WebPageController view when allowed and a configured system
 * WebView otherwise. When showDocument runs, it rebuilds the menu context and bottom menus.
 * File-chooser requests from the page go out through startActivityForResult and come back through
 * onActivityResult.
 */
package com.alibaba.taurus.cdocuments.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.mvp.BaseMVPActivity
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.cdocuments.ui.view.DentryItemHeader
import com.alibaba.taurus.cdocuments.ui.widget.BottomMenuView
import com.alibaba.taurus.cdocuments.ui.widget.PreviewRootLayout
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import java.io.Serializable
import java.net.HttpCookie
import taurus.TaurusSdk
import taurus.ApiError
import taurus.UrlUtils2
import taurus.CDocumentsInterfaceManager
import taurus.CDocumentsLogger
import taurus.AppResource
import taurus.CacheManager
import taurus.BottomMenuController
import taurus.MenuItem3
import taurus.MenuActionFactory
import taurus.CloudMenuManager
import taurus.PreviewController
import taurus.CDocumentsPreviewPresenter
import taurus.PreviewView2
import taurus.DocumentSwitch
import taurus.CastServiceController
import taurus.WebPageController

class DocumentPreviewByUrlActivity : BaseMVPActivity<CDocumentsPreviewPresenter>(),
        PreviewView2 {
    companion object {
        /**
         * A null context makes this a no-op, because startActivity is reached only through the
         * safe call.
         */
        fun launch(onlineDocInfo: OnlineDocInfo, context: Context?) {
            context?.startActivity(createIntent(onlineDocInfo, context))
        }

        private fun createIntent(onlineDocInfo: OnlineDocInfo, context: Context): Intent {
            val intent = Intent(context, DocumentPreviewByUrlActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK or Android throws at startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The cast selects the Parcelable overload of putExtra, which matches
            // getParcelableExtra in onCreate under the same key.
            intent.putExtra("intent_key_data", onlineDocInfo as Parcelable)
            return intent
        }
    }

    /**
     * headerClickListener asks this listener first, and a true result skips the built-in "right"
     * and "left" handling.
     */
    private var itemClickListener: HeaderWidget.ItemClickListener? = null

    private var previewController: PreviewController? = null
    private var onlineDocInfo: OnlineDocInfo? = null
    private var pageLoaded = false
    private var docHeader: DentryItemHeader? = null
    private var webContainer: ViewGroup? = null
    private var taurusWebView: WebPageController? = null
    /**
     * This holds either the view from WebPageController or a system WebView, and releaseWebView
     * tears down only the latter kind.
     */
    var webView: View? = null

    var bottomMenuPresenter: BottomMenuController? = null
        private set

    private val pageTag = "DocumentPreviewByUrlActivity"

    private val tag = pageTag

    /**
     * showLoading and hideLoading drive this controller.
     */
    private var loadingView: CastServiceController? = CastServiceController()

    /**
     * The initial context carries no file; showDocument replaces it, and the bottom-menu click
     * handler reads whatever value is current at click time.
     */
    var menuContext = MenuContext(this, null, null)
        private set

    /**
     * showDocument and onDestroy empty this list, CloudMenuManager fills it while building menus,
     * and the more button and the action sheet are based on it.
     */
    private val menuItems = ArrayList<BaseActionItem>()

    /**
     * This code ties the chooser launched in onShowFileChooser to its result in onActivityResult.
     */
    private val fileChooserRequestCode = 107
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    var errorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setPageName(pageTag)
        super.onCreate(savedInstanceState)
        setContentView(AppResource.layout.cdocuments_activity_main)
        // A failed unparcel is logged and the activity closes, so no later step runs without
        // document info.
        try {
            onlineDocInfo = intent.getParcelableExtra("intent_key_data")
        } catch (e: Exception) {
            CDocumentsLogger.logError(tag, "previewModel intent.getParcelableExtra failed!")
            finish()
            return
        }
        // This also covers a null onlineDocInfo, so the code past this point has document info
        // with a non-empty URL.
        if (TextUtils.isEmpty(onlineDocInfo?.docUrl)) {
            finish()
            return
        }
        initPreviewLayout()
        bindHeaderListener()
        // The controller is bound to the initial file-less menuContext.
        bottomMenuPresenter = BottomMenuController(findCachedView(AppResource.id.bottom_menu) as BottomMenuView)
        bottomMenuPresenter?.bindMenuContext(menuContext)
        // onCreate calls this with a null response, so the web view is built during onCreate.
        onPreviewReady(null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private fun initPreviewLayout() {
        webContainer = findViewById(AppResource.id.web_container)
        previewController = PreviewController()
        previewController?.bindViews(findCachedView(AppResource.id.preview_root) as PreviewRootLayout,
                findCachedView(AppResource.id.web_container) as FrameLayout,
                findCachedView(AppResource.id.action_bar) as HeaderWidget,
                findCachedView(AppResource.id.bottom_menu) as BottomMenuView)
    }

    private fun bindHeaderListener() {
        val headerWidget = findCachedView(AppResource.id.action_bar) as HeaderWidget
        headerWidget.setOnItemClickListener(headerClickListener)
    }

    /**
     * The method returns early when there is no bottom menu, then clears it and adds one entry per
     * id from CloudMenuManager, using an empty list when permissions is null.
     */
    private fun refreshMenus(permissions: List<DentryPermission>?, resp: DocOperateResp?) {
        if (findCachedView(AppResource.id.bottom_menu) as BottomMenuView? == null) {
            return
        }
        (findCachedView(AppResource.id.bottom_menu) as BottomMenuView).removeAllMenus()
        for (menuId in CloudMenuManager.buildMenuIds(menuItems, menuContext, permissions ?: emptyList(), resp)) {
            (findCachedView(AppResource.id.bottom_menu) as BottomMenuView).addMenu(menuId, menuContext)
        }

        (findCachedView(AppResource.id.bottom_menu) as BottomMenuView).visibility = if ((findCachedView(AppResource.id.bottom_menu) as BottomMenuView).hasMenus()) View.VISIBLE else View.GONE
        (findCachedView(AppResource.id.bottom_menu) as BottomMenuView).onMenuClickListener = object : BottomMenuView.OnMenuClickListener {
            override fun onMenuClick(menuItem: MenuItem3?) {
                // A click maps the item id to an action, and an id with no action does nothing.
                val action = MenuActionFactory.getAction(menuItem?.id)
                action?.handle(menuContext, bottomMenuPresenter)
            }
        }
        (findCachedView(AppResource.id.bottom_menu) as BottomMenuView).invalidateMenusView()
        // The hidden flag is the inverse of hasMenus, so zero menus gives hidden = true and the
        // bar is also GONE.
        previewController?.setBottomMenuHidden(!(findCachedView(AppResource.id.bottom_menu) as BottomMenuView).hasMenus())
    }

    /**
     * Items are cleared and the context is rebuilt with the file before the menus are refreshed,
     * so the menus and the more button reflect only this document.
     */
    override fun showDocument(diskFile: DiskFile?, permissions: List<DentryPermission>, resp: DocOperateResp?) {
        CloudMenuManager.clearItems(menuItems)
        this.menuContext = MenuContext(this, diskFile, null)
        refreshMenus(permissions, resp)
        showMoreButton(CloudMenuManager.hasItems(menuItems))
    }

    override fun adjustBelowHeader(adjust: Boolean) {
        previewController?.setBelowHeader(adjust)
        var layoutParams = (findCachedView(AppResource.id.web_container) as FrameLayout).layoutParams
        (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, if (adjust) AppResource.id.action_bar else 0)
    }

    private fun createWebView() {
        // A view from an earlier call is released first, so the container never holds two web
        // views.
        if (null != webView) {
            releaseWebView()
            webView = null
        }
        // The WebPageController path is tried only when DocumentSwitch does not enable the system
        // WebView.
        if (null == webView && !DocumentSwitch.isSystemWebViewEnabled(CDocumentsInterfaceManager.isEnabled)) {
            try {
                taurusWebView = TaurusSdk.getService(WebPageController::class.java)
                // The service view receives the URL at creation, and a failure here is logged and
                // leaves webView null for the fallback below.
                webView = taurusWebView?.createView(this, onlineDocInfo?.docUrl, false)
            } catch (exception: Exception) {
                CDocumentsLogger.logVerbose(tag, "get taurus webview exception", exception)
            }
        }
        if (null == webView) {
            CDocumentsLogger.logError(tag, "get taurus WebView failed, use system WebView")
            webView = WebView(this)
            (webView as WebView).loadUrl(onlineDocInfo?.docUrl)
            configureWebView(webView as WebView)
        }
        // The container is emptied before the single full-size web view is added.
        webContainer?.removeAllViews()
        webContainer?.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun configureWebView(webView: WebView) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webView.webViewClient = object : WebViewClient() {
            // Each navigation loads in this same view, and returning true keeps the system from
            // handing the URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                // Cancelling refuses the page on any certificate error, so such a page does not
                // load.
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The preview controller learns of every finished page load.
                previewController?.onPageLoaded()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // WebResourceError's code and description accessors need API 23, so older devices
                // skip the log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CDocumentsLogger.logError(tag, "onReceivedError = ${error?.errorCode},${error?.description.toString()}")
                }
                super.onReceivedError(view, request, error)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                CDocumentsLogger.logVerbose(tag, "onShowFileChooser mode = ${fileChooserParams?.mode}")
                // FileChooserParams.createIntent needs API 21. A null params object, an older
                // device or a failed launch falls through to the default handler, which does not
                // show a chooser.
                if (fileChooserParams != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val intent = fileChooserParams.createIntent()
                    try {
                        startActivityForResult(intent, fileChooserRequestCode)
                        // The callback is stored only after the launch succeeds, and the qualified
                        // this is needed because the parameter shadows the field.
                        this@DocumentPreviewByUrlActivity.filePathCallback = filePathCallback
                        return true
                    } catch (e: Exception) {
                        CDocumentsLogger.logVerbose(tag, "onShowFileChooser", e)
                    }

                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseResult turns the result code and intent into a Uri array, which is null when
            // the user cancels.
            val results: Array<Uri>? = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            filePathCallback?.onReceiveValue(results)
        }
    }

    override fun onBackPressed() {
        // Back always closes the activity rather than stepping back through web history.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        CacheManager.getInstance().release()
        CacheManager.getInstance().clear()
        releaseWebView()
        webContainer?.removeAllViews()
        (findCachedView(AppResource.id.bottom_menu) as BottomMenuView?)?.removeAllMenus()
        CloudMenuManager.clearItems(menuItems)
    }

    private fun releaseWebView() {
        try {
            // Only a system WebView is torn down here. It is detached from its parent, stopped,
            // has JavaScript turned off, is cleared and then destroyed, and any exception is
            // logged.
            if (null != webView && webView is WebView) {
                val parent = webView?.parent
                if (null != parent && parent is ViewGroup) {
                    parent.removeView(webView)
                }
                (webView as WebView).stopLoading()
                val webSettings = (webView as WebView).settings
                webSettings.javaScriptEnabled = false
                (webView as WebView).clearHistory()
                (webView as WebView).clearView()
                (webView as WebView).removeAllViews()
                (webView as WebView).destroy()
            }
        } catch (exception: Exception) {
            CDocumentsLogger.logVerbose(tag, "release system webview", exception)
        }
    }

    private fun showMoreButton(show: Boolean) {
        // The right header item is a 24×24 "more" icon, and show = false hides it.
        var data: DynamicViewVO = DynamicViewVO.obtain()
        data.attr.show = show
        data.style.width = 24
        data.style.height = 24
        data.attr.viewType = "iconfont"
        data.attr.viewValue = "more"
        var headerWidget = findCachedView(AppResource.id.action_bar) as HeaderWidget
        headerWidget.setRightItem(data)
    }

    override fun showLoading() {
        loadingView?.show(this, null)
    }

    override fun hideLoading() {
        loadingView?.dismiss()
    }

    override fun onPreviewReady(resp: DocOperateResp?) {
        // This guard stops web view creation once the activity is gone.
        if (!DocumentSwitch.isActivityAlive(this)) {
            CDocumentsLogger.logError(tag, "onPreviewReady activity is destroy")
            return
        }
        if (!TextUtils.isEmpty(onlineDocInfo?.docUuid)) {
            // The cookie is set before createWebView, so the first page request can carry it.
            setDocCookie(onlineDocInfo!!.docUuid)
        }
        createWebView()
        pageLoaded = true
        // Hiding errorView is posted to the main thread, so it runs after the current message
        // finishes.
        ThreadPool.getMainHandler().post(object : Runnable {
            override fun run() {
                errorView?.visibility = View.GONE
            }
        })
    }

    override fun showError(
        error: ApiError,
        isNeedLogin: Boolean?,
        title: String?,
        listener: View.OnClickListener?
    ) {

    }

    override fun isFixedOrientation(): Boolean {
        return true
    }

    override fun showTitle(title: String) {
    }


    private fun setDocCookie(docUuid: String) {
        // The cookie is synced only for an HTTP URL with a non-empty host; `list + c` gives a new
        // one-element list.
        if (!TextUtils.isEmpty(onlineDocInfo?.docUrl) && UrlUtils2.isHttpUrl(onlineDocInfo?.docUrl)) {
            var list = ArrayList<HttpCookie>()
            var c = HttpCookie("docUuid", docUuid)
            val cookies = list + c
            var host = Uri.parse(onlineDocInfo?.docUrl).host
            if (host != null && !TextUtils.isEmpty(host)) {
                DocumentSwitch.syncCookies(this, host, cookies, false)
            }
        }
    }

    // Caches looked-up views by id, including misses.
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The map is created on first use. An id stored with null reads the same as an absent id, so
     * findViewById runs again for it on each call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var viewVO = viewCache?.get(id)
        when (viewVO) {
            null -> {
                viewVO = findViewById(id)
                viewCache?.set(id, viewVO)
            }
        }
        return viewVO
    }

    /**
     * Keys other than "right" and "left" stay unhandled and return false unless the external
     * listener takes them.
     */
    private val headerClickListener: HeaderWidget.ItemClickListener = object : HeaderWidget.ItemClickListener {
        override fun onItemClick(view: View?, itemKey: String?): Boolean {
            var handled = itemClickListener?.onItemClick(view, itemKey) ?: false
            if (!handled) {
                when (itemKey) {
                    "right" -> {
                        CloudMenuManager.showActionSheet(menuItems, this@DocumentPreviewByUrlActivity, docHeader)
                        handled = true
                    }
                    "left" -> {
                        onBackPressed()
                        handled = true
                    }
                }
            }
            return handled
        }
    }

    class IMBizInfo : Serializable {
        var msgId: String = ""
        var cid: String = ""
    }
}
