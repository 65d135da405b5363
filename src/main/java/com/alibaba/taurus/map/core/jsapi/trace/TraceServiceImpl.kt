package com.alibaba.taurus.map.core.jsapi.trace

import android.os.Handler
import android.os.Looper
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import taurus.BridgeRequest
import taurus.GeoResultCallback
import taurus.JsApiHandler2
import taurus.LocationCallback
import taurus.LocationConfigManager
import taurus.LocationReportConfig
import taurus.TaurusDatabaseManager
import taurus.TaurusLogger
import taurus.TraceCollectorRegistry
import taurus.TraceUploader
import taurus.WebCallback
import taurus.fromTraceEntity
import taurus.toTraceEntity
import taurus.toTraceLocation

/**
 * JS API of the location trace: a page starts and stops a trace by its traceId. Each trace
 * collects fixes through TraceCollectorRegistry, keeps them in the offline cache (TraceDao) and
 * uploads them with TraceUploader every report period; the server-configured "SYSTEM" trace
 * follows LocationConfigManager's lbsOpenFlag in the same way.
 * Failures reach the callback as "2" for missing params and "3" for a traceId the server refuses.
 */
class TraceServiceImpl : JsApiHandler2 {
    private val handler = Handler(Looper.getMainLooper())
    private val reporters = HashMap<String, Runnable>()

    init {
        LocationConfigManager.addListener(GeoResultCallback { config, status ->
            if (status == "on") start(config) else stop(config.traceKey)
        })
    }

    override fun getApiNameList(): List<String> = listOf("startTrace", "stopTrace")

    override fun process(localApiName: String, apiCall: BridgeRequest, callback: WebCallback): Boolean {
        val params = apiCall.params
        val traceId = params?.getString("traceId")
        if (traceId.isNullOrEmpty()) {
            callback.onFail("2")
            return true
        }
        when (localApiName) {
            "startTrace" -> {
                // Periods come in seconds and the expiration in hours, as in the synced lbs config.
                val config = LocationReportConfig(traceId,
                        params.getLong("reportPeriod")?.times(1000),
                        params.getLong("collectPeriod")?.times(1000),
                        params.getLong("expiration")?.times(60 * 60 * 1000))
                ThreadPool.getInstance().ioExecutor.execute {
                    val response = TraceUploader.checkTraceId(traceId)
                    handler.post {
                        if (response.isSuccess && response.data == true) {
                            start(config)
                            callback.onSuccess(JSONObject())
                        } else {
                            callback.onFail("3")
                        }
                    }
                }
            }
            "stopTrace" -> {
                stop(traceId)
                callback.onSuccess(JSONObject())
            }
            else -> return false
        }
        return true
    }

    private fun start(config: LocationReportConfig) {
        if (reporters.containsKey(config.traceKey)) {
            return
        }
        TraceCollectorRegistry.register(config, object : LocationCallback {
            override fun onLocation(location: AMapLocation) {
                if (location.errorCode != AMapLocation.LOCATION_SUCCESS) {
                    return
                }
                val entity = location.toTraceLocation(config.traceKey, System.currentTimeMillis()).toTraceEntity(config)
                ThreadPool.getInstance().ioExecutor.execute { dao()?.insert(entity) }
            }
        })
        val reporter = object : Runnable {
            override fun run() {
                ThreadPool.getInstance().ioExecutor.execute { upload(config.traceKey) }
                handler.postDelayed(this, config.reportPeriodMs)
            }
        }
        reporters[config.traceKey] = reporter
        handler.postDelayed(reporter, config.reportPeriodMs)
    }

    private fun stop(traceId: String) {
        TraceCollectorRegistry.unregister(traceId)
        reporters.remove(traceId)?.let { handler.removeCallbacks(it) }
    }

    /**
     * Drops the cached points of the trace that have expired and uploads the rest; they leave the
     * cache once the server took them.
     */
    private fun upload(traceId: String) {
        val dao = dao() ?: return
        val now = System.currentTimeMillis()
        val entities = dao.queryAll().filter { it.traceId == traceId }
        val (expired, live) = entities.partition { it.collectTime + it.expiration < now }
        if (expired.isNotEmpty()) {
            dao.deleteByIds(expired.map { it.id })
        }
        if (live.isEmpty()) {
            return
        }
        try {
            if (TraceUploader.uploadLocations(live.map { it.fromTraceEntity() }).isSuccess) {
                dao.deleteByIds(live.map { it.id })
            }
        } catch (e: Exception) {
            TaurusLogger.error("taurusMap", "TraceServiceImpl", "upload failed: ${e.message}")
        }
    }

    private fun dao() = TaurusDatabaseManager.instance.globalDatabase?.reportDao()
}
