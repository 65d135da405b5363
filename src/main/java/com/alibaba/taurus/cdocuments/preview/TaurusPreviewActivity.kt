/*
 * Hosts the built-in file preview screen by reading a SpaceFilePreviewModel from the launch intent
 * or saved state and handing it to a FilePreviewPresenter, which then drives this activity as its
 * PreviewView. The presenter calls showLoading, hideLoading, showFileInfo, showFragment, showTip
 * and startDownload, which switch between a progress bar or loading dialog, a fragment placed in
 * the preview container, and an inflated error page. showFileInfo refills the shared actionItems
 * list, and the header's right button later shows that list as an action sheet, so the menu only
 * appears after that call. One extra key carries the model through start, onCreate and
 * onSaveInstanceState.
 */
package com.alibaba.taurus.cdocuments.preview

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.cdocuments.preview.model.SpaceFilePreviewModel
import com.alibaba.taurus.cdocuments.ui.view.DentryItemHeader
import com.alibaba.taurus.cdocuments.ui.widget.BottomMenuView
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile

import taurus.AppResource
import taurus.BottomMenuController
import taurus.CastServiceController
import taurus.CDocumentsLogger
import taurus.CloudMenuManager
import taurus.DocumentSwitch
import taurus.FileIconHelper
import taurus.FilePreviewPresenter
import taurus.MenuActionFactory
import taurus.MenuItem3
import taurus.PreviewView
import taurus.ProgressTicker
import taurus.TaurusManager
import taurus.TraceLogger2

/**
 * 负责内置预览
 *
 */
class TaurusPreviewActivity : BaseActivity(), PreviewView {


    companion object Launcher {
        fun start(model: SpaceFilePreviewModel?, context: Context?) {
            context?.apply {
                // A null model is replaced by one built from an empty SpaceFileDo, so the activity
                // is always started with a parcelable extra.
                val previewModel = model ?: SpaceFilePreviewModel.Builder(SpaceFileDo()).build()
                startActivity(createIntent(previewModel, context))
            }
        }

        private fun createIntent(model: SpaceFilePreviewModel?, context: Context): Intent {
            return Intent(context, TaurusPreviewActivity::class.java).apply {
                // Starting an activity from a non-Activity context, such as the application, needs
                // FLAG_ACTIVITY_NEW_TASK because there is no task to join.
                if (context !is Activity) {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // This key must match the one read in onCreate and written in onSaveInstanceState,
                // or the model is lost and an empty fallback is used instead.
                this.putExtra("cdocuments_key_preivew", model as Parcelable)
            }
        }
    }

    /**
     * Left uninitialized when validation fails in onCreate, which is why onDestroy checks
     * isInitialized before releasing.
     */
    private lateinit var presenter: FilePreviewPresenter
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var previewContainer: ViewGroup
    private lateinit var actionBar: HeaderWidget
    private lateinit var errorStub: ViewStub
    private lateinit var bottomMenuView: BottomMenuView
    private lateinit var downloadProgressBar: ProgressBar
    private var dentryItemHeader: DentryItemHeader? = null
    private var loadingDialog = CastServiceController()
    private lateinit var bottomMenuWrap: BottomMenuController
    /**
     * Filled by CloudMenuManager in showFileInfo and read when the header's right item is tapped.
     */
    private val actionItems = arrayListOf<BaseActionItem>()
    private var progressTicker: ProgressTicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResource.LayoutIds.activity_taurus_preview)
        rootLayout = findViewById(AppResource.ResIds4.preview_root)
        previewContainer = findViewById(AppResource.ResIds4.preview_container)
        actionBar = findViewById(AppResource.ResIds4.action_bar)
        errorStub = findViewById(AppResource.ResIds4.view_error)
        bottomMenuView = findViewById(AppResource.ResIds4.bottom_menu)
        bottomMenuWrap = BottomMenuController(bottomMenuView)
        downloadProgressBar = findViewById(AppResource.ResIds4.download_progress_bar)
        // Each tick forwards downloaded and total counts to updateDownloadProgress, which scales
        // them for the bar.
        progressTicker = ProgressTicker(0, 1000, object : ProgressTicker.ProgressListener {
            override fun onProgress(downloaded: Int, total: Int) {
                this@TaurusPreviewActivity.updateDownloadProgress(downloaded.toLong(), total.toLong())
            }
        })
        // A fresh launch reads the intent extra, and a recreated activity reads the copy saved in
        // onSaveInstanceState, so the current model survives rotation or process restore.
        val filePreviewModel = if (null == savedInstanceState) {
            intent?.getParcelableExtra<SpaceFilePreviewModel>("cdocuments_key_preivew")
                    ?: SpaceFilePreviewModel.Builder(SpaceFileDo()).build()
        } else {
            savedInstanceState.getParcelable<SpaceFilePreviewModel>("cdocuments_key_preivew")
                    ?: SpaceFilePreviewModel.Builder(SpaceFileDo()).build()
        }

