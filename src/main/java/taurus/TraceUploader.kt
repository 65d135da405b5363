/*
 * Sends trace data to the server: uploadLocations posts a list of points as one JSON array, and
 * checkTraceId sends a single trace key to the check endpoint. Both resolve the base URL from the
 * environment config and return the network service's response parsed as Boolean.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSONArray
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.map.core.jsapi.model.TraceLocation

/**
 * 轨迹上传器
 *
 */
object TraceUploader {
    fun uploadLocations(points: List<TraceLocation>): SignResponse<Boolean?> {
        // The non-null assertions throw if ConfigService or NetworkService is not registered.
        val configService = TaurusSdk.getService(ConfigService::class.java)!!
        val baseUrl = configService.envConfig.getHost(2)
        val req = NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gbs/trace/receiveTraceDataV2")
                .addParam("positions", JSONArray.toJSONString(points))
        val networkService = TaurusSdk.getService(NetworkService::class.java)!!
        return networkService.execute3<Boolean>(req.build(), Boolean::class.java)
    }

    fun checkTraceId(traceId: String): SignResponse<Boolean?> {
        val configService = TaurusSdk.getService(ConfigService::class.java)!!
        val baseUrl = configService.envConfig.getHost(2)
        val req = NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gbs/trace/checkTraceId")
                .addParam("traceId", traceId)
        val networkService = TaurusSdk.getService(NetworkService::class.java)!!
        return networkService.execute3<Boolean>(req.build(), Boolean::class.java)
    }
}
