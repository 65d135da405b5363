/*
 * Holds one trace's key and its report, collect and expiry periods in ms, filling 30000, 15000 and
 * 86400000 for any null argument.
 */
package taurus

/**
 * 组件位置获取配置参数
 *
 */
class LocationReportConfig(
        private val traceId: String,
        private val reportPeriod: Long? = null,
        private val collectPeriod: Long? = null,
        private val expiration: Long? = null) {
    val traceKey = traceId
    val reportPeriodMs: Long
    val collectPeriodMs: Long
    val expirationMs: Long

    init {
        this.reportPeriodMs = reportPeriod ?: 30000L
        this.collectPeriodMs = collectPeriod ?: 15000L
        this.expirationMs = expiration ?: 86400000L
    }

    /**
     * Compares the filled-in ms values, so a null period equals an explicit default:
     * LocationReportConfig("SYSTEM") equals LocationReportConfig("SYSTEM", 30000L).
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is LocationReportConfig) {
            if (this === other) {
                true
            } else {
                (this.collectPeriodMs == other.collectPeriodMs
                        && this.traceKey == other.traceKey
                        && this.reportPeriodMs == other.reportPeriodMs
                        && this.expirationMs == other.expirationMs)
            }
        } else {
            false
        }
    }

    override fun toString(): String {
        return (("LocationReportConfig: {traceId = " + this.traceKey) + "\t collectPeriod = " + this.collectPeriodMs) + "\t reportPeriod = " + this.reportPeriodMs + "\t expiration = " + this.expirationMs + "}"
    }
}
