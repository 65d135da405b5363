/*
 * Runs a PDF signing screen: the presenter reads the launch intent, and the overridden hooks then
 * open the document, report password, size or damage problems, and lay out the viewer and its
 * toolbar. Page up, page down and annotation-list jumps share one path. A pending flag is set and
 * any unsaved handwriting is saved through the PDF view. Its saved callback, or a direct call when
 * nothing is unsaved, reaches refreshSign, which moves the page, rebuilds the handwriting view and
 * delegate, and re-applies the editing state. Undo and redo buttons follow whichever view holds
 * the strokes.
 */
package com.alibaba.dinggov.docsign.doc

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.dinggov.docsign.activity.DocSignBaseActivity
import com.almetix.iapppdf.ui.viewer.IAppPDFView
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView

import taurus.ActivityUtils
import taurus.AppResources
import taurus.DataCallback2
import taurus.DocSignDialogs
import taurus.DocSignFileUtils
import taurus.HandwritingBasePresenter
import taurus.MainHandler2
import taurus.PdfHandwritingPresenter
import taurus.PenWidthConfig
import taurus.PreferenceStore2
import taurus.ViewUtils3

class DocSignActivity : DocSignBaseActivity<DocSignPresent>(), View.OnClickListener, PreferenceStore2 {

    /**
     * Both native engine libraries are loaded when an instance is constructed, before any PDF view
     * can be created; loading the same library again in one process has no further effect.
     */
    init {
        System.loadLibrary("istylepdfengine-jni")
        System.loadLibrary("istylepdfengine")
    }

    /**
     * Replaced by createHandWriteView in start and again in every refreshSign, so listeners set on
     * an earlier instance do not carry over and setupHandWriteListeners must run after each
     * replacement.
     */
    private lateinit var handWriteView: PDFHandWriteView

    private val pdfViewLazy = lazy {
        IAppPDFView(this).apply {
            setUserName(presenterInstance.paramModel?.userName)
            setCopyRight(presenterInstance.paramModel?.copyRight)
            setSupportEbenT7Mode(DocSignFileUtils.isErenEBenDevice())
            setVectorSign(true)
        }
    }
    private val presenterLazy = lazy { DocSignPresent(DocSignModel(), this) }
    /**
     * Stays -1 until an annotation-list item with a page number is chosen; refreshSign passes it
     * to onLoadError when a jump is pending.
     */
    private var targetPage = -1
    /**
     * Flipped only at the end of toggleEditing; refreshSign pre-flips it so the toggle re-applies
     * the current state rather than changing it.
     */
    private var editing = false
    /**
     * The three pending flags are set before a save or refresh and cleared in refreshSign; while
     * any is set, the handwriting-saved callback refreshes instead of previewing.
     */
    private var pageDownPending = false
    private var pageUpPending = false
    private var pageJumpPending = false

