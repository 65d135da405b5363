/*
 * Drives a document preview or edit screen: it asks the server to prepare the document, then waits
 * for a ready URL over two paths at once and hands the result or an error to the view. One path is
 * a push listener for "updateDocProgress" system messages; the other is a repeating progress poll
 * posted on the main Handler. setPreviewModel must be called before openFile, because the
 * preview/edit branch and every request parameter read previewModel. docOperateResp, diskFile,
 * permissions and loadUrlSuccess are shared by network callbacks, io-executor tasks and
 * main-thread posts, and loadUrlSuccess stops a second URL from being shown after either path
 * shows one. The class also loads disk file info and permissions, renames files, sends audit logs
 * and sends quit-edit calls, and refresh detaches it from the view.
 */
package taurus

import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.cdocuments.model.QueryProgressResp
import com.alibaba.taurus.cdocuments.model.UpdateDocProgressPayload
import com.alibaba.taurus.cdocuments.ui.activity.CDocumentsPreviewActivity
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.im.base.idl.SysMsgModel
import java.lang.ref.WeakReference

/**
 * view holds the constructor argument until refresh sets it to null, after which every view?. call
 * in late callbacks does nothing.
 */
class CDocumentsPreviewPresenter(cdocumentsPreviewView: CDocumentsPreviewView) : CDocumentsPreviewContract.Presenter {
    private var previewModel: PreviewModel? = null
    /**
     * Set to elapsedRealtime when a preview or edit request starts; -1 means no timing is pending,
     * and traceFirstPreviewCostTime resets it to -1 so the cost event is reported at most once per
     * start.
     */
    var startTimeMs: Long = -1
        private set
    /**
     * 待展示预览View
     */
    var view: CDocumentsPreviewView? = cdocumentsPreviewView
        private set

    /**
     * Used as the delay for each scheduled pollDocProgress run. It is read once when the presenter
     * is built, so a later switch change does not affect this instance.
     */
    private val previewTimeoutMs = DocumentSwitch.getProgressIntervalMillis()
    /**
     * Last preview/edit response. Its docUuid is what push payloads are matched against and what
     * queryProgress polls, and the poll and push paths write progressVal and docUrl into it before
     * calling showDocument.
     */
    private var docOperateResp: DocOperateResp? = null
    private var diskFile: DiskFile? = null
    private var permissions: List<DentryPermission> = emptyList()
    /**
     * Set true the first time a poll result or a push payload carries a URL; any later result with
     * a URL returns early. Volatile so a write from one thread is seen by the others.
     */
    @Volatile
    private var loadUrlSuccess = false
    /**
     * Null until scheduleTimeout first needs it; refresh clears its callbacks and messages and
     * sets it back to null.
     */
    private var handler: Handler? = null

    private val tag = "CDocumentsPreviewPresenter"
    /**
     * One progress poll; scheduleTimeout posts it with a delay and cancelTimeout removes it.
     */
    private val timeoutTask: () -> Unit = { pollDocProgress() }

