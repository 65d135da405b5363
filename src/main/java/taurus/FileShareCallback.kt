/*
 * Connects a file download to the IM file share. When the download ends, the progress dialog is
 * dismissed. On success the file is wrapped in a FileModel and passed to the ShareHandler2
 * service, and that service's boolean or ApiError answer is relayed to the WebCallback. A download
 * failure goes straight to the callback's onError, with the numeric code turned into a string.
 */
package taurus

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.taurus.im.base.model.share.FileModel
import java.io.File

class FileShareCallback(dialog: TaurusProgressDialog, callback: WebCallback, selectVersion: Int?, request: BridgeRequest) : FileDownloadCallback {
    private val dialog = dialog
    private val callback = callback
    private val selectVersion = selectVersion

    private val request = request

    override fun onFailure(code: Int, message: String?) {
        dialog.dismiss()
        TaurusLogger.error("taurusIM", "shareFileToMessage", "errorCode: $code errorMsg: $message")
        callback.onError(code.toString(), message)
    }

    override fun onFinish(filepath: String?) {
        dialog.dismiss()
        TaurusLogger.debug("taurusIM", "shareFileToMessage", "下载完成")
        val file = File(filepath)

        val fileModel = FileModel()
        fileModel.fileName = file.name
        fileModel.path = file.path
        fileModel.size = file.length()
        // Only a selectVersion of 2 tags the share with a scene; null or any other value leaves it
        // unset.
        fileModel.selectScene = if (selectVersion == 2) "share-shareToIm" else null
        val shareHandler2 = TaurusSdk.getService(ShareHandler2::class.java)
        if (shareHandler2 != null) {
            shareHandler2.shareFile(request.activity, fileModel, object : SignCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    if (result) {
                        callback.onSuccess(null)
                    } else {
                        callback.onFail("3")
                    }
                }

                override fun onError(code: ApiError?) {
                    // A null ApiError or a missing error code falls back to "-1".
                    val errorCode = code?.errorCode ?: "-1"
                    callback.onError(errorCode, code?.errorMsg)
                }
            })
        }
    }

    override fun onProgress(progress: Int) {
        // 不实现
    }
}
