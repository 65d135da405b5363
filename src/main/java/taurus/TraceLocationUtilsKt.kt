/*
 * Converts AMap fixes into the device trace model and into a JSON object for the web side, and
 * round-trips trace points through the offline cache entity by storing each point as a JSON
 * string.
 */
package taurus

import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.map.core.jsapi.model.TraceLocation
import com.amap.api.location.AMapLocation

/**
 * 转成端侧轨迹model
 */
fun AMapLocation.toTraceLocation(traceId: String? = null, collectTime: Long) = TraceLocation().also { traceLocation ->
    traceLocation.traceId = traceId
    traceLocation.deviceId = DeviceInfo.getInstance().utdid
    traceLocation.geoRetrieveType = "gaode"
    traceLocation.longitude = longitude
    traceLocation.latitude = latitude
    // The caller's collectTime is stored both here and in features.time, so the two match.
    traceLocation.collectTime = collectTime

    traceLocation.features = TraceLocation.Features().also {
        it.time = collectTime
        it.speed = speed
        it.bearing = bearing
        it.altitude = altitude
        it.accuracy = accuracy
    }
}

/**
 * 转成网络传输model
 */
fun AMapLocation.toWebJson(): JSONObject {
    return JSONObject().also {
        it["longitude"] = longitude
        it["latitude"] = latitude
        it["accuracy"] = accuracy
        it["address"] = address
        it["province"] = province
        it["city"] = city
        it["district"] = district //区县
        it["road"] = street
        // Error fields are included so failed fixes can be passed on with their code and message.
        it["errorMessage"] = errorInfo
        it["errorCode"] = errorCode
        it["isFromMock"] = isMock
        it["provider"] = provider
    }
}

/**
 * 端侧TraceLocation --> 离线缓存model
 */
fun TraceLocation.toTraceEntity(config: LocationReportConfig) = TraceEntity().also {
    it.traceId = config.traceKey
    // Expiration comes from the config, not the point; content holds the whole serialized point,
    // which fromTraceEntity parses back.
    it.expiration = config.expirationMs
    it.collectTime = collectTime
    it.content = JSON.toJSONString(this)
}

/**
 * 离线缓存model--->端侧model
 */
fun TraceEntity.fromTraceEntity(): TraceLocation {
    return JSON.parseObject(content, TraceLocation::class.java)

}
