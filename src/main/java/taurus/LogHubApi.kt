package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.metax.api.bean.LogCommitResponse
import com.alibaba.taurus.android.metax.api.bean.LogUploadResponse

/**
 * Both calls log bizType and the payload after handing the request to MetaxApiService.
 */
object LogHubApi {

    /**
     * commit logs to server
     *
     * @param bizType  bizType
     * @param logs     logs
     * @param callBack callBack
     */
    fun commitLogs(bizType: String, logs: List<String>, callBack: SignCallback<LogCommitResponse>) {
        MetaxApiService.commitLogs(bizType, logs, callBack)
        // The whole log list is serialized to JSON for this info line.
        HolmesLogger3.info("LogHubApi", "$bizType--->${JSON.toJSONString(logs)}")
    }

    /**
     * submit uploaded log media id to server
     *
     * @param bizType  bizType
     * @param mediaId  mediaId
     * @param callBack callBack
     */
    fun submitMedia(bizType: String, mediaId: String, callBack: SignCallback<LogUploadResponse>) {
        MetaxApiService.uploadLogMediaId(bizType, mediaId, callBack)
        HolmesLogger3.info("LogHubApi", "$bizType--->midiaID=$mediaId")
    }
}
