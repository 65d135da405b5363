/*
 * Shows a cloud document that the presenter converts on the server. onCreate reads the
 * PreviewModel from the intent, builds a MenuContext and asks CDocumentsPreviewPresenter to load
 * the disk file info and open the file. The presenter answers through the view methods:
 * showLoading and hideLoading, showFileInfo to rebuild the header action sheet and the bottom menu
 * from permissions, showDocument to load docUrl into a WebView, and showError to replace the web
 * container with a message. menuItems and menuContext are shared by the header's more sheet, the
 * bottom menu and replaceActionItem. If the screen finishes in edit mode, onDestroy calls the
 * presenter's sendEditToIm.
 */
package com.alibaba.taurus.cdocuments.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.mvp.BaseMVPActivity
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.cdocuments.ui.widget.BottomMenuView
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import java.io.Serializable
import taurus.ApiError
import taurus.BottomMenuController
import taurus.AppResource
import taurus.CDocumentsLogger
import taurus.CDocumentsPreviewPresenter
import taurus.CDocumentsPreviewView
import taurus.CastServiceController
import taurus.CloudMenuManager
import taurus.MenuActionFactory
import taurus.MenuItem3

/**
 * Online preview and editing of a cloud document: the presenter converts the file on the server
 * and this screen shows the converted page, the file's menus and any error.
 */
