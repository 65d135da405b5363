/*
 * Turns monitor callbacks into string maps and sends each one to TraceFacade under one fixed
 * category. Creation timings, service calls and JS API calls go out as business events, and errors
 * go out as failures.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("taurus_bundle_monitor")
open class BundleMonitorReporter : MonitorReporter {

    companion object {}

    override fun reportBundleCreate(bundleId: String, attachTime: Long, preCreateTime: Long, createTime: Long) {
        val args = hashMapOf<String, String>()
        args["bundle_id"] = bundleId
        args["attach_time"] = attachTime.toString()
        args["pre_create_time"] = preCreateTime.toString()
        args["create_time"] = createTime.toString()
        TraceFacade.trackBizEvent("exclusive_bundle", "bundle_create", args)
    }

    override fun reportServiceInvoke(bundleId: String, serviceClassName: String, methodName: String, count: Int) {
        val args = hashMapOf<String, String>()
        args["bundle_id"] = bundleId
        args["service_name"] = serviceClassName
        args["api_name"] = methodName
        args["count"] = count.toString()
        TraceFacade.trackBizEvent("exclusive_bundle", "service_invoke", args)
    }

    override fun reportJsApiInvoke(bundleId: String, api: String, success: Boolean, flag: Boolean) {
        val args = hashMapOf<String, String>()
        args["bundle_id"] = bundleId
        args["api_name"] = api
        // The success flag is sent as "1" or "0", not as a boolean string.
        args["success"] = if (success) "1" else "0"
        TraceFacade.trackBizEvent("exclusive_bundle", "jsapi_invoke", args)
    }

    override fun reportError(point: String, errorCode: String, errorMsg: String, args: MutableMap<String, String>) {
        // Writes into the caller's map rather than a copy, so the caller's args gains error_code
        // and error_message.
        args["error_code"] = errorCode
        args["error_message"] = errorMsg
        TraceFacade.trackFail("exclusive_bundle", point, args)
    }

}