    private val pdfViewInstance: IAppPDFView get() = pdfViewLazy.value
    private val presenterInstance: DocSignPresent get() = presenterLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the launch intent to the presenter, which then drives the hook overrides below.
        presenterInstance.handleIntent(intent)
    }

    override fun onDestroy() {
        // The presenter is refreshed before the base activity tears down.
        presenterInstance.refresh()
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            AppResources.Id.ll_show_list -> loadSignList()

            AppResources.Id.ll_delete -> confirmDelete()

            AppResources.Id.ll_clear -> {
                onClear()
                // Undo/redo state is read 200 ms later, after the clear has been applied.
                postUndoRedoState()
            }

            AppResources.Id.ll_revert -> onUndo()

            AppResources.Id.ll_redo -> onRedo()

            AppResources.Id.ll_save_quit -> onSaveAndQuit()

            AppResources.Id.ll_start_or_stop -> toggleEditing()

            AppResources.Id.tv_page_up -> {
                // Only on the first page (index 0) with nothing to save does the toast show; with
                // unsaved strokes on page 0 the save still runs and refreshSign then calls
                // onRefresh2.
                if (pdfViewInstance.currentPageNo == 0 && !handWriteView.canSave()) {
                    ActivityUtils.showToast(AppResources.Strings.doc_sign_page_top)
                    return
                }
                pageUpPending = true
                saveOrRefresh()
            }

            AppResources.Id.tv_page_down -> {
                // With pageCount 5, index 4 is the last page; unsaved strokes there still trigger
                // a save.
                if (pdfViewInstance.currentPageNo == pdfViewInstance.pageCount - 1 && !handWriteView.canSave()) {
                    ActivityUtils.showToast(AppResources.Strings.doc_sign_page_bottom)
                    return
                }
                pageDownPending = true
                saveOrRefresh()
            }

            AppResources.Id.ll_quit -> confirmQuit()
        }
    }

    override fun getLayoutId(): Int = AppResources.Layout2.activity_doc_sign

    override fun start() {
        // handWriteView is lateinit, so this must run before stop, whose listener setup reads it.
        createHandWriteView()
    }

    override fun stop() {
        // Wires all toolbar buttons to onClick and installs the handwriting, touch, save and
        // page-load callbacks.
        ViewUtils3.setClickListeners(
            this,
            findViewById(AppResources.Id.tv_page_up),
            findViewById(AppResources.Id.tv_page_down),
            findViewById(AppResources.Id.ll_show_list),
            findViewById(AppResources.Id.ll_delete),
            findViewById(AppResources.Id.ll_clear),
            findViewById(AppResources.Id.ll_revert),
            findViewById(AppResources.Id.ll_redo),
            findViewById(AppResources.Id.ll_save_quit),
            findViewById(AppResources.Id.ll_start_or_stop),
            findViewById(AppResources.Id.ll_quit)
        )
        setupHandWriteListeners()
        pdfViewInstance.setOnPDFViewTouchListener { motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                // After each finger lift the undo/redo buttons are refreshed from the PDF view's
                // own stroke history.
                setUndoRedoEnabled(pdfViewInstance.canUndo(), pdfViewInstance.canRedo())
            }
        }
        pdfViewInstance.setOnHandwritingSavedListener {
            // A save started by a page move or list jump continues to refreshSign; any other save
            // goes to preview.
            if (pageDownPending || pageUpPending || pageJumpPending) {
                refreshSign()
            } else {
                onPreview()
            }
        }
        pdfViewInstance.setOnPageLoadFinishListener {
            // With the pen delegate, loading starts directly; otherwise toggleEditing switches
            // edit mode, entering it when it was off.
            if (delegate is PdfHandwritingPresenter) {
                onLoadStart()
            } else {
                toggleEditing()
            }
        }
    }

    override fun pause() {
        // This hook simply closes the screen.
        finish()
    }

    /**
     * Returns the PDF view's result code for opening the file at the path.
     */
    override fun getIntValue(path: String): Int = pdfViewInstance.openDocument(path)

    override fun setLevel(level: Int) {
        super.setLevel(level)
    }

    override fun reset() {
        super.reset()
    }

    override fun putString(url: String, type: String) {
        // Confirming the large-file alert downloads the document with false as the third argument;
        // declining closes the screen.
        DocSignDialogs.showLargeFileAlert(
            this,
            { _, _ -> presenterInstance.downloadDoc(url, type, false) },
            { _, _ -> finish() }
        )
    }

    override fun setEnabled(enabled: Boolean) {
        // Creates the delegate before the PDF view is attached to content_layout. Undo, redo and
        // the sign controls are always shown. When enabled, save and clear show and start and
        // paging controls hide; when disabled, the reverse, and the edit tools are greyed.
        createSignController()
        findViewById<FrameLayout>(AppResources.Id.content_layout)!!.addView(pdfViewInstance)
        ViewUtils3.setVisibilityAll(
            true,
            findViewById<LinearLayout>(AppResources.Id.ll_revert)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_redo)!!,
            findViewById<LinearLayout>(AppResources.Id.sign_control_container)!!
        )
        ViewUtils3.setVisibilityAll(
            !enabled,
            findViewById<LinearLayout>(AppResources.Id.ll_start_or_stop)!!,
            findViewById<TextView>(AppResources.Id.tv_page_up)!!,
            findViewById<TextView>(AppResources.Id.tv_page_down)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_page_control)!!
        )
        ViewUtils3.setVisibilityAll(
            enabled,
            findViewById<LinearLayout>(AppResources.Id.ll_save_quit)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_clear)!!
        )
        setUndoRedoEnabled(false, false)
        if (!enabled) {
            setEditToolsVisible(false)
        }
    }

    override fun setName(path: String) {
        DocSignDialogs.showPasswordDialog(this, object : DocSignDialogs.PasswordInputCallback {
            override fun onPasswordInput(password: String) {
                // A non-zero result is treated as a failed open and leads to retryOpen, which can
                // reopen this dialog; this repeats until a password works or the user cancels.
                if (pdfViewInstance.openAuthenticateDocument(path, password) != 0) {
                    retryOpen(path)
                } else {
                    presenterInstance.showDocument()
                }
            }

            override fun onCancel() {
                finish()
            }
        })
    }

    override fun resume() {
        // Confirming the damaged-document alert records result 101 before closing.
        DocSignDialogs.showDamagedAlert(
            this
        ) { _, _ ->
            presenterInstance.resultModel.setResult(101, "can not open the doc")
            finish()
        }
    }

    private fun setupHandWriteListeners() {
        // Both callbacks re-read undo/redo from the handwriting view, so buttons track strokes and
        // redraws.
        handWriteView.setOnStrokeFinishListener {
            setUndoRedoEnabled(handWriteView.isCanUndo, handWriteView.isCanRedo)
        }
        handWriteView.setOnRedrawFinishedListener {
            setUndoRedoEnabled(handWriteView.isCanUndo, handWriteView.isCanRedo)
        }
    }

    private fun loadSignList() {
        // Only received data is acted on; errors and progress updates are ignored, so a failed
        // load shows nothing.
        setResultCallback(object : DataCallback2<List<com.alibaba.dinggov.docsign.model.DocSignModel>> {
            override fun onException(errorCode: String?, errorMsg: String?) {}
            override fun onProgress(progress: List<com.alibaba.dinggov.docsign.model.DocSignModel>?, total: Int) {}

            @Suppress("UNCHECKED_CAST")
            override fun onDataReceived(data: List<com.alibaba.dinggov.docsign.model.DocSignModel>?) {
                receiveSignList(data)
            }

            fun receiveSignList(data: List<com.alibaba.dinggov.docsign.model.DocSignModel>?) {
                showSignList(data)
            }
        })
    }

    private fun confirmDelete() {
        // Confirming calls onSave; the negative button has no listener.
        DocSignDialogs.showDeleteAlert(
            this,
            { _, _ -> onSave() },
            null
        )
    }

    private fun saveOrRefresh() {
        // canSave means unsaved strokes; the save completes asynchronously and reaches refreshSign
        // through the saved listener because a pending flag is already set.
        if (handWriteView.canSave()) {
            // there is unsaved drawing, trigger save
            pdfViewInstance.doSaveHandwriteInfo(true, false, handWriteView)
        } else {
            // no unsaved drawing, just refresh
            refreshSign()
        }
    }

    /**
     * Example: with editing false, tools are enabled, onLoadStart runs, editing becomes true, the
     * button shows the close icon and stop text in red and is hidden, and clear, undo, redo and
     * save-quit are shown.
     */
    private fun toggleEditing() {
        if (!editing) {
            setEditToolsVisible(true)
            onLoadStart()
        } else {
            setEditToolsVisible(false)
            onLoadEnd()
        }
        editing = !editing
        if (!editing) {
            findViewById<IconFontTextView>(AppResources.Id.icon_start_or_stop)!!
                .setText(AppResources.Strings.icon_roundadd)
            findViewById<TextView>(AppResources.Id.tv_start_or_stop)!!
                .setText(AppResources.Strings.doc_sign_start_edit)
            ViewUtils3.setTextColors(
                AppResources.Color2.taurus_doc_sign_blue,
                findViewById<IconFontTextView>(AppResources.Id.icon_start_or_stop)!!,
                findViewById<TextView>(AppResources.Id.tv_start_or_stop)!!
            )
        } else {
            findViewById<IconFontTextView>(AppResources.Id.icon_start_or_stop)!!
                .setText(AppResources.Strings.icon_roundclose)
            findViewById<TextView>(AppResources.Id.tv_start_or_stop)!!
                .setText(AppResources.Strings.doc_sign_stop_edit)
            ViewUtils3.setTextColors(
                AppResources.Color2.taurus_doc_sign_red,
                findViewById<IconFontTextView>(AppResources.Id.icon_start_or_stop)!!,
                findViewById<TextView>(AppResources.Id.tv_start_or_stop)!!
            )
        }
        ViewUtils3.setVisibilityAll(
            !editing,
            findViewById<LinearLayout>(AppResources.Id.ll_start_or_stop)!!
        )
        setEditButtonsEnabled(editing)
    }

    private fun setEditButtonsEnabled(enabled: Boolean) {
        // Shows or hides the four edit buttons, then schedules an undo/redo state update.
        ViewUtils3.setVisibilityAll(
            enabled,
            findViewById<LinearLayout>(AppResources.Id.ll_clear)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_revert)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_redo)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_save_quit)!!
        )
        postUndoRedoState()
    }

    private fun postUndoRedoState() {
        // The 200 ms delay lets the views settle. isSupportPen picks the PDF view's history over
        // the handwriting view's; this is a different flag from isPenEnabled, which picks the
        // delegate.
        MainHandler2.getInstance().postDelayed({
            if (presenterInstance.isSupportPen) {
                setUndoRedoEnabled(pdfViewInstance.canUndo(), pdfViewInstance.canRedo())
            } else {
                setUndoRedoEnabled(handWriteView.isCanUndo, handWriteView.isCanRedo)
            }
        }, 200)
    }

    private fun createHandWriteView() {
        handWriteView = PDFHandWriteView(this).apply {
            setCopyRight(this@DocSignActivity, presenterInstance.paramModel?.copyRight)
            // Pen width comes from the stored width setting; colour is black.
            setPenInfo(
                PenWidthConfig.getPenWidth(PenWidthConfig.loadPenWidth()),
                Color.BLACK,
                0
            )
        }
    }

    private fun refreshSign() {
        // Each pending flag is consumed independently, so if several are set, each of their page
        // actions runs in this order.
        if (pageUpPending) {
            onRefresh2()
            pageUpPending = false
        }
        if (pageDownPending) {
            onSubmit()
            pageDownPending = false
        }
        if (pageJumpPending) {
            onLoadError(targetPage)
            pageJumpPending = false
        }
        // The handwriting view, delegate and listeners are rebuilt in this order because the
        // delegate and listeners take the new view.
        createHandWriteView()
        createSignController()
        setupHandWriteListeners()
        // toggleEditing flips the flag back, so the current editing state is re-applied
        editing = !editing
        toggleEditing()
    }

    private fun createSignController() {
        // The pen delegate works on the PDF view only; the other delegate also receives
        // handWriteView, so createHandWriteView must have run first.
        if (presenterInstance.isPenEnabled) {
            delegate = PdfHandwritingPresenter(
                this,
                pdfViewInstance,
                presenterInstance.paramModel,
                presenterInstance.resultModel,
                presenterInstance.localFilePath
            )
        } else {
            delegate = HandwritingBasePresenter(
                this,
                pdfViewInstance,
                handWriteView,
                presenterInstance.paramModel,
                presenterInstance.resultModel,
                presenterInstance.localFilePath
            )
        }
    }

    fun retryOpen(path: String) {
        // Confirming the wrong-password alert reopens the password dialog for the same path;
        // declining closes the screen.
        DocSignDialogs.showPasswordErrorAlert(
            this,
            { _, _ -> setName(path) },
            { _, _ -> finish() }
        )
    }

    private fun showSignList(items: List<com.alibaba.dinggov.docsign.model.DocSignModel>?) {
        // A null or empty list shows no dialog.
        if (items.isNullOrEmpty()) return
        DocSignDialogs.showAnnotList(
            this,
            items,
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    pageJumpPending = true
                    val item = parent.getItemAtPosition(position) as com.alibaba.dinggov.docsign.model.DocSignModel
                    try {
                        // A null page number ends the click without saving or refreshing;
                        // exceptions from the conversion or the save are swallowed by the catch
                        // below.
                        val pageNo = item.pageNo ?: return
                        targetPage = pageNo.toInt()
                        // Same save-or-refresh choice as saveOrRefresh, with the jump flag pending
                        // instead of a page flag.
                        if (handWriteView.canSave()) {
                            pdfViewInstance.doSaveHandwriteInfo(true, false, handWriteView)
                        } else {
                            refreshSign()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button, back press and back key all route to the same quit
        // confirmation.
        if (item.itemId == android.R.id.home) {
            confirmQuit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        confirmQuit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmQuit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun confirmQuit() {
        // Confirming records result -1 with "cancel" before closing; the negative button has no
        // listener.
        DocSignDialogs.showCancelAlert(
            this,
            { _, _ ->
                presenterInstance.resultModel.setResult(-1, "cancel")
                finish()
            },
            null
        )
    }

    private fun setEditToolsVisible(enabled: Boolean) {
        // Changes enabled state and icon colour of delete, clear, undo and redo, not their
        // visibility.
        ViewUtils3.setEnabledAll(
            enabled,
            findViewById<LinearLayout>(AppResources.Id.ll_delete)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_clear)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_revert)!!,
            findViewById<LinearLayout>(AppResources.Id.ll_redo)!!
        )
        ViewUtils3.setTextColors(
            if (enabled) AppResources.Color2.taurus_doc_sign_blue
            else AppResources.Color2.taurus_sign_action_text_gray,
            findViewById<IconFontTextView>(AppResources.Id.ic_delete)!!,
            findViewById<IconFontTextView>(AppResources.Id.ic_clear)!!,
            findViewById<IconFontTextView>(AppResources.Id.ic_revert)!!,
            findViewById<IconFontTextView>(AppResources.Id.ic_recover)!!
        )
    }

    private fun setUndoRedoEnabled(canUndo: Boolean, canRedo: Boolean) {
        // Undo and redo are set independently; each button is enabled and blue when allowed,
        // disabled and grey otherwise.
        if (findViewById<LinearLayout>(AppResources.Id.ll_revert)!! != null && findViewById<IconFontTextView>(AppResources.Id.ic_revert)!! != null) {
            ViewUtils3.setEnabledAll(canUndo, findViewById<LinearLayout>(AppResources.Id.ll_revert)!!)
            ViewUtils3.setTextColors(
                if (canUndo) AppResources.Color2.taurus_doc_sign_blue
                else AppResources.Color2.taurus_sign_action_text_gray,
                findViewById<IconFontTextView>(AppResources.Id.ic_revert)!!
            )
        }
        if (findViewById<LinearLayout>(AppResources.Id.ll_redo)!! != null && findViewById<IconFontTextView>(AppResources.Id.ic_recover)!! != null) {
            ViewUtils3.setEnabledAll(canRedo, findViewById<LinearLayout>(AppResources.Id.ll_redo)!!)
            ViewUtils3.setTextColors(
                if (canRedo) AppResources.Color2.taurus_doc_sign_blue
                else AppResources.Color2.taurus_sign_action_text_gray,
                findViewById<IconFontTextView>(AppResources.Id.ic_recover)!!
            )
        }
    }
}
