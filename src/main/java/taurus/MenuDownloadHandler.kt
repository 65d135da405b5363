/*
 * Downloads a cloud disk file to the device from a menu action and reports progress and outcome to
 * a MenuActionListener. handle stores the listener and requests storage permissions. When they are
 * granted, it checks the network, then either downloads the known DiskFile or first fetches its
 * metadata on an IO thread. Downloads are queued through the shared CacheManager, and
 * downloadListener filters its events by the task id from enqueueDownload before forwarding them
 * on the main thread. Each started download is also reported through UserTrackService, as an
 * operation and as a security audit log.
 */
package taurus

import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.framework.exp.TaurusServerException
import taurus.AppResource.ResourceStrings

class MenuDownloadHandler : MenuAction() {
    /**
     * Set on each handle call and read later by downloadListener, so events go to the most
     * recently supplied listener.
     */
    private var callback: MenuActionListener? = null
    private val loader = CastServiceController()
    /**
     * Id of the download this handler started; events for any other task are dropped.
     */
    private var taskIdentifier: String? = null
    /**
     * Taken from DiskFile.size. Progress sent to the listener is expressed against this value
     * rather than the byte total that CacheManager reports.
     */
    private var fileSize: Long = 0L

    override fun handle(menuContext: MenuContext, actionListener: MenuActionListener?) {
        // Stored before the permission prompt because the download, and so every listener call,
        // happens later and only on grant.
        callback = actionListener
        //申请存储权限
        PermissionRequester.request(menuContext.context, *storagePermissions)
            .onGranted(object : Runnable {
                override fun run() {
                    CDocumentsLogger.logError(
                        "MenuDownloadHandler",
                        "setTaskOnPermissionGranted"
                    )
                    checkAndDownload(menuContext)
                }
            }).onDenied(PermissionDeniedRunnable).start()
    }

    /**
     * 检查并下载
     */
    private fun checkAndDownload(menuContext: MenuContext) {
        // The network is checked before diskFile, so an offline device gets the tip even when
        // metadata would first have to be fetched.
        if (!NetworkUtil.isNetworkAvailable(menuContext.context)) {
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(ResourceStrings.cdocument_check_network_tip)
            )
            return
        }

        if (null == menuContext.diskFile) {
            CDocumentsLogger.logError(
                "MenuDownloadHandler",
                "diskFile is null, get info from remote"
            )
            fetchDiskFileInfo(menuContext)
            return
        }

