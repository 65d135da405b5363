/*
 * Fetches message boxes for a list of positions from the notification service and turns the reply
 * into a map from position to bean list. The base URL comes from the config service, and the
 * request goes through the network service, which hands back the body as a string. The body is a
 * JSON object whose values are themselves JSON array strings, so it is parsed twice. Every
 * outcome, including a thrown exception, comes back as a SignResponse with its success flag set.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.taurus.android.notification.core.model.MessageBoxBean
import com.alibaba.taurus.config.ConfigService

/**
 * 消息盒操作相关服务
 */
internal object MessageBoxApi {
    /**
     * 查询消息盒
     * @param positions 消息盒所属的分组
     * @return 按分组的消息盒
     */
    fun queryMessageBoxByPosition(positions: List<String>): SignResponse<HashMap<String, List<MessageBoxBean>>> {
        return try {
            val endPoint = TaurusSdk.getService(ConfigService::class.java)!!.getEnvironment().getBaseUrl(2)
            val response = TaurusSdk.getService(NetworkService::class.java)!!.execute3<String>(
                NetworkRequest.Builder()
                    .setBaseUrl(endPoint).setPath("/notification/message/MessageQueryService/positionMessageBox/query").addParams("messageBoxPositions", positions).build(), String::class.java)
            val wrapperData = HashMap<String, List<MessageBoxBean>>()
            if (response.isSuccess) {
                NotificationLogger.logInfo("MsgBoxApi", "queryMessageBoxByPosition res=" + response.model)
                // Each value is a string holding a JSON array, so {"home":"[...]"} puts the parsed
                // bean list under wrapperData["home"]; a null top-level parse throws and lands in
                // the catch.
                for ((key, value) in JSON.parseObject<Map<String, String>>(response.model, PositionMessageBoxTypeReference())!!) {
                    wrapperData[key] = JSON.parseArray(value, MessageBoxBean::class.java).toList()
                }
                SignResponse<HashMap<String, List<MessageBoxBean>>>(wrapperData).apply {
                    setSuccess(true)
                }
            } else {
                SignResponse<HashMap<String, List<MessageBoxBean>>>(response.error).apply {
                    setSuccess(false)
                }
            }
        } catch (e: Exception) {
            NotificationLogger.logException("MsgBoxApi", "", e)
            // Any exception, such as a missing service or a malformed body, becomes error code -1
            // carrying the exception message.
            SignResponse<HashMap<String, List<MessageBoxBean>>>(ApiError("-1", e.message)).apply {
                setSuccess(false)
            }
        }
    }

    /**
     * The subclass captures the Map<String, String> type argument, so fastjson can read it at
     * runtime.
     */
    internal class PositionMessageBoxTypeReference : TypeReference<Map<String, String>>()
}
