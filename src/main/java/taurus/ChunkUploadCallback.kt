/*
 * Checks a chunk-upload response body before passing it on. An errcode of "0" forwards the raw
 * body to the wrapped callback, any other code becomes an ApiError carrying errMsg, and transport
 * errors pass through unchanged.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON

internal class ChunkUploadCallback(private val callback: SimpleNetworkCallback<String>) : SimpleNetworkCallback<String>() {

    override fun onSuccess(result: String?) {
        handleResponse(result)
    }

    private fun handleResponse(result: String?) {
        try {
            val resultObj = JSON.parseObject(result)
            val errorCode = resultObj.getString("errcode")
            val errorMsg = resultObj.getString("errMsg")
            if (TextUtils.equals("0", errorCode)) {
                callback.onSuccess(result)
            } else {
                callback.onError(ApiError(errorCode,errorMsg))
            }
        } catch (e: Exception) {
            // A body that cannot be parsed into a JSON object ends up here, is logged, and is
            // reported as error -1.
            TaurusLogger3.logError("ApiManager", e.localizedMessage)
            callback.onError(ApiError("-1",e.message))
        }
    }

    override fun onError(error: ApiError) {
        callback.onError(error)
    }
}
