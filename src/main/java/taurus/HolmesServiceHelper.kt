/*
 * Decides whether a trace event should go to the server and, if so, subscribes it for realtime
 * reporting and logs it. handleTraceInfo builds an ordered type path from module, action, bizType
 * and sub-module. It asks the shared PolicyManager2 whether that path is subscribed, and when
 * module is "monitor" it retries the same path without the module. reportTrace then opens one
 * realtime subscription per parent-child key, recorded in subscribedKeys so that repeated traces
 * do not subscribe again. Until start runs, the policy tree is empty and no trace matches.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dingtalk.holmesinterface.HolmesInterface
import com.alibaba.dingtalk.holmesinterface.HolmesLevel
import com.alibaba.fastjson.JSON
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object HolmesServiceHelper {

    private val policyManager = PolicyManager2()

    private val subscribedKeys =  ConcurrentHashMap<String, String>()

    fun start() = policyManager.init()

    /**
     * handle trace info
     *
     * @param module  module
     * @param action  action
     * @param bizType bizType
     * @param tag     tag
     * @param traceId traceId
     * @param info    other info
     */
    fun handleTraceInfo(
        module: String?, action: String?, bizType: String?,
        tag: String?, traceId: String?, info:Map<String, String>?
    ) {
        // A non-empty tag overrides info["subModule"] as the last element of the path.
        var subModule: String? = null
        if (info != null && !TextUtils.isEmpty(info["subModule"])) {
            subModule = info["subModule"]
        }
        if (!TextUtils.isEmpty(tag)) subModule = tag
        // types is the full path module, action, bizType, subModule, and oldTypes is the same path
        // without module. Empty parts are skipped, so module "monitor", an empty action, bizType
        // "pay" and tag "x" give types [monitor, pay, x] and oldTypes [pay, x].
        var types = ArrayList<String>()
        var oldTypes = ArrayList<String>()

        if (!TextUtils.isEmpty(module)) {
            types.add(module!!)
        }
        if (!TextUtils.isEmpty(action)) {
            types.add(action!!)
            oldTypes.add(action!!)
        }
        if (!TextUtils.isEmpty(bizType)) {
            types.add(bizType!!)
            oldTypes.add(bizType!!)
        }
        if (!TextUtils.isEmpty(subModule)) {
            types.add(subModule!!)
            oldTypes.add(subModule!!)
        }

        // With nothing to match against, the call logs the info map (or null) and returns before
        // the debug trace.
        if (types.isEmpty()) {
            HolmesLogger3.error("HolmesServiceHelper", "handleTraceInfo:not add types--->json${if (info!=null) JSON.toJSONString(info) else info}")
            return
        }
        HolmesLogger2.traceDebug(bizType ?: "", action, traceId, tag, info)
        //是否是订阅的trace日志，如果是，则直接回将该条数据回传云侧
        if (policyManager.matchesTrace(*types.toTypedArray())) {
            reportTrace(types, bizType, tag, traceId, info)
        } else if ("monitor" == module && policyManager.matchesTrace(*oldTypes.toTypedArray())) {
            reportTrace(oldTypes, bizType, tag, traceId, info)
            HolmesLogger3.info("HolmesServiceHelper","old trace:$action-->$bizType-->$tag")
        } else {
            HolmesLogger3.info("HolmesServiceHelper","UnSubcribeTraceInfo:${module}-->$action-->$bizType-->$tag")
        }
    }

    /**
     * realTime subTraceInfo
     *
     * @param traceTypeList typeList
     */
    private fun realTimeSubscribe(vararg traceTypeList: String) {
        // traceTypeList[0] is the parent, and with a single element the parent doubles as the
        // child type. oldTypes can only arrive here after matchesTrace matched it, and
        // matchesTrace returns false for an empty path, so the list is never empty.
        val parentType = traceTypeList[0]
        val traceType = if (traceTypeList.size > 1) traceTypeList[1] else parentType
        val key = "$parentType-$traceType"
        // putIfAbsent checks and records the key in one atomic step, so concurrent callers create
        // at most one subscription per key. Keys are never removed, so each pair subscribes once
        // for the life of this object.
        if (subscribedKeys.putIfAbsent(key, traceType) != null) return
        HolmesLogger3.info("HolmesServiceHelper", "realTimeSubcribe:$parentType-->$traceType")
        // If creation returns null, nothing is reported, but the key stays recorded.
        HolmesInterface.getInterfaceImpl().createRealtimeSubscription(parentType, mapOf())?.report("*", traceType, HolmesLevel.HolmesLevelInfo)
    }

    /**
     * real report trace info
     *
     * @param types     types
     * @param bizType   bizType
     * @param tag       tag
     * @param traceId   traceId
     * @param otherInfo otherInfo
     */
    private fun reportTrace(
        types: ArrayList<String>,
        bizType: String?,
        tag: String?,
        traceId: String?,
        otherInfo: Map<String, String>?
    ) {
        realTimeSubscribe(*types.toTypedArray())
        // The logged trace type is the second path element when there is one, so types [monitor,
        // login, pay] log "login".
        HolmesLogger2.traceInfo(bizType, if (types.size < 2) types[0] else types[1], traceId, tag, otherInfo)
    }

    /**
     * The value is rebuilt on each read. A null external files directory is appended as the text
     * "null".
     */
    val logDir: String
        get() = StringBuilder()
            .append(TaurusManager.getApplication().getExternalFilesDir(null)?.path)
            .append(File.separator).append("holmes").append(File.separator)
            .toString()
}
