/*
 * A second plugin that maps launch, login, click and custom events to fixed event ids. It sends
 * each one through TraceInfoHelper.handleTraceInfo with the "biz_monitor" tag. It does not
 * throttle hot launches the way VipMonitorServiceImpl does, and it forwards the caller's ext map
 * as given, including null.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService

@RegisterPlugin("vipMonitorUTImpl")
open class VipMonitorUTServiceImpl : AbstractTraceAdapter() {

    private val vipPolicyManager = VipPolicyManager()

    companion object {
    }

    override fun isAvailable(): Boolean {
        // Only an explicit false for "vip_ut_to_holmes" disables this adapter. A missing config
        // service or a failed read leaves it enabled.
        val enable = TaurusSdk.getService(ConfigService::class.java)?.run {
            try {
                this.readTenantBoolean("vip_ut_to_holmes", true) == true
            } catch (e: Exception) {
                true
            }
        } ?: true
        VipLogger.logInfo("VipMonitorUTServiceImpl", "vip monitor2-->enable = $enable")
        return enable
    }

    override fun reportLaunch(isColdBootup: Boolean) {
        // Every launch is reported, cold or hot, under event id 1012. Only eventCode,
        // launch_status and monitorType differ between the two kinds.
        val logInfo: MutableMap<String, String?> = hashMapOf("module" to "active")
        logInfo["eventCode"] = if (isColdBootup) "cold_launch" else "hot_launch"
        logInfo["event_id"] = "1012"
        logInfo["launch_status"] = if (isColdBootup) "cold_launch" else "hot_launch"
        logInfo["monitorType"] = logInfo["eventCode"]!!
        // Action and label are both "active" here, so only the event code in the map tells which
        // kind of launch it was.
        TraceInfoHelper.handleTraceInfo("biz_monitor", "1012", "active", "active", "", logInfo)
    }

    override fun onLogin(ownerNick: String?, uid: String?) {
        val logInfo: MutableMap<String, String?> = hashMapOf("module" to "active")
        logInfo["userNick"] = ownerNick ?: ""
        logInfo["userId"] = uid ?: ""
        logInfo["eventCode"] = "active"
        logInfo["monitorType"] = "1007"
        logInfo["event_id"] = "1007"
        logInfo["launch_status"] = "login"
        // Login is sent as event 1007 with the user's nick and id, and null values become empty
        // strings.
        TraceInfoHelper.handleTraceInfo("biz_monitor", "1007", "active", "active", "", logInfo)
    }

    override fun onPageAppear(page: Any?) {
        super.onPageAppear(page)
    }

    override fun onPageDisappear(page: Any?) {
        super.onPageDisappear(page)
    }

    override fun updatePageName(page: Any?) {
        super.updatePageName(page)
    }

    override fun updatePageProperties(page: Any?, params: Map<String?, String?>?) {
        super.updatePageProperties(page, params)
    }

    override fun setPageName(page: Any?, name: String?) {
        super.setPageName(page, name)
    }

    override fun updateUserAccount(owerNick: String?, uid: String?) {
        super.updateUserAccount(owerNick, uid)
    }

    override fun trackClick(module: String?, eventCode: String?, ext: Map<String?, String?>?) {
        // Clicks use event id 2101, and a null module or event code is sent as an empty string.
        TraceInfoHelper.handleTraceInfo("biz_monitor", "2101", module ?: "", eventCode ?: "", "", ext)
    }

    override fun reportEvent(eventId: Int, module: String?, eventCode: String?, ext: Map<String?, String?>?) {
        // The numeric eventId is sent as its decimal string, so 2001 becomes "2001".
        TraceInfoHelper.handleTraceInfo("biz_monitor", eventId.toString(), module ?: "", eventCode ?: "", "", ext)
    }

    override fun trackCustomEvent(module: String?, eventCode: String?, ext: Map<String?, String?>?) {
        // Custom events always use the fixed id 19999.
        TraceInfoHelper.handleTraceInfo("biz_monitor", "19999", module ?: "", eventCode ?: "", "", ext)
    }
}