        downloadDiskFile(menuContext)
    }


    /**
     * Registered on the CacheManager singleton, which may report other tasks as well, so each
     * method first compares taskUuid with taskIdentifier.
     */
    private val downloadListener = object : CacheManager.DownloadCallback {
        override fun onFailed(taskUuid: String, error: Throwable) {
            CDocumentsLogger.logVerbose(
                "DocDownloadDialogActivity",
                "onFailed $taskUuid",
                error
            )
            if (taskIdentifier != taskUuid) {
                return
            }
            // The listener gets onStart and then onResult(-1). The toast depends on the error:
            // server code 13023003 shows the not-exist message, and anything else shows the
            // network error tip.
            ThreadPool.getMainHandler().post {
                callback?.onStart()
                callback?.onResult(-1)
            }
            if (error is TaurusServerException) {
                if ("13023003" == error.errorCode) {
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication()
                            .getString(ResourceStrings.cdocument_dentry_is_not_exist)
                    )
                    return
                }
            }
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication()
                    .getString(ResourceStrings.cdocument_network_error_tip)
            )
        }

        override fun onProgress(taskUuid: String, bytesDownloaded: Long, bytesTotal: Long) {
            if (TaurusManager.isDebug()) {
                CDocumentsLogger.logVerbose(
                    "MenuDownloadHandler",
                    "onProgress $taskUuid progress = $bytesDownloaded,$bytesTotal"
                )
            }
            if (taskIdentifier != taskUuid) {
                return
            }
            ThreadPool.getMainHandler().post {
                // Converts bytes to a whole percent, then scales it to fileSize. For example, 512
                // of 1024 bytes gives 50, so with fileSize 2000 the listener receives 1000 of
                // 2000. A zero total yields 0.
                val p =
                    if ((bytesTotal != 0L)) ((bytesDownloaded.toDouble()) / bytesTotal * 100).toLong() else 0L
                callback?.onProgress(p * fileSize / 100, fileSize)
                callback?.onResult(4)
            }
        }

        override fun onStart(taskUuid: String) {
            if (taskIdentifier != taskUuid) {
                return
            }
            ThreadPool.getMainHandler().post {
                callback?.onProgress(0, fileSize)
                callback?.onResult(2)
            }
        }

        override fun onSuccess(taskUuid: String, filePath: String) {
            if (taskIdentifier != taskUuid) {
                return
            }
            // The listener is told the full size, then onResult(3). If CloudMenuManager builds
            // item 30, it is handed over with onMenuResult(10, ...).
            ThreadPool.getMainHandler().post {
                callback?.onProgress(fileSize, fileSize)
                callback?.onStart()
                callback?.onResult(3)
                val menuItem: MenuItem3? =
                    CloudMenuManager.createMenuItem(30, null)
                if (null != menuItem) {
                    callback?.onMenuResult(10, menuItem)
                }
            }
        }
    }

    /**
     * 下载
     */
    private fun downloadDiskFile(menuContext: MenuContext) {
        val cacheManager: CacheManager = CacheManager.getInstance()
        val diskFile: DiskFile? = menuContext.diskFile
        if (null != diskFile) {
            cacheManager.addCallback(downloadListener)
            // fileSize is set before enqueueing because the progress arithmetic in
            // downloadListener reads it.
            fileSize = diskFile.size
            val menuItem: MenuItem3? =
                CloudMenuManager.createMenuItem(20, menuContext)
            callback?.onMenuProgress(fileSize, menuItem!!)
            // The returned id becomes the filter value that downloadListener checks.
            taskIdentifier = cacheManager.enqueueDownload(diskFile)
            val mService = TaurusSdk.getService(UserTrackService::class.java)
            if (mService != null) {
                // A missing spaceId or name becomes an empty string. isExternal is "true" only
                // when the preview bizType is im_connectivity.
                val spaceId = menuContext.diskFile?.spaceId ?: ""
                val fileName = menuContext.diskFile?.name ?: ""
                mService.trackOperation(
                    "FileDownload",
                    fileName,
                    menuContext.context.getString(ResourceStrings.save_to_phone),
                    mapOf(
                        "spaceId" to spaceId,
                        "fileName" to fileName,
                        "isExternal" to (menuContext.previewModel?.bizType == "im_connectivity").toString()
                    )
                )
            }
            auditDownload(menuContext)
        }
    }

    /**
     * Builds a security_audit record. extra holds dentryId, senderUid and isExternal serialized as
     * a JSON string, and params adds the operation texts from resources. Absent values default to
     * empty strings, except dentryId inside extra, which is put as is.
     */
    private fun auditDownload(menuContext: MenuContext) {
        // 组装extra字段
        val extra = JSONObject()
            .apply {
                put("dentryId", menuContext.previewModel?.dentryId)
                put("senderUid", menuContext.previewModel?.spaceFileDo?.senderUid ?: "")
                put(
                    "isExternal",
                    (menuContext.previewModel?.bizType == "im_connectivity").toString()
                )
            }
        val params =
            mapOf(
                "spaceId" to (menuContext.diskFile?.spaceId ?: ""),
                "fileName" to (menuContext.diskFile?.name ?: ""),
                "isExternal" to (menuContext.previewModel?.bizType == "im_connectivity").toString(),
                "operatorType" to TaurusManager.getApplication()
                    .getString(ResourceStrings.user_operator_type_file_download),
                "operatorObject" to (menuContext.previewModel?.dentryId ?: ""),
                "objectType" to "file",
                "action" to "download",
                "operatorLog" to TaurusManager.getApplication()
                    .getString(ResourceStrings.user_operator_log_download_file),
                "extra" to extra.toJSONString()
            )
        val mService = TaurusSdk.getService(UserTrackService::class.java)
        if (mService != null) {
            // When UserTrackService is not available, the audit log is skipped without notice.
            mService.reportUserLogs("security_audit", params, null)
        }
    }

    /**
     * 获取DiskFile信息
     */
    private fun fetchDiskFileInfo(menuContext: MenuContext) {
        // Without a spaceFileDo that has a non-empty spaceId there is nothing to look up, so the
        // method only logs and the listener hears nothing.
        val spaceFileDo = menuContext.previewModel?.spaceFileDo
        if (null == spaceFileDo || spaceFileDo.spaceId.isNullOrEmpty()) {
            CDocumentsLogger.logError("MenuDownloadHandler", "getDiskFileInfo spaceFileDo is null")
            return
        }

        // The loader is shown on the calling thread and dismissed on the main thread before the
        // result is checked, so it closes on both success and failure.
        loader.show(menuContext.context, null)
        ThreadPool.getInstance().getIoExecutor().execute {
            val mService: DiskService2? = (TaurusSdk.getService(DiskService2::class.java))
            val fetchResp =
                mService?.getFile(spaceFileDo.spaceId, spaceFileDo.dentryId)
            ThreadPool.getMainHandler().post(Runnable {
                loader.dismiss()
                // A null response, as when DiskService2 is absent, or an unsuccessful one shows
                // the errorMsg from result, which may itself be null.
                if (fetchResp == null || !fetchResp.isSuccess()) {
                    var errorMsg: String? = null
                    val error = fetchResp?.result
                    if (error != null) {
                        errorMsg = error.errorMsg
                    }
                    ToastUtil.showToast(TaurusManager.getApplication(), errorMsg)
                    return@Runnable
                }
                // The fetched file is stored in menuContext so later steps reuse it, then the
                // normal download path runs.
                menuContext.diskFile = fetchResp.data
                downloadDiskFile(menuContext)
            })
            // The response is cached under spaceId and dentryId on the IO thread, separately from
            // the posted main-thread work.
            FileInfoCache.put(spaceFileDo.spaceId, spaceFileDo.dentryId, fetchResp)
        }
    }

    companion object {
        /**
         * Spread into PermissionRequester.request as its varargs list.
         */
        private val storagePermissions =
            arrayOf<String>("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    }
}
