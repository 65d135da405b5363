/*
 * Mutable per-bundle timings and per-method call counters, owned by MonitorManager.
 */
package taurus

class BundleMonitorStats {
    var attachTime: Long = 0
    var preCreateTime: Long = 0
    var createTime: Long = 0
    var lastReportTime: Long = 0
    val invokeCounts = hashMapOf<String, Int>()
}
