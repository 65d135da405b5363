/*
 * Forwards three kinds of monitoring report to the matching TraceFacade call, with page, event and
 * params passed on unchanged: errors with a code and message, single metric values, and maps of
 * named counts.
 */
package taurus

class AnalyticsReporter : MonitorService2 {
    override fun reportError(
        page: String,
        event: String,
        errorCode: String,
        errorMsg: String,
        params: Map<String?, String?>?
    ) {
        TraceFacade.reportStatusWithArgs(page, event, errorCode, errorMsg, params)
    }

    override fun reportMetric(
        page: String,
        event: String,
        value: Long,
        params: Map<String?, String?>?
    ) {
        TraceFacade.commitCount(page, event, value, params)
    }

    override fun reportCounts(
        page: String,
        event: String,
        count: Map<String?, Long>,
        params: Map<String?, String?>?
    ) {
        TraceFacade.commitCounter(page, event, count, params)
    }
}
