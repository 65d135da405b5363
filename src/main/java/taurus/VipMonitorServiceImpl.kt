/*
 * Turns tracing calls into flat String maps and sends each one to TraceInfoHelper.handleTraceInfo
 * with a tag, a category, a module, an event code and the map. Defaults shared by all events live
 * in TraceInfoHelper.getCommonArgs(). initialize and setGlobalProperty fill that map, and
 * VipPolicyManager reads its "monitorTags" entry. Null inputs become empty strings before anything
 * is sent. reportLaunch stores its last report time in a PrefStore so that it can throttle hot
 * launches.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.trace.inter.model.TraceModel
import com.alibaba.taurus.config.ConfigService

@RegisterPlugin("vipMonitorImpl")
open class VipMonitorServiceImpl: AbstractTraceAdapter() {

    companion object {
    }

    override fun reportModel(model: TraceModel?) {
        if (model == null) {
            return
        }
        val param: MutableMap<String, String?>? = hashMapOf()
        val module = model.module ?: ""
        val time = model.timestamp
        val subModule = model.subModule ?: ""
        val clientBizId = model.clientBizId ?: ""
        val bizId = model.bizId ?: ""
        val eventType = model.eventType ?: ""
        val eventCode = model.eventCode ?: ""
        val eventArgs = model.eventArgs ?: emptyMap()
        param?.run {
            this["module"] = module
            // A zero or negative timestamp is replaced by the current time, so a model with
            // timestamp 0 is sent with the time of reporting.
            this["timestamp"] = if (time <= 0L) System.currentTimeMillis().toString() else time.toString()
            this["subModule"] = subModule
            this["clientBizId"] = clientBizId
            this["bizId"] = bizId
            this["eventType"] = eventType
            this["eventCode"] = eventCode
            // Event arguments are sent as one JSON string rather than as separate keys, so every
            // value in the map stays a String.
            this["eventArgs"] = JSON.toJSONString(eventArgs)
        }

        TraceInfoHelper.handleTraceInfo("trace", module, subModule, param?.get("eventCode") ?: "", "", param)
    }

    override fun initialize(map: MutableMap<String, String>?) {
        // Subscriptions are cleared before the new arguments are merged. Common keys that the
        // given map does not contain are kept.
        TraceInfoHelper.clearSubscriptions()
        map?.run {
            TraceInfoHelper.getCommonArgs().putAll(this)
        }
        VipLogger.logInfo("VipMonitorServiceImpl", "init success")
    }

    override fun trackBizEvent(module: String?, eventCode: String?, eventCodeInfo: MutableMap<String, String>?) {
        val logInfo: MutableMap<String, String> = hashMapOf()
        logInfo["module"] = module ?: ""
        logInfo["eventCode"] = eventCode ?: ""
        logInfo["args_event_id"] = "65505"
        eventCodeInfo?.run {
            // Caller entries are copied after the defaults, so they can override module, eventCode
            // or args_event_id.
            for ((key, value) in this) {
                logInfo[key] = value
            }
        }
        // monitorType falls back to "log". For example, eventCodeInfo {"monitorType":"perf"} sends
        // category "perf", while null info sends "log".
        val monitorType = eventCodeInfo?.get("monitorType") ?: "log"
        logInfo["monitorType"] = monitorType
        TraceInfoHelper.handleTraceInfo("monitor", monitorType, module ?: "", logInfo["eventCode"] ?: "", "", logInfo)
    }

    override fun trackFail(module: String?, eventCode: String, errMap: MutableMap<String, String>?) {
        val logInfo: MutableMap<String, String> = hashMapOf()
        logInfo["module"] = module ?: ""
        logInfo["eventCode"] = eventCode
        logInfo["event_id"] = "65505"
        logInfo["eventId"] = "65505"
        logInfo["monitorType"] = "failEvent"
        // errMap is merged last, so its keys win over the defaults in the map. The category
        // argument stays "failEvent" either way.
        if (!errMap.isNullOrEmpty()) {
            logInfo.putAll(errMap)
        }
        TraceInfoHelper.handleTraceInfo("monitor", "failEvent", module ?: "", eventCode, "", logInfo)
    }

    override fun setGlobalProperty(key: String?, value: String?) {
        // Null or empty keys and values are ignored rather than stored.
        if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
            TraceInfoHelper.getCommonArgs().put(key, value)
        }
    }

    override fun isAvailable(): Boolean {
        // Monitoring stays on when the config service is missing or the read throws. Only an
        // explicit false for "use_vip_monitor" turns it off.
        val enable = TaurusSdk.getService(ConfigService::class.java)?.run {
            try {
                this.readTenantBoolean("use_vip_monitor", true) == true
            } catch (e: Exception) {
                true
            }
        } ?: true
        VipLogger.logInfo("VipMonitorServiceImpl", "vip_monitor-->enable = $enable")
        return enable
    }

    override fun reportLaunch(isColdBootup: Boolean) {
        val storeFactory = TaurusSdk.getService(StoreFactory::class.java)
        if (storeFactory != null) {
            val prefStore: PrefStore? = storeFactory.create(null)
            // A cold launch always records the current time and is always reported.
            if (isColdBootup) {
                prefStore?.putString2("launch_report_time", System.currentTimeMillis().toString())
            } else {
                val curr = prefStore?.getString("launch_report_time", "")
                if (!TextUtils.isEmpty(curr)) {
                    val lastReportTime = curr!!.toLong()
                    // 30 * 60 * 60 * 1000 is 108,000,000 ms, or 30 hours. A hot launch within 30
                    // hours of the stored time is dropped; a later one refreshes the time and is
                    // reported. With no stored time, the hot launch is reported and no time is
                    // written.
                    if (System.currentTimeMillis() - lastReportTime < 30 * 60 * 60 * 1000) {
                        return
                    }
                    prefStore?.putString2("launch_report_time", System.currentTimeMillis().toString())
                }
            }
        }
        // When no StoreFactory is available, every launch reaches this point and is reported.
        val logInfo: MutableMap<String, String> = hashMapOf("module" to "metax_active")
        logInfo["eventCode"] = if (isColdBootup) "cold_launch" else "hot_launch"
        logInfo["event_id"] = "1012"
        logInfo["eventId"] = "1012"
        logInfo["launch_status"] = if (isColdBootup) "cold_launch" else "hot_launch"
        // monitorType copies the event code, which is either cold_launch or hot_launch.
        logInfo["monitorType"] = logInfo["eventCode"]!!
        TraceInfoHelper.handleTraceInfo("biz_monitor", "1012", "metax_active", logInfo["eventCode"]!!, "", logInfo)
    }

    override fun onLogin(ownerNick: String?, uid: String?) {
        val logInfo: MutableMap<String, String> = hashMapOf("module" to "metax_active")
        logInfo["userNick"] = ownerNick ?: ""
        logInfo["userId"] = uid ?: ""
        logInfo["event_id"] = "1007"
        logInfo["eventId"] = "1007"
        logInfo["eventCode"] = "login"
        logInfo["monitorType"] = "1007"
        TraceInfoHelper.handleTraceInfo("biz_monitor", logInfo["event_id"]!!, "metax_active", "login", "", logInfo)
    }

    override fun traceData(data: TraceData2) {
        val logInfo: MutableMap<String, String> = hashMapOf("module" to (data.action ?: ""))
        logInfo["eventCode"] = data.label ?: ""
        logInfo["monitorType"] = data.category ?: ""
        data.params?.run {
            if (this.isNotEmpty()) {
                logInfo.putAll(this)
            }
        }
        // The TraceData2 fields are passed through unchanged as arguments, while the map holds
        // empty strings for a missing action, label or category. params are merged last and may
        // override those keys.
        TraceInfoHelper.handleTraceInfo(data.tag, data.category, data.action, data.label, "", logInfo)
    }

}
