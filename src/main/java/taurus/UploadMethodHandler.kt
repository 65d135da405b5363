/*
 * Bridges web-page JS calls "uploadToDisk" and "cancelUploadToDisk" to UploadTaskManager. An
 * upload first replies to the caller with an identifier and file info, then starts a task. Later
 * lifecycle events from the manager reach uploadCallback. That callback pushes each event to the
 * page through WebPageController.callJsApi under one event name,
 * DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE, so the page tells events apart by identifier, percent and
 * the finished flag. The constructor registers the callback with the manager. pageListener cancels
 * all uploads when the web app closes.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.TaurusNetException
import java.io.File

class UploadMethodHandler : JsApiHandler
{
    // Filled in init and returned as-is by getApiNames, so callers of that method receive this
    // same mutable list.
    private val actionNames = ArrayList<String>()
    // Holds the appId of the first upload that starts; later starts do not overwrite it.
    private var defaultAppId: String = ""
    private val uploadCallback : UploadCallback = object : UploadCallback{
        override fun onSuccess(identifier: String, appId: String, mediaId: String, encryptExt: EncryptMeta, size: Long) {
            TaurusLogger.info("TaurusDisk", "UploadMethodHandler", "WebService.sendToWebApp onSuccess")
            val webService = TaurusSdk.getService(WebPageController::class.java)
            // A success event is reported as 100 percent with the finished flag true, plus the
            // remote mediaId, encryption metadata and size.
            val status = UploadStatus.ProgressStatus(100, true, mediaId = mediaId, ext = encryptExt, size = size)
            val result = UploadStatus(identifier, status)
            webService!!.callJsApi(appId, "DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE", SuccessResult(result).toJson(), null)
        }

        override fun onProgress(identifier: String, appId: String, uploaded: Long, total: Long) {
            val webService = TaurusSdk.getService(WebPageController::class.java)
            // Integer percent truncated toward zero, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
            // A zero total is reported as 100 rather than dividing by zero.
            val percent = if(total != 0L) ((uploaded / total.toDouble()) * 100).toInt() else 100
            val status = UploadStatus.ProgressStatus(percent, false)
            val result = UploadStatus(identifier, status)
            webService!!.callJsApi(appId, "DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE", SuccessResult(result).toJson(), null)
        }

        override fun onStart(identifier: String, appId: String) {
            if(TextUtils.isEmpty(defaultAppId)) {
                defaultAppId = appId
            }
            TaurusLogger.info("TaurusDisk", "UploadMethodHandler", "WebService.sendToWebApp onStart")
            val webService = TaurusSdk.getService(WebPageController::class.java)
            // If sending the 0 percent start event throws, the page gets an error result with code
            // 50001 instead and the task is cancelled, so no further events are sent for it.
            try {
                val status = UploadStatus.ProgressStatus(0, false)
                val result = UploadStatus(identifier, status)
                webService!!.callJsApi(appId, "DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE", SuccessResult(result).toJson(), null)
            } catch (e: Exception) {
                val errorMsg = "upload failed " + if (TextUtils.isEmpty(e.message)) "" else e.message
                val status = UploadStatus.ProgressStatus(0, false)
                val result = UploadStatus(identifier, status)
                webService!!.callJsApi(appId, "DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE", ErrorResult2("50001", errorMsg, result).toJson(), null)
                UploadTaskManager.cancel(identifier);
            }
        }

        override fun onError(identifier: String, appId: String, throwable: Throwable) {
            TaurusLogger.info("TaurusDisk", "UploadMethodHandler", "WebService.sendToWebApp onFailed")
            val webService = TaurusSdk.getService(WebPageController::class.java)
            val errorCode: String
            val errorMsg: String
            // Network exceptions keep their own code and message. Any other throwable is reported
            // as code "3". Both are sent with the finished flag true at 0 percent.
            if (throwable is TaurusNetException) {
                errorMsg = throwable.errorMsg
                errorCode = throwable.errorCode
            } else {
                errorMsg = "upload failed."
                errorCode = "3"
            }
            val status = UploadStatus.ProgressStatus(0, true)
            val result = UploadStatus(identifier, status)
            webService!!.callJsApi(appId, "DINGGOV_DISK_UPLOAD_PROGRESS_UPDATE", ErrorResult2(errorCode, errorMsg, result).toJson(), null)
        }

    }

    internal val pageListener: WebAppStatusListener.StatusCallback = PageLifecycleListener()

    // Reacts to the web app's lifecycle. Closing cancels every task known to UploadTaskManager,
    // not only those of one appId.
    class PageLifecycleListener : WebAppStatusListener.StatusCallback
    {
        override fun onWebAppClose() {
            TaurusLogger.info("TaurusDisk", "UploadMethodHandler", "page 1000000000000004 is closed!")
            UploadTaskManager.cancelAll()
        }

        override fun onWebAppStart() {
            super.onWebAppStart()
        }
    }

    // Each new handler registers its own uploadCallback with UploadTaskManager.
    init {
        actionNames.add("uploadToDisk")
        actionNames.add("cancelUploadToDisk")
        UploadTaskManager.addCallback(uploadCallback)
    }

    // Names other than the two actions are ignored without answering webCallback.
    override fun handle(name: String, bridgeRequest: BridgeRequest, webCallback: WebCallback?) {
        if("uploadToDisk" == name) {
            uploadFile(bridgeRequest, webCallback)
        } else if("cancelUploadToDisk" == name) {
            cancelUpload(bridgeRequest, webCallback)
        }
    }

    private fun uploadFile(bridgeRequest: BridgeRequest, webCallback: WebCallback?) {
        // This cast runs before the try block. A missing or non-string path therefore throws out
        // of handle instead of reaching webCallback.onError.
        val path = bridgeRequest.params["path"] as String
        // Hashing the path with the current time lets repeated uploads of the same file get
        // separate identifiers, which later cancel and progress events are keyed by.
        val identifier = Md5Util.md5String(path + System.currentTimeMillis())
        try {
            val file = File(path)
            if (!file.exists()) {
                webCallback?.onError("50001", "file not exist")
                TaurusLogger.error("TaurusDisk", "UploadMethodHandler", "file not exist")
                return
            }
            val result = UploadData(
                identifier,
                UploadData.FileInfo2(
                    file.name,
                    file.length(),
                    System.currentTimeMillis()
                )
            )
            // The caller gets the identifier before the size check. An oversized file is therefore
            // reported afterwards as a progress-channel error with code 300019, not through
            // webCallback.onError.
            webCallback?.onSuccess(result.toJson())
            if(file.length() <= DiskUtils.getDiskMaxUploadSize()) {
                UploadTaskManager.upload(bridgeRequest.appId, identifier, path)
            } else {
                //超过上传文件大小限制，通过回调通知失败
                val errorMsg = TaurusManager.getApplication().getString(R.string.disk_max_upload_tips, FormatUtils.formatSize((DiskUtils.getDiskMaxUploadSize())))
                val throwable = TaurusNetException("300019", errorMsg)
                uploadCallback.onError(identifier, bridgeRequest.appId, throwable)
                return
            }
        } catch (e: Exception) {
            val errorMsg = "upload failed " + if (TextUtils.isEmpty(e.message)) "" else e.message
            webCallback?.onError("50001", errorMsg)
            TaurusLogger.errorWithThrowable("TaurusDisk", "UploadMethodHandler", "upload failed", e)
        }
    }

    private fun cancelUpload(bridgeRequest: BridgeRequest, webCallback: WebCallback?)
    {
        // Cancels by the identifier returned from uploadToDisk and always answers with empty data,
        // whether or not such a task existed.
        val identifier = bridgeRequest.params["identifier"] as String
        UploadTaskManager.cancel(identifier)
        webCallback?.onData("")
    }

    override fun canHandle(name: String): Boolean {
        return actionNames.contains(name)
    }

    override fun getApiNames(): MutableList<String> {
        return actionNames
    }

    companion object
}