        // Validation runs before the presenter exists, so an invalid model finishes the activity
        // without binding anything.
        if (!isPreviewModelValid(filePreviewModel)){
            finish()
            return
        }
        presenter = FilePreviewPresenter(filePreviewModel)
        presenter.bindView(this)


        actionBar.setOnItemClickListener(actionBarClickListener)

        // 不展示底部工具栏
        if (!presenter.previewModel.isOperationAreaVisible) {
            actionBar.visibility = View.GONE
            bottomMenuView.visibility = View.GONE
        }

        // Without network the method returns before the menu context is set and before any load
        // starts.
        if (!presenter.checkNetwork()) {
            return
        }

        val spaceFileDo = presenter.previewModel.spaceFileDo
        // The bottom menu gets a context without a disk file at first, and showFileInfo replaces
        // it once file details are known.
        val previewModel = PreviewModel.create(spaceFileDo, "preview", presenter.previewModel.bizType)
        val menuContext = MenuContext(context = this, diskFile = null, previewModel = previewModel)
        bottomMenuWrap.menuContext = menuContext

        // The preview is requested only when loadDiskFileInfo reports true.
        if (presenter.loadDiskFileInfo()) {
            presenter.loadPreview()
        }


    }

    /**
     * A download shows the inline progress bar driven by the ticker, and any other load shows the
     * modal loading dialog.
     */
    override fun showLoading(isDownload: Boolean) {
        if (isDownload) {
            downloadProgressBar.visibility = View.VISIBLE
            progressTicker?.start()
        } else {
            loadingDialog.show(this, null);
        }
    }


    /**
     * Stops both indicators, whichever of them showLoading started.
     */
    override fun hideLoading() {
        progressTicker?.stop()
        downloadProgressBar.visibility = View.GONE
        loadingDialog.dismiss();
    }

    /**
     * The title is skipped when the operation area is hidden, because the header itself is then
     * gone.
     */
    override fun setTitle2(title: String) {
        if (!presenter.previewModel.isOperationAreaVisible) {
            return
        }
        val dynamicViewVO = DynamicViewVO.obtain().apply {
            style.fontSize = 18
            attr.viewType = "text"
            attr.viewValue = title
        }
        findViewById<HeaderWidget>(AppResource.ResIds4.action_bar).setTitle(dynamicViewVO)
    }

    /**
     * Rebuilds the bottom menu and the action sheet items from the file's permissions, then
     * records the file details that the header's right button shows.
     */
    override fun showFileInfo(file: DiskFile?, permissions: List<DentryPermission>) {
        // 不展示底部工具栏
        if (!presenter.previewModel.isOperationAreaVisible) {
            return
        }

        val previewModel = PreviewModel.create(presenter.previewModel.spaceFileDo, "preview", presenter.previewModel.bizType)
        val menuContext = MenuContext(previewModel = previewModel, diskFile = file, context = this)
        bottomMenuWrap.menuContext = menuContext
        // Clearing the items and menus first means repeated calls replace the previous menu rather
        // than add to it.
        CloudMenuManager.clearItems(actionItems)
        bottomMenuView.removeAllMenus()
        val menuItems = CloudMenuManager.buildMenuIds(actionItems, menuContext, permissions, null)
        menuItems.forEach {
            bottomMenuView.addMenu(it, menuContext)
        }
        // With no permitted menus the bottom bar is hidden instead of shown empty.
        bottomMenuView.visibility = if (bottomMenuView.hasMenus()) View.VISIBLE else View.GONE
        bottomMenuView.onMenuClickListener = object : BottomMenuView.OnMenuClickListener {
            override fun onMenuClick(menuItem: MenuItem3?) {
                MenuActionFactory.getAction(menuItem?.id)?.apply {
                    handle(menuContext, bottomMenuWrap)
                }

            }

        }
        bottomMenuView.invalidateMenusView()

        // The header's more icon is shown only when the action sheet has something to offer.
        this.showRightMenuItem(CloudMenuManager.hasItems(actionItems))


        // File details fall back to the SpaceFileDo from the launch model when the disk file is
        // null, ending in an empty name or a size of 0.
        val fileName = file?.name ?: presenter.previewModel.spaceFileDo.fileName ?: ""
        val size = file?.size ?: presenter.previewModel.spaceFileDo.fileSize?.toLong() ?: 0L
        // A null file gives -1; otherwise modifiedTime is used when positive, so a file with
        // modifiedTime 0 and createTime 1600 shows 1600.
        val modifyTime = if (file == null) {
            -1L
        } else if (file.modifiedTime > 0) {
            file.modifiedTime
        } else {
            file.createTime
        }
        val extension = file?.extension ?: presenter.previewModel.spaceFileDo.extension
        this.dentryItemHeader = DentryItemHeader(fileName, size, modifyTime, extension)
    }

    /**
     * Shows the error page with the file name, an icon chosen from that name, the message, and an
     * optional button that runs clickListener.
     */
    override fun showTip(fileName: String, errorMsg: String, showLocalBtn: Boolean?, btnText: String?, clickListener: View.OnClickListener?) {
        //判断当前页面状态，是否应该显示错误信息，如果页面已经销毁，则应该不显示
        if (!DocumentSwitch.instance.isActivityAlive(this)) {
            CDocumentsLogger.logError("TaurusPreviewActivity", "onError activity is destroy")
            return;
        }
        // Download progress stops here because the error page replaces the preview.
        progressTicker?.stop()
        downloadProgressBar.visibility = View.GONE
        // A ViewStub removes itself from the hierarchy when inflated, so on a later call this
        // lookup can return null and the method returns early.
        val stub = findViewById<ViewStub>(AppResource.ResIds4.view_error)
        if (stub == null) {
            CDocumentsLogger.logError("TaurusPreviewActivity", "errorPage is null")
            return;
        }
        errorView = stub.inflate()

        if (errorView == null) {
            CDocumentsLogger.logError("TaurusPreviewActivity", "errorView is null")
            return;
        }
        var tvFileName = errorView!!.findViewById<TextView>(AppResource.ResIds4.file_name)
        val fileIcon = errorView!!.findViewById<ImageView>(AppResource.ResIds4.file_icon)
        val fileDes = errorView!!.findViewById<TextView>(AppResource.ResIds4.file_des)
        tvFileName.text = fileName
        fileIcon.setImageResource(FileIconHelper.getFileIconRes(fileName, ""))
        fileDes.text = errorMsg
        val localPreviewBtn = errorView!!.findViewById<TextView>(AppResource.ResIds4.local_preview_btn)
        // The listener is attached even when the button stays hidden; it only passes the click on
        // to clickListener.
        localPreviewBtn.setOnClickListener { clickListener?.onClick(it) }

        // The button appears only when showLocalBtn is true and a listener exists, and btnText
        // replaces its label only when it is not empty.
        if (showLocalBtn != null && showLocalBtn && clickListener != null) {
            if (btnText != null && !TextUtils.isEmpty(btnText)) {
                localPreviewBtn.text = btnText;
            }
            localPreviewBtn.visibility = View.VISIBLE
        } else {
            localPreviewBtn.visibility = View.GONE
        }
        // Gives the bottom menu controller the inflated error page.
        bottomMenuWrap.errorView = errorView!!
    }

    override fun showFragment(fragment: Fragment) {
        progressTicker?.stop()
        // The fragment is committed only once the lifecycle has reached at least CREATED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            downloadProgressBar.visibility = View.GONE;
            // commitAllowingStateLoss avoids the exception a plain commit throws after
            // onSaveInstanceState has run.
            supportFragmentManager.beginTransaction().replace(AppResource.ResIds4.preview_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Runs the menu action for menuId with a context built for the given file, the same way a
     * bottom menu click does.
     */
    override fun startDownload(file: DiskFile?, menuId: Int) {
        val previewModel = PreviewModel.create(presenter.previewModel.spaceFileDo, "preview", presenter.previewModel.bizType)
        val menuContext = MenuContext(previewModel = previewModel, diskFile = file, context = this)
        MenuActionFactory.getAction(menuId)?.apply {
            handle(menuContext, bottomMenuWrap)
        }
    }






    /**
     * Scales progress to parts per thousand, e.g. 3 of 8 bytes gives 0.375 × 1000 = 375; a total
     * of 0 yields 0 rather than dividing by zero.
     */
    private fun updateDownloadProgress(downloaded: Long, total: Long) {
        val progress = if (total == 0L) {
            0L
        } else {
            (downloaded.toDouble() / total * 1000).toLong()
        }
        downloadProgressBar.progress = progress.toInt()
    }

    /**
     * Returning true marks the header click as handled; "right" before showFileInfo has set
     * dentryItemHeader falls through to false.
     */
    private val actionBarClickListener = object : HeaderWidget.ItemClickListener {
        override fun onItemClick(view: View?, strName: String?): Boolean {
            when (strName) {
                "left" -> {
                    onBackPressed()
                    return true
                }
                "right" -> {
                    dentryItemHeader?.apply {
                        CloudMenuManager.showActionSheet(actionItems, this@TaurusPreviewActivity, this)
                        return true
                    }
                }
            }
            return false
        }

    }


    /**
     * Sets the header's right item to a 24 by 24 "more" icon font glyph, shown or hidden by
     * hasItem.
     */
    private fun showRightMenuItem(hasItem: Boolean) {
        val dynamicViewVO = DynamicViewVO.obtain().apply {
            attr.show = hasItem
            style.width = 24
            style.height = 24
            attr.viewType = "iconfont"
            attr.viewValue = "more"
        }
        findViewById<HeaderWidget>(AppResource.ResIds4.action_bar).setRightItem(dynamicViewVO)
    }

    /**
     * Rejects a null model or an empty bizType, showing a toast and logging before onCreate
     * finishes the activity.
     */
    private fun isPreviewModelValid(previewModel: SpaceFilePreviewModel?): Boolean {
        if (null == previewModel) {
            ToastUtil.showToast(TaurusManager.getApplication(), getString(AppResource.ResourceStrings.cdocument_preview_data_error))
            CDocumentsLogger.logError("TaurusPreviewActivity", "previewModel is null")
            TraceLogger2.logFailure("CloudDocuments", "cspace_preview_data", "-1", "model is null")
            return false
        }
        if (TextUtils.isEmpty(previewModel.bizType)){
            ToastUtil.showToast(TaurusManager.getApplication(), "bizType must not be null")
            CDocumentsLogger.logError("TaurusPreviewActivity", "bizType is null")
            return false
        }
        return true
    }

    /**
     * Holds the inflated error page once showTip has run, and is null before that.
     */
    private var errorView: View? = null


    /**
     * Saves the presenter's current model under the launch key so onCreate can restore it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("cdocuments_key_preivew", presenter.previewModel)
    }

    /**
     * Stops the ticker so no progress update reaches this activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressTicker?.stop()
        // 预览数据无效时在创建 presenter 之前就已 finish
        if (::presenter.isInitialized) {
            presenter.release();
        }
        // Clears cached menu actions so later screens do not reuse actions created for this one.
        MenuActionFactory.clearCache()
    }


}
