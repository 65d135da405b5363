/*
 * Reduces the finish-upload response to its mediaId. The wrapped callback's onSuccess runs only
 * when the response is non-null, success is true and content.errCode is 0; every other case
 * becomes ApiError "-1".
 */
package taurus

import com.alibaba.taurus.android.upload.services.fileupload.model.FileUploadResData

class FinishUploadCallback(private val callback: SimpleNetworkCallback<String>) :
    SimpleNetworkCallback<FileUploadResData>() {

    override fun onSuccess(result: FileUploadResData?) {
        handleFileUploadResponse(result)
    }

    private fun handleFileUploadResponse(result: FileUploadResData?) {
        if (result != null) {
            if (result.success) {
                // Both failure branches report the top-level errorMsg rather than any message
                // inside content.
                if (result.content != null && result.content.errCode == 0) {
                    callback.onSuccess(result.content.mediaId)
                } else {
                    callback.onError(ApiError("-1", result.errorMsg))
                }
            } else {
                callback.onError(ApiError("-1", result.errorMsg))
            }
        } else {
            callback.onError(ApiError("-1", "return data is null"))
        }
    }

    override fun onError(error: ApiError) {
        callback.onError(error)
    }
}
