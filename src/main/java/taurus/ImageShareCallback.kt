/*
 * Receives the result of an image download and shares the image to IM. The file is located from
 * the dir and filename given at construction, not from the path passed to onComplete, so both must
 * match what the downloader was told to write. On a download error the dialog closes and the
 * WebCallback gets onFail("25"). After a download, ShareHandler2's answer becomes either a success
 * toast plus onSuccess, onFail("3") for a false result, or onError.
 */
package taurus

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.im.base.model.share.ImageModel
import java.io.File

class ImageShareCallback(dialog: TaurusProgressDialog, dir: String, filename: String, selectVersion: Int?, request: BridgeRequest, callback: WebCallback) : FileDownloader3.DownloadListener {
    private val dialog = dialog
    private val dir = dir
    private val filename = filename
    private val selectVersion = selectVersion
    private var request: BridgeRequest = request
    private val callback = callback


    override fun onProgress(code: Int, totalSize: Long, transferredSize: Long) {
        // 不实现
    }

    override fun onComplete(code: Int, filepath: String?) {
        dialog.dismiss()
        val imageModel = ImageModel()
        imageModel.path = dir + File.separator + filename
        // File.length() returns 0 when the file does not exist, so a missing download gives a
        // picSize of 0 rather than an exception.
        imageModel.picSize = File(imageModel.path).length()
        imageModel.selectScene = if (selectVersion == 2) "share-shareToIm" else null
        val shareHandler2 = TaurusSdk.getService(ShareHandler2::class.java)
        if(shareHandler2 != null){
            shareHandler2.shareImage(request.activity,imageModel, object : SignCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    if (result){
                        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources9.StringIds.im_share_success))
                        callback.onSuccess(null)
                    }
                    else
                        callback.onFail("3")

                }

                override fun onError(code: ApiError?) {
                    // The "null" fallbacks are used only in the log line. The callback below gets
                    // "-1" when no code is present, together with the raw message, which may be
                    // null.
                    val errorCode = code?.errorCode ?: "null"
                    val errorMsg = code?.errorMsg ?: "null"
                    TaurusLogger.error(
                        "taurusIM",
                        "shareImageToMessage",
                        "errorCode: $errorCode errorMsg: $errorMsg"
                    )
                    val errorCode2 = code?.errorCode ?: "-1"
                    callback.onError(errorCode2, code?.errorMsg)
                }
            })
        }
    }

    override fun onError(code: Int, code2: Int, message: String?) {
        dialog.dismiss()
        TaurusLogger.error(
            "taurusIM",
            "shareFileToMessage",
            "errorCode: $code errorCode2: $code2 errorMsg: ${message ?: "null"}"
        )
        callback.onFail("25")
    }

}