    /**
     * Registered with ImConfigService for SysMsgModel by addSyncListener; accept narrows delivery
     * to the "updateDocProgress" channel, and onLoaded parses each payload with fastjson into
     * UpdateDocProgressPayload.
     */
    private val syncListener: ListListener2<SysMsgModel> = object : ListListener2<SysMsgModel> {
        override fun onLoaded(msgList: List<SysMsgModel>?) {
            // A null or empty batch does nothing; a message with a null payload is logged and
            // skipped.
            if (msgList != null && msgList.isNotEmpty()) {
                for (model in msgList) {
                    if (model?.payload == null) {
                        CDocumentsLogger.logError(tag, "payload is null")
                        continue
                    }
                    CDocumentsLogger.logVerbose(tag, "updateDocProgress payload = ${model.payload}")
                    try {
                        // A parse exception is caught below for this message alone, so the loop
                        // goes on with the next one.
                        val payload = JSON.parseObject(model.payload, UpdateDocProgressPayload::class.java)
                        if (payload == null) {
                            CDocumentsLogger.logError(tag, "updateDocProgress parse exception")
                            continue
                        } else {
                            CDocumentsLogger.logError(tag, "updateDocProgress = ${payload.success},${payload.msg}")
                            // A failed payload for the current document stops polling and push
                            // handling here; one for another document reaches the docUuid check.
                            if (!payload.success && payload.docUuid == docOperateResp?.docUuid) {
                                // Stops both paths before showing error -5 with the payload's
                                // local-preview button settings; the return also drops any
                                // remaining messages in this batch.
                                cancelTimeout()
                                removeSyncListener()
                                ThreadPool.getMainHandler().post(Runnable {
                                    view?.hideLoading()
                                    view?.showError(ApiError((-5).toString(), payload.msg), payload.localPreviewBtn?.display, payload.localPreviewBtn?.text)
                                })
                                return
                            }
                            // Payloads for other documents are skipped. While docOperateResp is
                            // still null, only a payload whose docUuid is also null passes this
                            // check.
                            if (payload.docUuid != docOperateResp?.docUuid) {
                                CDocumentsLogger.logError(tag, "sync docUuid ${payload.docUuid}don't match current resp ${docOperateResp?.docUuid}")
                                continue
                            }
                            // Progress handling is posted to the main handler, where all view
                            // calls of this path run.
                            ThreadPool.getMainHandler().post { onUpdateDocProgress(payload) }
                            CDocumentsLogger.logDebug(tag, "OnReceived Model bizChannel: ${model.bizChannel},payload: ${model.payload}")
                        }
                    } catch (e: Exception) {
                        CDocumentsLogger.logVerbose(tag, "updateDocProgress", e)
                    }
                }
            }
        }

        override fun onEmpty() {

        }

        // A null model or any other bizChannel is rejected.
        override fun accept(model: SysMsgModel?): Boolean {
            return "updateDocProgress" == model?.bizChannel
        }
    }

    /**
     * A null sfd does nothing. For an online-previewable file, type "preview" or "previewHistory"
     * opens the preview, "edit" leaves preview mode and opens the editor, and any other type or a
     * null previewModel does nothing. Other files go to previewFileWithError with no error, which
     * shows the unsupported-format or oversize tip.
     */
    fun openFile(sfd: SpaceFileDo?, menuContext: MenuContext, listener: MenuAction.MenuActionListener?) {
        if (sfd == null) {
            return
        }
        if (CDocumentsInterfaceManager.isOnlinePreviewable(sfd)) {
            when (previewModel?.type) {
                "preview", "previewHistory" -> openPreviewOnline(menuContext, listener)
                "edit" -> {
                    view?.setPreviewMode(false)
                    openEditor(menuContext, listener)
                }
                else -> {}
            }
        } else {
            previewFileWithError(sfd, menuContext, listener)
        }
    }

    /**
     * 预览在线
     */
    private fun openPreviewOnline(context: MenuContext, listener: MenuAction.MenuActionListener?) {
        // Timing starts before the request, so the reported cost includes the server's wait for
        // the document to be ready.
        startTimeMs = SystemClock.elapsedRealtime()
        view?.showLoading()
        // The push listener is registered before the request is sent and stays registered until a
        // result or an error is shown.
        addSyncListener()
        // The pending callback holds the menu context and listener only weakly. If either is gone
        // when an error arrives, the post returns without touching the view, so a null listener
        // makes every error post return early.
        val contextWeakReference = WeakReference(context)
        val listenerWeakReference = WeakReference(listener)
        CDocumentsApiManager.docOperatePreview(previewModel?.dentryId,
                previewModel?.spaceFileDo?.spaceId,
                previewModel?.spaceFileDo?.messageId,
                previewModel?.spaceFileDo?.cid,
                previewModel?.spaceFileDo?.historyUuid,
                object : SimpleNetworkCallback<DocOperateResp?>() {
                    override fun onSuccess(resp: DocOperateResp?) {
                        // Success goes straight to handleDocOperateResult, without a main-handler
                        // post.
                        handleDocOperateResult(resp)
                    }

                    override fun onError(error: ApiError) {
                        ThreadPool.getMainHandler().post {
                            if (contextWeakReference.get() == null || listenerWeakReference.get() == null) {
                                return@post
                            }
                            val menuContext = contextWeakReference.get()!!
                            val froMenuListener = listenerWeakReference.get()!!
                            view?.hideLoading()
                            removeSyncListener()
                            // For this one error code the message is replaced by the max-file tip.
                            // When spaceFileDo, spaceId and dentryId are all present, it falls
                            // back to previewFileWithError with this error, which offers download
                            // or third-app opening as permissions allow; otherwise it shows the
                            // error with no button.
                            if ("14000004" == error.errorCode) {
                                error.errorMsg = TaurusManager.getApplication().getString(R.string.cdocument_max_file_tips)
                                if (previewModel?.spaceFileDo != null && !TextUtils.isEmpty(previewModel?.spaceFileDo?.spaceId) && !TextUtils.isEmpty(previewModel?.dentryId)) {
                                    previewFileWithError(previewModel?.spaceFileDo!!, menuContext, froMenuListener, error)
                                } else {
                                    view?.showError(error, false, "")
                                }
                                return@post
                            }
                            // Any other error is shown unchanged.
                            view?.showError(error)
                        }
                    }
                })

        // The audit record is sent as soon as the request is issued, whatever its outcome;
        // isExternal is true only for bizType "im_connectivity".
        auditPreviewOperation(previewModel?.dentryId,
                true,
                previewModel?.bizType == "im_connectivity",
                previewModel?.spaceFileDo?.senderUid)
    }