class CDocumentsPreviewActivity : BaseMVPActivity<CDocumentsPreviewPresenter>(), CDocumentsPreviewView {
    companion object {
        private const val KEY_PREVIEW = "intent_key_data"

        /** A null context starts nothing. */
        @JvmStatic
        fun start(previewModel: PreviewModel, context: Context?) {
            context ?: return
            val intent = Intent(context, CDocumentsPreviewActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The cast selects the Parcelable overload of putExtra, matching the
            // getParcelableExtra in onCreate; because PreviewModel is also Serializable, the call
            // would be ambiguous without it.
            intent.putExtra(KEY_PREVIEW, previewModel as Parcelable)
            context.startActivity(intent)
        }
    }

    private val tag = "CDocumentsPreviewActivity"
    private var previewModel: PreviewModel? = null
    /**
     * Stays true until the presenter calls setPreviewMode(false); onDestroy sends the edit only
     * when it is false.
     */
    private var previewMode = true
    private var webView: WebView? = null
    /**
     * Shown by showLoading, and dismissed by hideLoading and again in onDestroy.
     */
    private val loadingView = CastServiceController()
    /**
     * Entries of the header's more action sheet; CloudMenuManager.buildMenuIds fills them and
     * replaceActionItem swaps or appends them.
     */
    private val menuItems = ArrayList<BaseActionItem>()
    /**
     * Null until onCreate has a valid model; the callbacks that need it return early while it is
     * null.
     */
    private var menuContext: MenuContext? = null

    /**
     * Carries the menu actions' results (a download's progress, the menu that replaces one that
     * ran) back to the bottom menu; held here because the presenter keeps only a weak reference.
     */
    private val menuListener: BottomMenuController by lazy {
        BottomMenuController(findViewById<View>(AppResource.id.bottom_menu) as BottomMenuView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setPageName(tag)
        super.onCreate(savedInstanceState)
        setContentView(AppResource.layout.cdocuments_activity_main)
        // Any exception while reading the extra is logged and then treated like a missing model.
        val model: PreviewModel? = try {
            intent.getParcelableExtra(KEY_PREVIEW)
        } catch (e: Exception) {
            CDocumentsLogger.logError(tag, "previewModel intent.getParcelableExtra failed!")
            null
        }
        // Without a model or its spaceFileDo the screen closes at once, because every later step
        // dereferences spaceFileDo.
        if (model?.spaceFileDo == null) {
            finish()
            return
        }
        previewModel = model
        val context = MenuContext(this, null, model)
        menuContext = context
        // This first use creates menuListener lazily, and that needs the layout set above so that
        // bottom_menu can be found.
        menuListener.bindMenuContext(context)
        (findViewById<View>(AppResource.id.action_bar) as? HeaderWidget)?.setOnItemClickListener(
                object : HeaderWidget.ItemClickListener {
                    override fun onItemClick(view: View?, itemKey: String?): Boolean {
                        // Only the right (more) and left (back) items are handled here; any other
                        // key returns false.
                        when (itemKey) {
                            "right" -> CloudMenuManager.showActionSheet(menuItems, this@CDocumentsPreviewActivity, null)
                            "left" -> onBackPressed()
                            else -> return false
                        }
                        return true
                    }
                })
        showFileName(model.spaceFileDo.fileName ?: "")
        // The model is handed to the presenter before the two requests that act on the file are
        // made.
        val presenter = CDocumentsPreviewPresenter(this)
        setPresenter(presenter)
        presenter.setPreviewModel(model)
        presenter.loadDiskFileInfo(model.spaceFileDo)
        presenter.openFile(model.spaceFileDo, context, menuListener)
    }

    override fun setPreviewMode(preview: Boolean) {
        previewMode = preview
    }

    override fun showLoading() {
        loadingView.show(this, null)
    }

    override fun hideLoading() {
        loadingView.dismiss()
    }

    override fun showError(error: ApiError, showButton: Boolean?, buttonText: String?, listener: View.OnClickListener?) {
        CDocumentsLogger.logError(tag, "showError ${error.errorCode},${error.errorMsg}")
        // Without the web container nothing is shown. Otherwise its content, such as the WebView,
        // is replaced by a centred message and an optional button.
        val container = findViewById<ViewGroup>(AppResource.id.web_container) ?: return
        val errorLayout = LinearLayout(this)
        errorLayout.orientation = LinearLayout.VERTICAL
        errorLayout.gravity = Gravity.CENTER
        val tip = TextView(this)
        tip.gravity = Gravity.CENTER
        tip.text = error.errorMsg
        errorLayout.addView(tip)
        // The button appears only when showButton is true and buttonText is non-empty; a null
        // showButton counts as false.
        if (showButton == true && !TextUtils.isEmpty(buttonText)) {
            val button = Button(this)
            button.text = buttonText
            button.setOnClickListener(listener)
            errorLayout.addView(button)
        }
        container.removeAllViews()
        container.addView(errorLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun showFileName(name: String) {
        val title = DynamicViewVO.obtain()
        title.attr.viewType = "text"
        title.attr.viewValue = name
        (findViewById<View>(AppResource.id.action_bar) as? HeaderWidget)?.setTitle(title)
    }

    override fun showFileInfo(diskFile: DiskFile?, permissions: List<DentryPermission>, resp: DocOperateResp?) {
        // Both menus are rebuilt from scratch. The old action items and bottom menus are cleared,
        // then buildMenuIds fills menuItems and returns the ids for the bottom bar.
        val context = menuContext ?: return
        context.diskFile = diskFile
        context.docUuid = resp?.docUuid
        CloudMenuManager.clearItems(menuItems)
        val bottomMenu = findViewById<View>(AppResource.id.bottom_menu) as? BottomMenuView
        bottomMenu?.removeAllMenus()
        val menuIds = CloudMenuManager.buildMenuIds(menuItems, context, permissions, resp)
        if (bottomMenu != null) {
            for (menuId in menuIds) {
                bottomMenu.addMenu(menuId, context)
            }
            bottomMenu.onMenuClickListener = object : BottomMenuView.OnMenuClickListener {
                override fun onMenuClick(menu: MenuItem3?) {
                    // A tap on a menu with no id, or with no matching action, does nothing.
                    MenuActionFactory.getAction(menu?.id)?.handle(context, menuListener)
                }
            }
            bottomMenu.invalidateMenusView()
            // The bottom bar is hidden when no menu was added, and the more button follows whether
            // any action item exists.
            bottomMenu.visibility = if (bottomMenu.hasMenus()) View.VISIBLE else View.GONE
        }
        showMoreButton(CloudMenuManager.hasItems(menuItems))
    }

    override fun showDocument(resp: DocOperateResp?) {
        // The edit-permission menus act on the document's docUuid.
        resp?.docUuid?.let { menuContext?.docUuid = it }
        // The docUuid is kept even when the url is empty or the screen is finishing; either of
        // those ends the call before any WebView work.
        val url = resp?.docUrl
        if (TextUtils.isEmpty(url) || isFinishing) {
            return
        }
        val container = findViewById<ViewGroup>(AppResource.id.web_container) ?: return
        // One WebView is created on first use and reused for later documents. JavaScript and DOM
        // storage are enabled, and the plain WebViewClient keeps link loads inside this view.
        val view = webView ?: WebView(this).also {
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            it.webViewClient = WebViewClient()
            webView = it
        }
        // Clearing first removes an error layout, or the same WebView if it is already attached,
        // since a view cannot be added while it still has a parent.
        container.removeAllViews()
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.loadUrl(url)
    }

    /**
     * Puts item in place of the "more" entry titled title; an entry that is not there is added.
     */
    fun replaceActionItem(title: String?, item: MenuItem3) {
        val context = menuContext ?: return
        val replacement = NormalActionItem.create(item.name, item.name).setOnItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View?, title: String?, position: Int) {
                MenuActionFactory.getAction(item.id)?.handle(context, menuListener)
            }
        })
        // Items are matched by tag. For example, with items tagged A and B and title B, the index
        // is 1 and that item is replaced; title C gives -1 and the replacement is appended.
        val index = menuItems.indexOfFirst { it.tag == title }
        if (index >= 0) {
            menuItems[index] = replacement
        } else {
            menuItems.add(replacement)
        }
        // Shown unconditionally, since menuItems now holds at least the replacement.
        showMoreButton(true)
    }

    private fun showMoreButton(show: Boolean) {
        // Builds a 24 by 24 more icon for the header's right item; show decides whether it is
        // displayed.
        val data = DynamicViewVO.obtain()
        data.attr.show = show
        data.style.width = 24
        data.style.height = 24
        data.attr.viewType = "iconfont"
        data.attr.viewValue = "more"
        (findViewById<View>(AppResource.id.action_bar) as? HeaderWidget)?.setRightItem(data)
    }

    override fun onDestroy() {
        // Leaving the editor ends the edit on the server, for the chat's message or the disk's file.
        if (isFinishing && !previewMode) {
            mPresenter?.sendEditToIm()
        }
        super.onDestroy()
        // Dismissing here also covers a loading indicator still open at close; the WebView is then
        // destroyed and the reference dropped.
        loadingView.dismiss()
        webView?.destroy()
        webView = null
        CloudMenuManager.clearItems(menuItems)
    }

    /** Which message of which conversation a document sent back to chat belongs to. */
    class IMBizInfo : Serializable {
        var msgId: String? = null
        var cid: String? = null
    }
}
