/*
 * Turns the upload-id response into either the id string or an ApiError. Success requires an
 * errorCode of "0" and a non-empty content.uploadId.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class UploadIdCallback(private val callback: SimpleNetworkCallback<String>) : SimpleNetworkCallback<String>() {

    override fun onSuccess(result: String?) {
        handleUploadIdResponse(result)
    }

    private fun handleUploadIdResponse(body: String?) {
        try {
            val resultObj = JSON.parseObject(body) as JSONObject
            val errorCode = resultObj.getString("errorCode")
            // A missing errorCode is null, so it fails this check and is reported with the code
            // "null".
            if (errorCode != "0") {
                callback.onError(ApiError(errorCode.toString(),resultObj.getString("errorMsg")))
                return
            }
            val uploadId = resultObj.getJSONObject("content").getString("uploadId")
            if (!TextUtils.isEmpty(uploadId)) {
                callback.onSuccess(uploadId)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when parsing throws, when content is missing, or when uploadId is empty.
        callback.onError(ApiError("-1","getUploadId:get error"))
    }
    override fun onError(error: ApiError) {
        callback.onError(error)
    }
}