    /**
     * 加载网盘文件信息
     */
    fun loadDiskFileInfo(spaceFileDo: SpaceFileDo?) {
        // With an empty spaceId or dentryId no service call is made, and the view gets a null file
        // with the current permissions and docOperateResp.
        if (TextUtils.isEmpty(spaceFileDo?.spaceId) || TextUtils.isEmpty(spaceFileDo?.dentryId)) {
            ThreadPool.getMainHandler().post { view?.showFileInfo(null, permissions, docOperateResp) }
            return
        }
        // The disk service calls return their responses directly, so they run on the io executor
        // and results are posted back to the main handler.
        ThreadPool.getInstance().ioExecutor.execute {
            var diskFileInfo: SignResponse<DiskFile>? = null
            if (spaceFileDo == null || TextUtils.isEmpty(spaceFileDo.spaceId)) {
                CDocumentsLogger.logError(tag, "getDiskFileInfo spaceInfo is null, ${spaceFileDo?.dentryId},${spaceFileDo?.messageId}")
                return@execute
            }

            val service = TaurusSdk.getService(
                    DiskService2::class.java
            )
            diskFileInfo = service?.getFile(spaceFileDo.spaceId, spaceFileDo.dentryId)
            diskFile = diskFileInfo?.model

            var dentryPermissions: SignResponse<List<DentryPermission>>? = null
            if (service != null) {
                dentryPermissions = service.getPermissions(spaceFileDo.spaceId, spaceFileDo.dentryId)
            }
            // Permissions fall back to an empty list when the service is missing or the response
            // is not successful.
            permissions = if (dentryPermissions != null && dentryPermissions.isSuccess) {
                dentryPermissions.model
            } else {
                emptyList()
            }
            // The file name is shown only when non-empty; showFileInfo is called with the current
            // diskFile whether or not getFile succeeded.
            ThreadPool.getMainHandler().post {
                if (!TextUtils.isEmpty(diskFile?.name)) {
                    view?.showFileName(diskFile!!.name)
                }
                if (diskFileInfo != null && diskFileInfo!!.isSuccess) {
                    view?.showFileInfo(diskFile, permissions, docOperateResp)
                } else {
                    view?.showFileInfo(diskFile, permissions, docOperateResp)
                }
            }
            // The response is cached whatever its success, including null when the service is
            // missing.
            FileInfoCache.put(spaceFileDo.spaceId, spaceFileDo.dentryId, diskFileInfo)
        }
    }

    /**
     * Must be called before openFile, loadDiskFileInfo-independent calls such as renameFile, and
     * the quit-edit senders, since all of them read previewModel.
     */
    fun setPreviewModel(model: PreviewModel) {
        previewModel = model
    }

