/*
 * Shows a progress dialog while a cloud-space file is downloaded through the shared CacheManager,
 * then hands the local file to a preview screen. onCreate checks the PreviewModel from the intent
 * and registers downloadListener. It then posts the downloadFile call, whose returned identifier
 * is the only one the listener reacts to. On success, the download right comes from a bizType
 * whitelist plus a DiskService2 permission query run on the IO executor. openPreview then picks
 * PreviewActivity or DocumentService by icon code, writes an audit log and finishes. onDestroy
 * cancels the download and unregisters the callback.
 */
package com.alibaba.taurus.cdocuments.localpreview

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.docinterface.Document
import com.alibaba.taurus.framework.exp.TaurusServerException
import taurus.ApiError
import taurus.AppResource
import taurus.CacheManager
import taurus.CDocumentsLogger
import taurus.AppContext2
import taurus.DiskService2
import taurus.DocumentService
import taurus.DocumentSwitch
import taurus.FileIconHelper
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceFacade
import taurus.UserTrackService

class DocDownloadDialogActivity : BaseActivity() {

    private lateinit var ivIcon: ImageView
    private lateinit var tvProgress: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvName: TextView
    private lateinit var tvCancel: TextView
    /**
     * Stays null until the posted downloadFile call returns. Every callback and both cancel paths
     * compare against it.
     */
    private var downloadIdentifier: String? = null
    /**
     * This is the CacheManager singleton. downloadListener is added to it in onCreate and removed
     * in onDestroy, and it stays null if onCreate exits early.
     */
    private var downloader: CacheManager? = null
    /**
     * Set in onCreate from the file's own encryptMeta, or from EncryptMeta.buildNoEncryptMeta()
     * when the file has none.
     */
    private var encryptMeta: EncryptMeta? = null
    private var spaceFileDo: SpaceFileDo? = null
    /**
     * Read from the intent. Its bizType gates download permission, and the whole model is
     * forwarded to PreviewActivity.
     */
    private var previewModel: PreviewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResource.ResourceLayouts.cdocuments_activity_download_dialog)
        // KEY_PREVIEW is private to Launcher but reachable here because the companion belongs to
        // this class.
        previewModel = intent.getParcelableExtra<PreviewModel>(Launcher.KEY_PREVIEW)
        // Each failed check shows a toast, reports a status code and finishes before the listener
        // is registered. Because downloader is still null, onDestroy's cancel and removeCallback
        // are skipped.
        if (previewModel?.spaceFileDo == null) {
            ToastUtil.showToast(
                this,
                getString(AppResource.ResourceStrings.cdocument_preview_data_error)
            )
            TraceFacade.reportStatus("CloudDocuments", "cspace_preview_data", "-2", "spaceFile is null")
            finish()
            return
        }
        spaceFileDo = previewModel?.spaceFileDo

        // 空间文件-spaceId
        if (TextUtils.isEmpty(spaceFileDo?.spaceId)) {
            ToastUtil.showToast(
                this, getString(AppResource.ResourceStrings.cdocument_preview_data_error)
            )
            TraceFacade.reportStatus("CloudDocuments", "cspace_preview_data", "-3", "id is null")
            finish()
            return
        }
        // 空间文件-dentryId
        if (TextUtils.isEmpty(spaceFileDo?.dentryId)) {
            ToastUtil.showToast(
                this, getString(AppResource.ResourceStrings.cdocument_preview_data_error)
            )
            // This reuses the same code and message as the spaceId check, so the report does not
            // say which id was empty.
            TraceFacade.reportStatus("CloudDocuments", "cspace_preview_data", "-3", "id is null")
            finish()
            return
        }
        // 加密元信息
        if (spaceFileDo?.encryptMeta != null) {
            CDocumentsLogger.logInfo(
                "DocDownloadDialogActivity",
                "encrypt meta " + (",${spaceFileDo?.dentryId}," + spaceFileDo!!.encryptMeta!!.method)
            )
            encryptMeta = spaceFileDo!!.encryptMeta!!
        } else {
            CDocumentsLogger.logInfo("DocDownloadDialogActivity", "encrypt meta is null, ${spaceFileDo?.dentryId}")
            encryptMeta = EncryptMeta.buildNoEncryptMeta()
        }


        // A null or empty name becomes a placeholder here, before it feeds the icon, the label and
        // the non-null assertion in the downloadFile call.
        if (spaceFileDo != null && TextUtils.isEmpty(spaceFileDo!!.fileName)) {
            spaceFileDo!!.fileName = "unknow"
        }
        downloader = CacheManager.getInstance()


        // The callback is registered before the download is requested, so no event from this
        // activity's download can arrive without a listener.
        downloader?.addCallback(downloadListener)
        ivIcon = findViewById(AppResource.ResourceIds.iv_icon)
        progressBar = findViewById(AppResource.ResourceIds.download_progress_bar)
        tvProgress = findViewById(AppResource.ResourceIds.tv_progress)
        tvName = findViewById(AppResource.ResourceIds.tv_name)
        tvCancel = findViewById(AppResource.ResourceIds.tv_cancel)
        ivIcon?.setImageResource(
            FileIconHelper.getFileIconRes(
                spaceFileDo?.fileName, ""
            )
        )
        tvName?.text = spaceFileDo?.fileName
        // Cancels only if an identifier was already assigned. onDestroy, which follows finish,
        // calls cancelDownload again with the same identifier.
        tvCancel?.setOnClickListener {
            if (downloadIdentifier != null) {
                downloader?.cancelDownload(downloadIdentifier!!)
            }
            finish()
        }
        // A maximum of 1000 lets the bar move in tenths of a percent, while the text shows whole
        // percents.
        progressBar?.max = 1000
        // The request is posted to the bar's message queue, so it runs after onCreate returns. The
        // non-null assertions rest on the spaceId, dentryId and fileName checks above.
        progressBar?.post {
            downloadIdentifier = downloader?.downloadFile(
                spaceFileDo?.spaceId!!,
                spaceFileDo?.dentryId!!,
                spaceFileDo?.fileName!!,
                10485760L
            )
        }
    }

    /**
     * Cancels whenever an identifier was assigned, including after a successful download or a tap
     * on Cancel.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (downloadIdentifier != null)
            downloader?.cancelDownload(downloadIdentifier!!)
        downloader?.removeCallback(downloadListener)
    }

    /**
     * UI updates are posted to the main handler rather than made on the thread that delivered the
     * callback.
     */
    private val downloadListener = object : CacheManager.DownloadCallback {
        override fun onStart(identifier: String) {
            // An event whose identifier differs from ours is ignored. Because identifier is
            // non-null, this includes any event that arrives while downloadIdentifier is still
            // null.
            if (downloadIdentifier != identifier) {
                return
            }
            ThreadPool.getMainHandler().post {
                progressBar.progress = 0
                tvProgress.text = "0%"
            }
        }

        override fun onProgress(identifier: String, current: Long, total: Long) {
            if (downloadIdentifier != identifier) {
                return
            }
            ThreadPool.getMainHandler().post {
                // For example, current 512 and total 2048 give 0.25, so the text shows 25% and the
                // bar 250 of 1000. A total of 0 shows 0 instead of dividing by zero.
                val percent: Long = if (total != 0L) (current / total.toDouble() * 100).toLong() else 0
                // 进度条最大值为1000
                progressBar.progress = if (total != 0L) (current / total.toDouble() * 1000).toInt() else 0
                tvProgress.text = "$percent%"
            }
        }

        override fun onSuccess(identifier: String, path: String) {
            if (downloadIdentifier != identifier) {
                return
            }
            // 可以下载的业务
            val visibleBizTypeList = listOf(
                "dingdisk", "dingfile", "im_chat_merge",
                "im_group_file", "im_chat_detail", "im_connectivity"
            )
            // A null or unlisted bizType gives false, so the permission query is skipped and
            // preview opens without download.
            val canDownload = visibleBizTypeList.contains(previewModel?.bizType)
            // 如果查询到的权限中不包含download，就改成false
            if (canDownload) {
                val diskService = TaurusSdk.getService(DiskService2::class.java)
                // 需要获取权限的情况
                if (!TextUtils.isEmpty(spaceFileDo?.spaceId) && !TextUtils.isEmpty(spaceFileDo?.dentryId) && diskService != null) {
                    // getPermissions returns its result directly, so it is called off the main
                    // thread. openPreview posts back to the main handler itself.
                    ThreadPool.getInstance().getIoExecutor().execute {
                        val permissionsResult = diskService.getPermissions(
                            spaceFileDo!!.spaceId,
                            spaceFileDo!!.dentryId
                        )
                        // On failure the result is cast to ApiError only to log its code and
                        // message. Preview still opens, with download turned off.
                        if (!permissionsResult.isSuccess)
                            CDocumentsLogger.logInfo(
                                "DocDownloadDialogActivity",
                                "getDentryPermissions failed: ${(permissionsResult.result as ApiError).errorCode}, ${(permissionsResult.result as ApiError).errorMsg}"
                            )
                        // Download is allowed only if the query succeeded and its list contains
                        // DOWNLOAD. For example, a successful result without DOWNLOAD gives false
                        // even for a whitelisted bizType.
                        openPreview(
                            path,
                            permissionsResult.isSuccess && (permissionsResult.data as List<DentryPermission>).contains(
                                DentryPermission.DOWNLOAD
                            ) && canDownload
                        )
                    }
                } // 不需要获取权限了
                else {
                    // Without DiskService2 or without the ids, the whitelist result alone decides.
                    openPreview(path, canDownload)
                }
            } else {
                openPreview(path, false)
            }
        }

        override fun onFailed(identifier: String, e: Throwable) {
            if (downloadIdentifier != identifier) {
                return
            }
            CDocumentsLogger.logVerbose("DocDownloadDialogActivity", "onFailed $identifier", e)
            // This server error code gets the not-exist message, and any other failure gets the
            // network-error toast. The application context is used because the activity finishes
            // right after.
            if (e is TaurusServerException && "13023003" == e.errorCode) {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    getString(AppResource.ResourceStrings.cdocument_dentry_is_not_exist)
                )
            } else {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    getString(AppResource.ResourceStrings.cdocument_network_error_tip)
                )
            }
            finish()
        }
    }

    /**
     * Runs on the main handler wherever it is called from, then finishes in every branch.
     */
    private fun openPreview(path: String, canDownload: Boolean) {
        ThreadPool.getMainHandler().post {
            // If the activity was destroyed while the permission query ran, its state is
            // DESTROYED, which is below CREATED. In that case nothing is navigated or logged.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                return@post
            }
            progressBar.progress = 1000
            tvProgress.text = "100%"
            // The suffix after the last dot is taken and lowercased, so "/a/Report.PDF" gives
            // "pdf". A path without a dot gives lastIndexOf -1, and then the whole path is used.
            val dotIndex = path.lastIndexOf(".")
            val fileType = path.substring(dotIndex + 1).toLowerCase()

            val fileIcon = FileIconHelper.getFileIcon(path, fileType)

            reportOperatorLog(fileIcon)
            // The code labels 214 as picture preview and 215/216 as video preview. Both start
            // PreviewActivity with the application context and forward canDownload.
            if (fileIcon == 214) {
                CDocumentsLogger.logDebug("DocDownloadDialogActivity", "navigate to pic preview")
                PreviewActivity.Starter.start(
                    TaurusManager.getApplication(), 214, path, canDownload,
                    previewModel
                )
                finish()
                return@post
            }

            if (fileIcon == 215 || fileIcon == 216) {
                CDocumentsLogger.logDebug("DocDownloadDialogActivity", "navigate to video preview")
                PreviewActivity.Starter.start(
                    TaurusManager.getApplication(), fileIcon, path, canDownload,
                    previewModel
                )
                finish()
                return@post
            }


            // Every other icon code goes to DocumentService with the path and suffix. When the
            // service is missing, only a warning is logged.
            val documentService = TaurusSdk.getService(DocumentService::class.java)
            if (documentService != null && this@DocDownloadDialogActivity != null) {
                CDocumentsLogger.logDebug("DocDownloadDialogActivity", "navigate to DOC preview")
                val doc = Document()
                doc.filePath = path
                doc.type = fileType
                documentService.openDocument(this@DocDownloadDialogActivity, doc)
            } else {
                CDocumentsLogger.logWarn(
                    "DocDownloadDialogActivity",
                    "DocumentService was not register, so we could not preview file!"
                )
            }
            finish()
        }
    }

    /**
     * 上报预览文件的操作日志
     */
    private fun reportOperatorLog(fileType: Int) {
        try {
            val mediaId: String = spaceFileDo?.mediaId ?: ""
            val dentryId: String = spaceFileDo?.dentryId ?: ""

            val paramsMap: MutableMap<String, String> = HashMap()
            paramsMap["operatorType"] = DocumentSwitch.instance.getOperatorPreviewName(fileType)
            if (!TextUtils.isEmpty(mediaId)) {
                // operatorObject is set only when mediaId is non-empty. It uses mediaId for codes
                // 214–216 and dentryId otherwise, even though that choice is gated on mediaId.
                paramsMap["operatorObject"] =
                    if (fileType == 214 || fileType == 215 || fileType == 216) mediaId else dentryId
            }
            paramsMap["objectType"] =
                DocumentSwitch.instance.getOperatorTypeTag(fileType)
            paramsMap["action"] = "preview"
            paramsMap["operatorLog"] = DocumentSwitch.instance.getOperatorPreviewLogName(
                fileType
            )
            val extra = JSONObject()
            extra["mediaId"] = mediaId
            extra["dentryId"] = dentryId
            extra["senderUid"] = spaceFileDo?.senderUid ?: ""
            // The extra fields are serialized to a JSON string with the app delegate's gson and
            // sent as one value.
            paramsMap["extra"] = AppContext2.getInstance().appDelegate.gson.toJson(extra)
            val userTrackService =
                TaurusSdk.getService(UserTrackService::class.java)
            userTrackService?.reportUserLogs(
                "security_audit",
                paramsMap,
                null
            )
        } catch (e: Exception) {
            CDocumentsLogger.logVerbose("DocDownloadDialogActivity", "reportUserOperatorLogsToLogHub exception", e)
        }
    }


    companion object Launcher {
        fun start(previewModel: PreviewModel, context: Context?) {
            context?.startActivity(createIntent(previewModel, context))
        }

        fun createIntent(previewModel: PreviewModel, context: Context?): Intent {
            val intent = Intent(context, DocDownloadDialogActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. A
            // null context is treated the same way.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The cast selects the putExtra(String, Parcelable) overload that onCreate's
            // getParcelableExtra reads back.
            intent.putExtra(KEY_PREVIEW, previewModel as android.os.Parcelable)
            return intent
        }

        /**
         * The same key is used when writing the extra here and reading it in onCreate.
         */
        private const val KEY_PREVIEW = "cdocuments_key_preivew"
    }
}
