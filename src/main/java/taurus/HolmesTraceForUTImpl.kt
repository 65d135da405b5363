/*
 * Trace adapter plugin registered as "holmesTraceForUTImpl". It forwards reported, click, custom,
 * launch and login events to HolmesServiceHelper.handleTraceInfo under the "biz_monitor" tag.
 * Click, custom, launch and login each use a fixed event id, while reportEvent passes its own
 * eventId. Whether it is used depends on the tenant switch "ut_to_holmes", which defaults to on.
 * Page callbacks and account updates only delegate to the superclass.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService

/**
 * ut上报同时通过Holmes进行上报
 */
@RegisterPlugin("holmesTraceForUTImpl")
open class HolmesTraceForUTImpl : AbstractTraceAdapter() {
    private val utTracer = PolicyManager2()

    /**
     * Stays enabled when ConfigService is missing or readTenantBoolean throws, since enable starts
     * as true.
     */
    override fun isAvailable(): Boolean {
        val TYPE_UT_HOLMES = "ut_to_holmes"
        // 是否开启holmes完成
        var enable = true
        // 获取日志这个开关
        val configService = TaurusSdk.getService(
            ConfigService::class.java!!
        )
        if (configService != null) {
            try {
                enable = configService.readTenantBoolean(TYPE_UT_HOLMES, true)
            } catch (e: Exception) {
            }
        }
        HolmesLogger3.info("HolmesTraceForUTServiceImpl", "holmes2-->enable = $enable")
        return enable
    }

    override fun onPageAppear(o: Any?) {
        super.onPageAppear(o)
    }

    override fun onPageDisappear(o: Any?) {
        super.onPageDisappear(o)
    }

    override fun updatePageName(o: Any?) {
        super.updatePageName(o)
    }

    override fun updatePageProperties(o: Any?, map: Map<String, String>?) {
        super.updatePageProperties(o, map)
    }

    override fun setPageName(o: Any?, s: String?) {
        super.setPageName(o, s)
    }

    override fun reportEvent(eventId: Int, eventType: String?, eventCode: String?, map: Map<String, String>?) {
        // The numeric eventId becomes the event id string, and a null eventType or eventCode
        // becomes an empty string.
        HolmesServiceHelper.handleTraceInfo("biz_monitor", eventId.toString(), eventType?: "", eventCode?: "", "", map)
    }

    override fun trackClick(s: String?, s1: String?, map: Map<String, String>?) {
        // Clicks are always reported with event id "2101".
        HolmesServiceHelper.handleTraceInfo("biz_monitor", "2101", s?: "", s1?: "", "", map)
    }

    override fun updateUserAccount(nick: String?, uid: String?) {
        super.updateUserAccount(nick, uid)
    }

    /**
     * Cold and hot launches share id "1012" and differ only in eventCode and launch_status.
     * monitorType copies eventCode, so that put must stay after eventCode, or get returns null and
     * !! throws.
     */
    override fun reportLaunch(isColdStart: Boolean) {
        val args = HashMap<String, String>().apply {
            put("module", "active")
            put("eventCode", if (isColdStart) "cold_launch" else "hot_launch")
            put("event_id", "1012")
            put("launch_status", if (isColdStart) "cold_launch" else "hot_launch")
            put("monitorType", get("eventCode")!!)
        }
        HolmesServiceHelper.handleTraceInfo("biz_monitor", "1012", "active", "active", "", args)
    }

    /**
     * A null nick or uid becomes an empty string; login is reported with id "1007" and module
     * "active".
     */
    override fun onLogin(nick: String?, uid: String?) {
        val args = HashMap<String, String>().apply {
            put("module", "active")
            put("userNick", nick ?: "")
            put("userId", uid ?: "")
            put("eventCode", "active")
            put("monitorType", "1007")
            put("event_id", "1007")
            put("launch_status", "login")
        }
        // 登录事件由biz_monitor事件上报
        HolmesServiceHelper.handleTraceInfo("biz_monitor", "1007", "active", "active", "", args)
    }

    override fun trackCustomEvent(s: String?, s1: String?, map: Map<String, String>?) {
        // Custom events are always reported with event id "19999".
        HolmesServiceHelper.handleTraceInfo("biz_monitor", "19999", s?: "", s1?: "", "", map)
    }

    companion object {
    }
}