    fun isNetworkAvailable(): Boolean {
        return NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())
    }

    /**
     * 预览失败文件
     */
    private fun previewFileWithError(spaceFileDo: SpaceFileDo, context: MenuContext, listener: MenuAction.MenuActionListener?, error: ApiError? = null) {
        // Builds the fallback screen when online preview is not used or has failed: permissions
        // are fetched on the io executor, then the main thread picks the tip text and the button.
        // As in openPreviewOnline, a collected context or a null listener makes the post return
        // early.
        val contextWeakReference = WeakReference(context)
        val listenerWeakReference = WeakReference(listener)
        ThreadPool.getInstance().ioExecutor.execute {
            val service = TaurusSdk.getService(
                    DiskService2::class.java
            )
            // Permissions are empty when either id is empty, the service is missing or the
            // response model is null; the response's success flag is not checked here.
            permissions = if (!TextUtils.isEmpty(spaceFileDo.spaceId) && !TextUtils.isEmpty(spaceFileDo.dentryId))
                service?.getPermissions(spaceFileDo.spaceId, spaceFileDo.dentryId)?.model
                    ?: emptyList() else emptyList()

            ThreadPool.getMainHandler().post {
                if (contextWeakReference.get() == null || listenerWeakReference.get() == null) {
                    return@post
                }
                val menuContext = contextWeakReference.get()!!
                val listener = listenerWeakReference.get()!!
                // If the mediaId marks the file as a video or forwardable, the button reads "open
                // with third app" and uses action 30; otherwise it reads "download" and uses
                // action 10.
                val canForward = MediaIdUtils.isSpaceFileMatch(spaceFileDo, spaceFileDo.mediaId)
                val isVideo = MediaIdUtils.isValidMediaId(spaceFileDo.mediaId)
                // isDownload decides whether the button is shown and whether it gets a click
                // listener at all.
                val isDownload = CloudMenuManager.canDownload(spaceFileDo, previewModel?.bizType, permissions)
                val isThirdApp = isVideo || canForward
                var tips = TaurusManager.getApplication().getString(R.string.cdocument_format_not_support_preview_tip)
                // Tip priority: a non-empty error message wins; otherwise, when online preview is
                // disabled and the size (a null size counts as "0") is oversized, the max-file
                // tip; otherwise the unsupported-format tip. With no error and online preview
                // enabled, even a large file gets the format tip.
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    tips = error.errorMsg
                } else if (!CDocumentsInterfaceManager.isOnlinePreviewEnabled()) {
                    val fileSize = spaceFileDo.fileSize ?: "0"
                    if (DocumentSwitch.isOversized(fileSize)) {
                        tips = TaurusManager.getApplication().getString(R.string.cdocument_max_file_tips)
                    }
                }
                view?.showError(ApiError("-6", tips), isDownload,
                        if (isThirdApp) TaurusManager.getApplication().getString(R.string.cdocument_open_with_third_app) else TaurusManager.getApplication().getString(R.string.cdocument_download),
                        if (isDownload) View.OnClickListener {
                            val action = MenuActionFactory.getAction(if (isThirdApp) 30 else 10)
                            action?.handle(menuContext, listener)
                        } else null
                )
            }

        }

    }

    /**
     * Order of checks: null response gives -1; no preview right gives -2; a ready docUrl shows the
     * document at once; progress below 100 starts polling; progress 100 with no URL gives -3. It
     * returns false only when the document was shown, and the shown callers ignore the result.
     */
    private fun handleDocOperateResult(resp: DocOperateResp?): Boolean {
        if (resp == null) {
            view?.hideLoading()
            removeSyncListener()
            view?.showError(ApiError((-1).toString(), TaurusManager.getApplication().getString(R.string.cdocument_data_error_tip)))
            CDocumentsLogger.logError(tag, "docOperatePreview result is null")
            return true
        }
        // Stored before the permission check so later push payloads and polls can match its
        // docUuid.
        docOperateResp = resp
        if (!resp.canPreview) {
            view?.hideLoading()
            removeSyncListener()
            view?.showError(ApiError((-2).toString(), TaurusManager.getApplication().getString(R.string.cdocument_preview_no_permission)))
            return true
        }
        // 获得文档地址，跳到下一步
        if (!TextUtils.isEmpty(resp.docUrl)) {
            view?.hideLoading()
            removeSyncListener()
            // A document that cannot be edited is still shown; the flag is only logged here.
            if (!resp.canEdit) {
                CDocumentsLogger.logVerbose(tag, "canEdit = ${resp.canEdit}")
            }
            view?.showDocument(resp)
            return false
        }
        // 进度未达到百分百，start轮询
        if (resp.progressVal != 100) {
            CDocumentsLogger.logVerbose(tag, "doc preview progress ${resp.progressVal}")
            // Loading and the push listener stay active, so whichever of the push or the poll
            // reports completion first shows the document. Example: progressVal 40 schedules a
            // poll after previewTimeoutMs.
            scheduleTimeout()
            return true
        }

        view?.hideLoading()
        removeSyncListener()
        view?.showError(ApiError((-3).toString(), TaurusManager.getApplication().getString(R.string.cdocument_preview_url_null)))
        return true
    }

    /**
     * 编辑文档
     */
    private fun openEditor(context: MenuContext, listener: MenuAction.MenuActionListener?) {
        // Same flow as openPreviewOnline but through docOperateEdit, without historyUuid, and
        // audited as an edit.
        startTimeMs = SystemClock.elapsedRealtime()
        view?.showLoading()
        addSyncListener()
        val contextWeakReference = WeakReference(context)
        val listenerWeakReference = WeakReference(listener)
        CDocumentsApiManager.docOperateEdit(previewModel?.dentryId,
                previewModel?.spaceFileDo?.spaceId,
                previewModel?.spaceFileDo?.messageId,
                previewModel?.spaceFileDo?.cid,
                object : SimpleNetworkCallback<DocOperateResp?>() {
                    override fun onSuccess(resp: DocOperateResp?) {
                        handleDocOperateResult(resp)
                    }

                    override fun onError(error: ApiError) {
                        ThreadPool.getMainHandler().post {
                            if (contextWeakReference.get() == null || listenerWeakReference.get() == null) {
                                return@post
                            }
                            val menuContext = contextWeakReference.get()!!
                            val listener = listenerWeakReference.get()!!
                            view?.hideLoading()
                            removeSyncListener()
                            if ("14000004" == error.errorCode) {
                                error.errorMsg = TaurusManager.getApplication().getString(R.string.cdocument_max_file_tips)
                                // Switching the type to "preview" means a later openFile takes the
                                // preview branch and later polls pass "preview" to queryProgress.
                                previewModel?.type = "preview"
                                if (previewModel?.spaceFileDo != null && !TextUtils.isEmpty(previewModel?.spaceFileDo?.spaceId) && !TextUtils.isEmpty(previewModel?.dentryId)) {
                                    previewFileWithError(previewModel?.spaceFileDo!!, menuContext, listener, error)
                                } else {
                                    view?.showError(error, false, "")
                                }
                                return@post
                            }
                            view?.showError(error)
                        }
                    }
                })
        auditPreviewOperation(previewModel?.dentryId,
                false,
                previewModel?.bizType == "im_connectivity",
                previewModel?.spaceFileDo?.senderUid)
    }

    /**
     * Sends a "security_audit" user log of string values. extra is a JSON string holding dentryId,
     * senderUid and source.isExternal as "true" or "false"; a null dentryId gives an empty
     * operatorObject. Nothing is sent when UserTrackService is unavailable.
     */
    private fun auditPreviewOperation(dentryId: String?, isPreview: Boolean, isExternal: Boolean, senderUid: String?) {
        val extraJson = JSONObject()
        val sourceObject = JSONObject()
        sourceObject.put("isExternal", isExternal.toString())
        extraJson.put("dentryId", dentryId)
        extraJson.put("source", sourceObject)
        extraJson.put("senderUid", senderUid)
        val map = mapOf(
                "operatorType" to if (isPreview)
            TaurusManager.getApplication().getString(R.string.cdocument_preview_operation)
        else
            TaurusManager.getApplication().getString(R.string.cdocument_edit_operation),
                "operatorObject" to (dentryId ?: ""),
                "objectType" to "file",
                "action" to if (isPreview) "preview" else "edit",
                "operatorLog" to if (isPreview)
            TaurusManager.getApplication().getString(R.string.cdocument_preview_operation_log, dentryId)
        else
            TaurusManager.getApplication().getString(R.string.cdocument_edit_operation_log, dentryId),
                "extra" to extraJson.toJSONString())
        val userTrackService = TaurusSdk.getService(UserTrackService::class.java)
        userTrackService?.reportUserLogs("security_audit", map, null)
    }

    /**
     * Unregisters the listener, stops polling and drops the view, previewModel and docOperateResp,
     * so late callbacks do no view work. diskFile, permissions, startTimeMs and loadUrlSuccess
     * keep their values.
     */
    override fun refresh() {
        removeSyncListener()
        cancelTimeout()
        view = null
        previewModel = null
        docOperateResp = null
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        handler = null
    }

    /**
     * 启动定时器查询服务端进度
     */
    private fun scheduleTimeout() {
        // The main handler is fetched on first use; any pending poll is removed before another is
        // posted after previewTimeoutMs, e.g. 2000 ms gives the next query two seconds later.
        if (handler == null) {
            handler = ThreadPool.getMainHandler()
        }
        if (handler != null) {
            handler!!.removeCallbacks(timeoutTask)
        }
        if (handler != null) {
            handler!!.postDelayed(timeoutTask, previewTimeoutMs)
        }
    }

    /**
     * 关闭定时器
     */
    private fun cancelTimeout() {
        // Does nothing before the first scheduleTimeout or after refresh, since handler is then
        // null.
        if (handler != null) {
            handler!!.removeCallbacks(timeoutTask)
        }
    }

    /**
     * Queries progress by docUuid and the current previewModel type. Progress 100 with a URL shows
     * the document once; progress 100 without a URL shows -3; otherwise onlinePreviewFail stops
     * everything with -4, and any other response schedules the next poll.
     */
    private fun pollDocProgress() {
        CDocumentsApiManager.queryProgress(docOperateResp?.docUuid, previewModel?.type,
                object : SimpleNetworkCallback<QueryProgressResp?>() {
                    override fun onSuccess(resp: QueryProgressResp?) {
                        // A null response falls into the else branch, where onlinePreviewFail is
                        // not true, so it simply schedules another poll.
                        if (resp != null && resp.progressVal == 100) {
                            view?.hideLoading()
                            removeSyncListener()
                            if (!TextUtils.isEmpty(resp.docUrl)) {
                                CDocumentsLogger.logDebug(tag, "docUrl = ${resp.docUrl}")
                                // Skips showing again when a push payload has already shown a URL.
                                if (loadUrlSuccess) {
                                    CDocumentsLogger.logVerbose(tag, "loadUrlSuccess = $loadUrlSuccess")
                                    return
                                }
                                loadUrlSuccess = true
                                docOperateResp?.progressVal = resp.progressVal
                                docOperateResp?.docUrl = resp.docUrl
                                val costMs = SystemClock.elapsedRealtime() - startTimeMs
                                view?.showDocument(docOperateResp)
                                traceFirstPreviewCostTime(costMs)
                                return
                            }
                            view?.showError(ApiError((-3).toString(), TaurusManager.getApplication().getString(R.string.cdocument_preview_url_null)))
                        } else {
                            CDocumentsLogger.logError(tag, "queryProgress = " + resp?.progressVal)

                            if (resp?.onlinePreviewFail == true) {
                                cancelTimeout()
                                removeSyncListener()
                                view?.hideLoading()
                                // The click handler reads previewModel when tapped: with none it
                                // does nothing, an offline-previewable file starts
                                // DocDownloadDialogActivity with the application context, and any
                                // other file gets a toast.
                                view?.showError(ApiError((-4).toString(), resp.errorMsg), resp.localPreviewBtn?.display, resp.localPreviewBtn?.text, View.OnClickListener {
                                    val sfd = previewModel?.spaceFileDo ?: return@OnClickListener
                                    if (CDocumentsInterfaceManager.isOfflinePreviewable(sfd)) {
                                        CDocumentsLogger.logDebug(tag, "support local preview")
                                        previewModel?.let {
                                            DocDownloadDialogActivity.start(it, TaurusManager.getApplication())
                                        }
                                    } else {
                                        CDocumentsLogger.logDebug(tag, "not support local preview")
                                        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.cdocument_local_preview_not_support))
                                    }
                                })
                            } else {
                                scheduleTimeout()
                            }
                        }
                    }

                    override fun onError(error: ApiError) {
                        // Only this error code stops polling and shows the error; every other
                        // error retries on the next interval.
                        if ("ODC-B999-01-99-0002" == error.errorCode) {
                            view?.hideLoading()
                            removeSyncListener()
                            view?.showError(error)
                        } else {
                            scheduleTimeout()
                        }
                    }
                })
    }

    /**
     * 添加消息推送监听
     */
    private fun addSyncListener() {
        // When ImConfigService is unavailable no push updates arrive, and completion is detected
        // by polling alone.
        CDocumentsLogger.logVerbose(tag, "addPreviewProgressSyncMsgListener")
        val configService = TaurusSdk.getService(
                ImConfigService::class.java
        )
        configService?.addListener(SysMsgModel::class.java, syncListener)
    }

    /**
     * 移除消息推送监听
     */
    private fun removeSyncListener() {
        CDocumentsLogger.logVerbose(tag, "removePreviewProgressSyncMsgListener")
        val service = TaurusSdk.getService(
                ImConfigService::class.java
        )
        service?.removeListener(SysMsgModel::class.java, syncListener)
    }

    /**
     * Runs on the main handler for each matching push payload; after refresh the null view makes
     * it return at once. At progress 100 it stops both paths, then shows file info and the
     * document from locationUrl, or error -3 when that is empty. Lower progress is only logged, so
     * loading and polling continue.
     */
    fun onUpdateDocProgress(updateDocProgressPayload: UpdateDocProgressPayload) {
        if (view == null) {
            return
        }
        if (updateDocProgressPayload.progressVal == 100) {
            cancelTimeout()
            removeSyncListener()
            view?.hideLoading()
            if (!TextUtils.isEmpty(updateDocProgressPayload.locationUrl)) {
                CDocumentsLogger.logDebug(tag, "updateSyncProgress docUrl = ${updateDocProgressPayload.locationUrl}")
                // Skips showing again when a poll has already shown a URL.
                if (loadUrlSuccess) {
                    CDocumentsLogger.logVerbose(tag, "loadUrlSuccess = $loadUrlSuccess")
                    return
                }
                loadUrlSuccess = true
                docOperateResp?.progressVal = updateDocProgressPayload.progressVal
                docOperateResp?.docUrl = updateDocProgressPayload.locationUrl
                val costMs = SystemClock.elapsedRealtime() - startTimeMs
                view?.showFileInfo(diskFile, permissions, docOperateResp)
                view?.showDocument(docOperateResp)
                traceFirstPreviewCostTime(costMs)
                return
            }
            view?.showError(ApiError((-3).toString(), TaurusManager.getApplication().getString(R.string.cdocument_preview_url_null)))
        } else {
            CDocumentsLogger.logError(tag, "updateSyncProgress = " + updateDocProgressPayload.progressVal)
        }
    }

    /**
     * The log line is always written, but the cost event is sent only while startTimeMs is set,
     * and startTimeMs is reset so it fires once per start. Example: a start at 1000 ms and a
     * finish at 3500 ms gives costTime "2500", plus fileSize ("0" when null) when spaceFileDo
     * exists.
     */
    private fun traceFirstPreviewCostTime(costMs: Long) {
        CDocumentsLogger.logError(tag, "traceFirstPreviewCostTime:${previewModel?.spaceFileDo?.fileSize ?: "0"} cost $costMs")
        if (startTimeMs != -1L) {
            startTimeMs = -1L
            val args = HashMap<String, String>(2)
            args["costTime"] = costMs.toString()
            if (previewModel != null && previewModel!!.spaceFileDo != null) {
                args["fileSize"] = previewModel!!.spaceFileDo.fileSize ?: "0"
            }
            TraceFacade.trackDebugEvent("CloudDocuments", "cspace_first_preview_cost_time", args)
        }
    }

    /**
     * Sends quitEdit with true and the chat's cid and msgId serialized by fastjson; a null cid
     * throws NullPointerException at the !!.
     */
    fun sendPreviewToIm() {
        val spaceInfo = CDocumentsPreviewActivity.IMBizInfo()
        spaceInfo.cid = previewModel?.spaceFileDo?.cid
        spaceInfo.msgId = previewModel?.spaceFileDo?.messageId
        CDocumentsApiManager.quitEdit(docOperateResp?.docUuid, true,
                ChatTypeResolver.getChatType(spaceInfo.cid!!),
                previewModel?.dentryId,
                JSON.toJSONString(spaceInfo), null)
    }

    /**
     * Chat bizTypes send quitEdit with the chat type and IM info; "dingdisk" and "dingfile" send
     * the appId with no info; any other bizType sends nothing.
     */
    fun sendEditToIm() {
        when (previewModel?.bizType) {
            "im_chat_detail", "im_chat_merge" -> {
                val spaceInfo = CDocumentsPreviewActivity.IMBizInfo()
                spaceInfo.cid = previewModel?.spaceFileDo?.cid
                spaceInfo.msgId = previewModel?.spaceFileDo?.messageId
                CDocumentsApiManager.quitEdit(docOperateResp?.docUuid, false,
                        ChatTypeResolver.getChatType(spaceInfo.cid!!),
                        previewModel?.dentryId,
                        JSON.toJSONString(spaceInfo), null)
            }
            "dingdisk", "dingfile" -> {
                CDocumentsApiManager.quitEdit(docOperateResp?.docUuid, false,
                        ChatTypeResolver.appId,
                        previewModel?.dentryId, null, null)
            }
        }
    }


    /**
     * Null until loadDiskFileInfo's io task has stored a file.
     */
    fun getDiskFile(): DiskFile? {
        return this.diskFile
    }

    /**
     * 重命名文件
     * @param oldName 旧文件名
     * @param newName 新文件名
     */
    fun renameFile(oldName: String, newName: String) {
        // Checks run in order and each shows a toast and returns: empty name, any of \ / : * ? " <
        // > |, then more than 255 characters. The length is checked before newlines are removed
        // and the extension is added.
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.cdocument_rename_file_error_empty_name))
            return
        } else if (Regex("[\\\\/:*?\"<>|]").containsMatchIn(newName)) {
            // 传入的字符串中含有非法字符
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.cdocument_rename_file_error_invalid_name))
            return
        } else if (newName.length > 255) {
            // 新文件名过长
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.cdocument_rename_file_error_name_too_long))
            return
        }
        // The ids come from spaceFileDo, not from previewModel.dentryId; if either is empty the
        // rename is only logged.
        val spaceId = previewModel?.spaceFileDo?.spaceId
        val dentryId = previewModel?.spaceFileDo?.dentryId
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
            CDocumentsLogger.logError(tag, "renameFile error, spaceId = $spaceId, dentryId = $dentryId")
            return
        }
        val service = TaurusSdk.getService(DiskService2::class.java)
        ThreadPool.getInstance().ioExecutor.execute {
            try {
                // The sent name is newName with newlines removed, then ".", then the extension
                // FileIconHelper returns for oldName. Example: "plan" renamed from "report.docx"
                // sends "plan." plus that extension. A missing service gives a null response,
                // which takes the error branch with an empty message.
                val renameFileResponse = service?.createFile(spaceId!!, dentryId!!, newName.replace("\n", "") + "." + FileIconHelper.getFileExtension(oldName))
                if (renameFileResponse != null && renameFileResponse.isSuccess) {
                    ThreadPool.getMainHandler().post {
                        val diskFile = renameFileResponse.model
                        // The stored diskFile name is updated only if a file has already been
                        // loaded.
                        this@CDocumentsPreviewPresenter.diskFile?.name = diskFile.name
                        view?.showFileName(diskFile.name)
                    }
                } else {
                    CDocumentsLogger.logError(tag, renameFileResponse?.error?.errorMsg ?: "")
                    ToastUtil.showToast(TaurusManager.getApplication(), renameFileResponse?.error?.errorMsg ?: "")
                }
            } catch (e: Exception) {
                // Exceptions are only logged at verbose level; the user sees no message.
                CDocumentsLogger.logVerbose(tag, "renameFile error", e)
            }
        }
    }
}
