/*
 * Maps each trace key to its config and a running LocationCollector, so one collector polls per
 * key.
 */
package taurus

/**
 * 组件位置获取注册中心
 *
 */
object TraceCollectorRegistry {
    private val configs = HashMap<String, LocationReportConfig>()
    private val collectors = HashMap<String, LocationCollector>()

    /**
     * Returns the live map, not a copy.
     */
    fun getConfigs(): HashMap<String, LocationReportConfig> {
        return configs
    }

    /**
     * 注册位置信息获取
     */
    fun register( config: LocationReportConfig, listener: LocationCallback?) {
        // A key already present makes register a no-op, and the new listener is dropped.
        if (!configs.containsKey(config.traceKey) && !collectors.containsKey(config.traceKey)) {
            configs[config.traceKey] = config
            collectors[config.traceKey] = LocationCollector(config.collectPeriodMs, listener).apply {
                start()
            }
        }
    }

    fun unregister(traceId: String) {
        if (configs.containsKey(traceId)) {
            if (collectors.containsKey(traceId)) {
                collectors[traceId]!!.stop()
                collectors.remove(traceId)
            }
            configs.remove(traceId)
        }
    }
}
