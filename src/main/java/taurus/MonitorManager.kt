/*
 * Collects per-bundle monitoring data and forwards it to a MonitorReporter resolved from the raw
 * config slot. recordServiceInvoke counts each service method call per bundle. Once per
 * minute-long window it flags methods called more than five times, then resets the counts. If no
 * reporter resolves, counting still happens but nothing is reported.
 */
package taurus

import android.os.SystemClock
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer("monitor_manager")
class MonitorManager: RawConfigHolder {

    private var rawConfig: RawConfig? = ConfigManager2.getInstance()?.getRawConfig("monitor_manager")
    override fun getRawConfig(): RawConfig? = rawConfig
    override fun setRawConfig(rawConfig: RawConfig?) { this.rawConfig = rawConfig }
    private val monitorStats = hashMapOf<String, BundleMonitorStats>()
    /**
     * Runs during construction, so rawConfig must be declared and set above this line, or the slot
     * would resolve against null.
     */
    private var monitor: MonitorReporter? = createMonitor()

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = ["monitor"])
    open fun createMonitor(): MonitorReporter? = SlotResolver.resolve(rawConfig,
            "monitor", this, "", MonitorReporter::class.java, false)

    /**
     * Get-or-create, so a bundle's stats exist from its first recorded call.
     */
    fun getBundleStats(bundleId: String): BundleMonitorStats {
        var stats = monitorStats[bundleId]
        if (stats == null) {
            stats = BundleMonitorStats()
            monitorStats[bundleId] = stats
        }
        return stats
    }

    fun reportStats() {
        // Sends only the creation timings, once per known bundle. Invoke counts are not included.
        monitor?.apply {
            monitorStats.forEach { (bundleId, stats) ->
                reportBundleCreate(bundleId, stats.attachTime, stats.preCreateTime, stats.createTime)
            }
        }
    }

    fun recordServiceInvoke(bundleId: String, serviceClassName: String, methodName: String) {
        checkInvokeFrequency(bundleId, serviceClassName, methodName)
        monitor?.reportServiceInvoke(bundleId, serviceClassName, methodName, 1)
    }

    private fun checkInvokeFrequency(bundleId: String, serviceClassName: String, methodName: String) {
        val stats = getBundleStats(bundleId)
        val now = SystemClock.elapsedRealtime()
        // The window is 60,000 ms of elapsedRealtime. Because lastReportTime starts at 0, the
        // first call opens a window once the device has been up more than a minute.
        if (now - stats.lastReportTime > 1 * 60 * 1000) {
            stats.lastReportTime = now
            val args = hashMapOf<String, String>()
            for (entry in stats.invokeCounts.entries) {
                // Counts above 5 are reported, and every count is reset to 0 while its key is
                // kept. For example, "Svc.get" reaching 7 sends {"Svc.get":"7","id":bundleId}.
                if (entry.value > 5) {
                    args[entry.key] = entry.value.toString()
                }
                entry.setValue(0)
            }
            if (args.size > 0) {
                args["id"] = bundleId
                monitor?.reportError("service_invalid_invoke", "1000", "invoke too frequent", args)
            }
        }
        // Counting after the check means the current call becomes the first of the new window. A
        // call that closes a window is itself counted as 1.
        val key = "$serviceClassName.$methodName"
        var count = stats.invokeCounts[key]
        if (count == null) {
            stats.invokeCounts[key] = 1
        } else {
            stats.invokeCounts[key] = count + 1
        }
    }

    fun reportJsApiInvoke(bundleId: String, api: String, success: Boolean, flag: Boolean) {
        monitor?.reportJsApiInvoke(bundleId, api, success, flag)
    }

    companion object {
        private val instanceHolder: MonitorManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MonitorManager()
        }

        @JvmStatic val instance: MonitorManager
            get() = instanceHolder
    }

}
