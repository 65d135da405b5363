/*
 * Reporting sink for bundle creation timings, service and JS API calls and errors. MonitorManager
 * gets one from its slot.
 */
package taurus

interface MonitorReporter {

    fun reportBundleCreate(bundleId: String, attachTime: Long, preCreateTime: Long, createTime: Long)

    fun reportServiceInvoke(bundleId: String, serviceClassName: String, methodName: String, count: Int)

    fun reportError(point: String, errorCode: String, errorMsg: String, args: MutableMap<String, String>)

    fun reportJsApiInvoke(bundleId: String, api: String, success: Boolean, flag: Boolean)

}
