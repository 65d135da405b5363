/*
 * Answers canUploadFileToDisk by comparing the sizes of local files against
 * DiskUtils.getDiskMaxUploadSize. It reports true through onData only when no existing file is
 * over the limit; otherwise it sends error "300019" with the limit formatted into the message. An
 * empty path list gets onFail("2"). Exceptions get "50001" and are logged.
 */
package taurus

import java.io.File

class UploadLimitHandler : JsApiHandler {

    companion object {
    }

    override fun handle(name: String, context: BridgeRequest, callback: WebCallback?) {
        if ("canUploadFileToDisk" == name) {
            checkUploadLimit(context, callback)
        } else {
            TaurusLogger.error(
                "TaurusDisk",
                "UploadLimitMethodHandler",
                "UploadLimitMethodHandler could not handle js method $name!"
            )
        }
    }

    private fun checkUploadLimit(context: BridgeRequest, callback: WebCallback?) {
        try {
            val params = context.getParams()
            // An absent "paths" key makes the call on the null array throw, which lands in the
            // catch, while a present but empty array goes to onFail below.
            val paths = params.getJSONArray("paths").toJavaList(String::class.java)
                ?: emptyList()
            if (paths.isNotEmpty()) {
                var canUpload = true
                for (path in paths) {
                    val file = File(path)
                    // Missing files are skipped rather than rejected, and the test is strictly
                    // greater, so with a 100 MB limit a file of exactly 100 MB passes while a 150
                    // MB file stops the loop.
                    if (file.exists() && file.length() > DiskUtils.getDiskMaxUploadSize()) {
                        canUpload = false
                        break
                    }
                }
                if (canUpload) {
                    callback?.onData(true)
                } else {
                    callback?.onError("300019", TaurusManager.getApplication().getString(
                        R.string.disk_max_upload_tips, FormatUtils.formatSize(
                            DiskUtils.getDiskMaxUploadSize()
                        )))
                }
            } else {
                // With a null callback this throws, and the catch can then only log.
                callback!!.onFail("2")
            }
        } catch (e: Exception) {
            callback?.onError(
                "50001",
                TaurusManager.getApplication().getString(R.string.disk_unknown_error)
            )
            TaurusLogger.errorWithThrowable(
                "TaurusDisk",
                "UploadLimitMethodHandler",
                "",
                e
            )
        }
    }

    override fun canHandle(name: String): Boolean {
        return getApiNames().contains(name)
    }

    override fun getApiNames(): List<String> {
        return listOf("canUploadFileToDisk")
    }
}
