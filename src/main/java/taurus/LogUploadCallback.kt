/*
 * Completion callback for a log upload: it records success, or the error message, on the
 * VipLogHubApi tag, each time with the uploaded items serialized to JSON so the batch can be
 * traced.
 */
package taurus

import com.alibaba.fastjson.JSON

/**
 * 上传日志回调
 */
class LogUploadCallback(private val logCommitItems: List<String>) : SimpleNetworkCallback<Boolean>() {

    override fun onError(error: ApiError) {
        VipLogger.logInfo(
                "VipLogHubApi",
                "uploadLogs--->fail;errorMsg:" + error.errorMsg + " ==>data:" + JSON.toJSONString(logCommitItems)
        )
    }

    override fun onSuccess(aBoolean: Boolean?) {
        VipLogger.logInfo("VipLogHubApi", "uploadLogs--->success:" + JSON.toJSONString(logCommitItems))
    }
}
