/*
 * Presenter that reads a DocSignParamModel from the launching intent, checks it, downloads the
 * document and opens it. Control runs handleIntent, then checkParams, then downloadDoc, and the
 * download callback then runs openDoc, which may reach showDocument. Every failure path records a
 * code and reason in the shared resultModel and then calls view.pause(). refresh() cancels any
 * pending download and clears the DocSignManager subscribe callback.
 */
package com.alibaba.dinggov.docsign.doc

import android.content.Intent
import android.text.TextUtils
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel
import com.alibaba.dinggov.ui.mvp.BasePresenter
import taurus.ActivityUtils
import taurus.AppResources2.Strings
import taurus.DataCallback2
import taurus.DocSignDownloader
import taurus.DocSignFileUtils
import taurus.DocSignManager
import taurus.PreferenceStore2

class DocSignPresent(private val model2: DocSignModel, private val view: PreferenceStore2) : BasePresenter<DocSignModel, PreferenceStore2>() {
    /**
     * Set only by the download callback just before openDoc reads it, so reading it before a
     * download completes throws UninitializedPropertyAccessException.
     */
    lateinit var localFilePath: String
    var isSupportPen: Boolean = false
        private set
    var isPenEnabled: Boolean = false
        private set
    var paramModel: DocSignParamModel? = null
        private set
    /**
     * One instance serves the whole presenter lifetime, so each setResult call overwrites the
     * previous code and reason.
     */
    private val resultModelLazy = lazy { DocSignResultModel() }
    private val downLoaderLazy  = lazy { DocSignDownloader() }
    val resultModel get() = resultModelLazy.value
    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            showParamError()
            return
        }
        val bundle = intent?.getBundleExtra("myBundle")
        // The model is read from the "params" entry of the "myBundle" bundle; a missing bundle or
        // entry leaves paramModel null.
        paramModel = if (intent != null && bundle != null) bundle.getParcelable("params") else null
        if (paramModel == null) {
            showParamError()
            return
        }
        view.start()
        view.stop()
        checkParams()
    }
    private fun showParamError() {
        resultModel.setResult(DocSignResultModel.CODE_PARAM_ERROR, "params is null")
        view.pause()
    }
    private fun checkParams() {
        val param = paramModel
        if (param != null) {
            // Pen support is on if the caller asked for it or the device is a special device;
            // isPenEnabled copies this value only once showDocument runs.
            isSupportPen = param.isSupportPen || DocSignFileUtils.isSpecialDevice()
            if (TextUtils.isEmpty(param.fileType)) {
                // An empty fileType falls back to "pdf"; for example, "" becomes "pdf" before it
                // is passed to downloadDoc.
                param.fileType = "pdf"
            }
            // Only mode 0 (MODE_FULL_DOC_SIGN) continues; MODE_FORM_SIGN (1) records
            // CODE_NOT_SUPPORT (102) and stops.
            if (param.mode != DocSignParamModel.MODE_FULL_DOC_SIGN) {
                ActivityUtils.showToast(Strings.doc_sign_mode_not_support)
                resultModel.setResult(DocSignResultModel.CODE_NOT_SUPPORT, "mode not support")
                view.pause()
                return
            }
            if (TextUtils.isEmpty(param.url)) {
                ActivityUtils.showToast(Strings.doc_sign_param_error)
                resultModel.setResult(DocSignResultModel.CODE_PARAM_ERROR, "url is null")
                view.pause()
                return
            }
            downloadDoc(param.url, param.fileType, true)
        }
    }
    /**
     * @param docUrl 文件的Url链接，必填
     * @param docType 文件类型，必填
     */
    fun downloadDoc(docUrl: String, docType: String, flag: Boolean) {
        view.setLevel(Strings.doc_sign_downloading)
        val callback: DataCallback2<String> = object : DataCallback2<String> {
            override fun onDataReceived(filePath: String) {
                onDownloaded(filePath)
            }
            fun onDownloaded(filePath: String) {
                view.reset()
                localFilePath = filePath
                openDoc()
            }
            override fun onException(errorCode: String, reason: String) {
                view.reset()
                // Error "100" does not end the flow: it passes the url and type to view.putString
                // without setting a result. "101" records CODE_DOWNLOAD_ERROR, any other code
                // records CODE_DOC_ERROR, and both then pause the view.
                if ("100".equals(errorCode, ignoreCase = true)) {
                    view.putString(docUrl, docType)
                } else {
                    if ("101".equals(errorCode, ignoreCase = true)) {
                        ActivityUtils.showToast(Strings.doc_sign_network_no_connection)
                        resultModel.setResult(DocSignResultModel.CODE_DOWNLOAD_ERROR, "download fail")
                    } else {
                        ActivityUtils.showToast(Strings.doc_sign_download_error)
                        resultModel.setResult(DocSignResultModel.CODE_DOC_ERROR, "download fail")
                    }
                    view.pause()
                }
            }
            override fun onProgress(data: String?, progress: Int) {

            }
        }
        getDownLoader().download(docUrl, docType, flag, callback)
    }
    /**
     * 打开文档
     */
    private fun openDoc() {
        try {
            // The view's status for the file picks the next step: 0 shows the document with the
            // pen state, 2 passes the path to setName, 3 calls resume, and any other value does
            // nothing.
            val status = view.getIntValue(localFilePath)
            when (status) {
                0 -> showDocument()
                2 -> view.setName(localFilePath)
                3 -> view.resume()
                else -> {}
            }
        } catch (t: Throwable) {
            ActivityUtils.showToast(Strings.doc_sign_common_error)
            resultModel.setResult(DocSignResultModel.CODE_UNKNOWN, "open doc fail")
            view.pause()
        }
    }
    fun showDocument() {
        isPenEnabled = isSupportPen
        view.setEnabled(isPenEnabled)
    }
    override fun refresh() {
        super.refresh()
        // Cancelling the download stops a late callback from calling openDoc after refresh.
        getDownLoader().cancel()
        DocSignManager.getInstance().setSubscribeCallback(null)
    }
    /**
     * The downloader is created on first use, so calling refresh before any download creates one
     * just to cancel it.
     */
    private fun getDownLoader() = downLoaderLazy.value
}
