/*
 * Sends a batch of log strings to the loghub commit endpoint as one asynchronous POST. The list is
 * serialized to JSON in the logContent parameter, and LogUploadCallback logs the outcome.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.metax.api.bean.LogCommitItems

object LogUploader2 {
    fun uploadLogs(logCommitItems: List<String>) {
        val networkService: NetworkService? = TaurusSdk.getService(NetworkService::class.java)
        val commitData: LogCommitItems = LogCommitItems()
        commitData.logCommitItems = logCommitItems
        val request: NetworkRequest = NetworkRequest.Builder()
            .setPath("/client/loghub/commit")
            .setMethod("POST")
            .addParam("logContent", JSON.toJSONString(logCommitItems))
            .build()
        // Without a registered NetworkService, the batch is dropped silently and nothing is
        // retried.
        if (networkService != null) {
            networkService.executeAsyncWithCallback(request, java.lang.Boolean.TYPE, LogUploadCallback(logCommitItems))
        }
    }
}
