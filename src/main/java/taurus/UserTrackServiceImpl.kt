/*
 * Sends user operation audit records as network requests and user log events through TraceFacade.
 * Each audit record gets a fresh UUID key and device fields in its JSON detail. Failed audit
 * requests are only logged.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.fastjson.JSON
import java.util.UUID

class UserTrackServiceImpl : UserTrackService {

    override fun trackOperation(opType: String, opObject: String, operateShowLog: String?, detail: Map<String, String>?) {

        val networkService = TaurusSdk.getService(NetworkService::class.java)

        var jsonObject = detail

        val build = NetworkRequest.Builder()
        // A new random logUidKey is made on every call, so repeated identical operations are sent
        // as separate records.
        build.setPath("/rpc/auditlog/userOperationLog")
                .addParam("operationObject", opObject)
                .addParam("logType", opType)
                .addParam("logUidKey", UUID.randomUUID().toString())

        if (operateShowLog != null) {
            build.addParam("operateShowLog", operateShowLog)
        }

        // A null detail starts as an empty map, so the device fields below are always present in
        // the JSON.
        if (jsonObject == null) {
            jsonObject = HashMap(2)
        }

        if (jsonObject !is MutableMap) {
            jsonObject = jsonObject.toMutableMap()
        }

        jsonObject.put("deviceType", "android")

        val instance = DeviceInfo.getInstance()
        jsonObject.put("deviceId", instance.getUtdid())
        build.addParam("detail", JSON.toJSONString(jsonObject))

        // Nothing is sent when no NetworkService is registered.
        networkService?.executeSilently(build.build(), String::class.java, TrackReportCallback())
    }

    override fun reportUserLogs(bizType: String, logs: Map<String, String>, callback: SignCallback<Boolean>?) {
        val dataV2 = TraceData2()
        dataV2.tag = bizType
        // All logs are serialized into one JSON string under "eventArgs", and bizType becomes the
        // trace tag.
        dataV2.params = mapOf("eventArgs" to JSON.toJSONString(logs))
        TraceFacade.traceData(dataV2)
    }

    companion object {
        private var tag: String = "UserTrackServiceImpl"
    }

    /**
     * Errors are written through TaurusLog4 with the error code and message. Success needs no
     * action.
     */
    class TrackReportCallback : SimpleNetworkCallback<String>() {
        override fun onError(error: ApiError) {
            TaurusLog4.logError(tag, "reportUserTrack failed: " + error.errorCode + ", " + error.errorMsg)
        }

        override fun onSuccess(result: String) {
            // no-op
        }
    }
}
