/*
 * Trace adapter plugin registered as "holmesTraceImpl". It starts the Holmes SDK and sends trace
 * models, biz events, failures, launches, logins and TraceData2 records to
 * HolmesServiceHelper.handleTraceInfo as string maps. Global properties are kept in commonParams
 * and, under a lock, merged into the Holmes instance's common params. The listener registered in
 * initialize re-applies both the extra params and those properties on each info callback. The
 * tenant switch "use_holmes_monitor" controls availability and defaults to on, and hot launches
 * are throttled through a stored timestamp.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.holmes.HolmesImpl
import com.alibaba.dingtalk.holmesinterface.HolmesInterface
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.trace.inter.model.TraceModel
import com.alibaba.taurus.config.ConfigService
import java.util.concurrent.ConcurrentHashMap

@RegisterPlugin("holmesTraceImpl")
open class HolmesTraceImpl : AbstractTraceAdapter() {
    /**
     * Concurrent map, so the onInfo listener can copy it while setGlobalProperty writes to it.
     */
    private val commonParams = ConcurrentHashMap<String, String>()
    /**
     * Serializes the read-modify-write of the Holmes common params, so concurrent
     * setGlobalProperty calls do not drop each other's entries.
     */
    private val lock = Any()

    override fun initialize(extraParams: MutableMap<String?, String?>?) {
        HolmesServiceHelper.start()
        HolmesInterface.getInterfaceImpl().init(TaurusManager.getApplication())
        (HolmesInterface.getInterfaceImpl() as HolmesImpl).initHolmes(object : LogListener {
            override fun onInfo(s: String) {
                // The snapshot is taken before extraParams are applied, and it is applied last, so
                // stored values win for shared keys. For example, if extraParams has a=1 and
                // commonParams had a=2, a ends as 2.
                val latest = HashMap<String, String>(commonParams)
                // Entries with null or empty keys are skipped by setGlobalProperty's empty check.
                extraParams?.forEach {
                    setGlobalProperty(it.key, it.value)
                }
                latest.forEach {
                    setGlobalProperty(it.key, it.value)
                }
            }
            override fun onError(s: String) {
                // 忽略
            }
        })
        HolmesInterface.getInterfaceImpl().setSubmitHandler(HolmesSubmitHandler());
        HolmesInterface.getInterfaceImpl().setWorkDirectory(HolmesServiceHelper.logDir, "dg_holmes_");
        HolmesLogger3.info("HolmesTraceServiceImpl", "init success")
    }

    override fun reportModel(model: TraceModel?) {
        // A null model is dropped without reporting.
        model?: return

        val args = HashMap<String, String>().apply {
            put("module", model.module ?: "")
            // A timestamp of zero or below is replaced with the current time.
            put("timestamp", if (model.timestamp > 0) model.timestamp.toString() else System.currentTimeMillis().toString())
            put("subModule", model.subModule ?: "")
            put("clientBizId", model.clientBizId ?: "")
            put("bizId", model.bizId ?: "")
            put("eventType", model.eventType ?: "")
            put("eventCode", model.eventCode ?: "")
            // eventArgs is sent as a fastjson JSON string, and a null map becomes "{}".
            put("eventArgs", JSON.toJSONString(model.eventArgs ?: emptyMap<String, String>()))
        }

        HolmesServiceHelper.handleTraceInfo("trace", model.module ?: "", model.subModule ?: "", args["eventCode"] ?: "", "", args);
    }

    override fun isAvailable(): Boolean {
        val TYPE_USE_HOLMES = "use_holmes_monitor"
        // 是否开启holmes完成
        var enable = true
        // 获取日志这个开关
        val configService = TaurusSdk.getService(
            ConfigService::class.java!!
        )
        if (configService != null) {
            try {
                enable = configService.readTenantBoolean(TYPE_USE_HOLMES, true)
            } catch (e: Exception) {
            }
        }
        HolmesLogger3.info("HolmesTraceServiceImpl", "holmes-->enable = $enable")
        return enable
    }

    /**
     * Caller entries are put after the fixed ones, so they can override module, eventCode and
     * args_event_id. monitorType comes from the map or defaults to "log", and it is also used as
     * the second handleTraceInfo argument.
     */
    override fun trackBizEvent(bizType: String?, eventName: String?, map: Map<String, String>?) {
        val args = HashMap<String, String>().apply {
            put("module", bizType ?: "")
            put("eventCode", eventName ?: "")
            put("args_event_id", "65505")
            map?.forEach {
                put(it.key, it.value)
            }
            put("monitorType", map?.get("monitorType") ?: "log")
        }

        HolmesServiceHelper.handleTraceInfo("monitor", args?.get("monitorType") ?: "log", bizType ?: "", args["eventCode"] ?: "", "", args);
    }

    /**
     * putAll runs last, so caller entries can override the fixed map values. The handleTraceInfo
     * arguments still use "failEvent", module and eventId directly.
     */
    override fun trackFail(module: String?, eventId: String, map: Map<String, String>?) {
        val args = HashMap<String, String>().apply {
            put("module", module ?: "")
            put("eventCode", eventId)
            put("event_id", "65505")
            put("eventId", "65505")
            put("monitorType", "failEvent")
            if (!map.isNullOrEmpty()) {
                putAll(map)
            }
        }

        HolmesServiceHelper.handleTraceInfo("monitor", "failEvent", module ?: "", eventId, "", args);
    }

    /**
     * A cold start stores the current time and always reports. A hot start reports only when at
     * least 30 hours have passed since the stored time, and then updates it. For example, a hot
     * start 10 hours after the stored time returns early. A hot start with no stored time reports
     * without storing one.
     */
    override fun reportLaunch(isColdStart: Boolean) {
        val spService = TaurusSdk.getService(
            StoreFactory::class.java!!
        )
        var lastReportValueString: String? = null
        if (spService != null) {
            val storeImpl = spService.create(null)
            if (isColdStart) {
                storeImpl?.putString2(
                    "launch_report_time",
                    System.currentTimeMillis().toString()
                )
            } else {
                lastReportValueString =
                    storeImpl?.getString("launch_report_time", "")
                if (!TextUtils.isEmpty(lastReportValueString)) {
                    // toLong throws NumberFormatException if the stored text is not numeric.
                    val lastReportValueLong = lastReportValueString!!.toLong()
                    // 30*60*60*1000 = 108,000,000 ms, which is 30 hours and fits in an Int.
                    val intervalMS: Int = 30 * 60 * 60 * 1000
                    if ((System.currentTimeMillis() - lastReportValueLong) < intervalMS) {
                        // 热启动30小时内只上报一次
                        return
                    } else {
                        storeImpl?.putString2(
                            "launch_report_time",
                            System.currentTimeMillis().toString()
                        )
                    }
                }
            }
        }
        val args = HashMap<String, String>().apply {
            put("module", "metax_active")
            put("eventCode", if (isColdStart) "cold_launch" else "hot_launch")
            put("event_id", "1012")
            put("eventId", "1012")
            put("launch_status", if (isColdStart) "cold_launch" else "hot_launch")
            // monitorType copies eventCode and must be put after it, or get returns null and !!
            // throws.
            put("monitorType", get("eventCode")!!)
        }

        HolmesServiceHelper.handleTraceInfo("biz_monitor", "1012", "metax_active", args["eventCode"]!!, "", args);
    }

    override fun onLogin(nick: String?, uid: String?) {
        val args = HashMap<String, String>().apply {
            put("module", "metax_active")
            put("userNick", nick ?: "")
            put("userId", uid ?: "")
            put("event_id", "1007")
            put("eventId", "1007")
            put("eventCode", "login")
            put("monitorType", "1007")
        }

        // The event id passed is "1007", read back from args.
        HolmesServiceHelper.handleTraceInfo("biz_monitor", args["event_id"]!!, "metax_active", "login", "", args);
    }

    /**
     * category serves both as monitorType in the map and as the second handleTraceInfo argument;
     * params are added last and can override module, eventCode and monitorType.
     */
    override fun traceData(data: TraceData2) {
        val args = HashMap<String, String>().apply {
            put("module", data.action ?: "")
            put("eventCode", data.label ?: "")
            put("monitorType", data.category ?: "")
            data.params?.let { putAll(it) }
        }

        HolmesServiceHelper.handleTraceInfo(data.tag, data.category, data.action, data.label, "", args);
    }

    override fun setGlobalProperty(key: String?, value: String?) {
        // Null or empty keys are ignored; TextUtils.isEmpty accepts null.
        if (TextUtils.isEmpty(key)) return

        synchronized(lock) {
            commonParams[key!!] = value ?: ""
            val commonParamsVar: MutableMap<String, String> =
                HolmesInterface.getInterfaceImpl().getHolmesInstanceCommonParams()?.toMutableMap()
                    ?: HashMap()
            // network_type is written to Holmes under "acs", while commonParams keeps it under
            // "network_type". A vipLayer value of "common" is written as empty, so "common"
            // becomes "" and "gold" stays "gold".
            if (key == "network_type") {
                commonParamsVar["acs"] = value ?: ""
            } else if (key == "vipLayer") {
                commonParamsVar["vipLayer"] = if (value == "common") "" else (value ?: "")
            } else {
                if (!TextUtils.isEmpty(key)) {
                    commonParamsVar[key!!] = value ?: ""
                }
            }
            // The whole map is replaced, and it started from the existing Holmes params, so their
            // other entries are kept.
            HolmesInterface.getInterfaceImpl().setHolmesInstanceCommonParams(commonParamsVar)
        }
    }
}
