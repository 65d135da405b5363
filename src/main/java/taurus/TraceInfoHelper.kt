/*
 * Filters trace events against subscription rules and queues the matching ones for upload.
 * handleTraceInfo collects the event's non-empty type names and asks the VipPolicyManager filter
 * whether they match. On a match, uploadTraceInfo merges the event, the shared commonArgs and the
 * caller's args into one JSON log and places it on LogCommitQueue. commonArgs is a single map
 * shared by every event, so its values appear in all later uploads.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.metax.api.bean.LogCommitItem
import java.util.concurrent.ConcurrentHashMap

object TraceInfoHelper {

    private val subscriptionFilter = VipPolicyManager()

    /**
     * getCommonArgs hands out this live map, so callers add or remove entries directly; being a
     * concurrent map, it can be changed while uploads read it.
     */
    private val commonArgs = ConcurrentHashMap<String, String>()

    fun getCommonArgs(): ConcurrentHashMap<String, String> {
        return commonArgs
    }

    /**
     * Calls register on the same filter instance that handleTraceInfo matches against.
     */
    fun clearSubscriptions() {
        subscriptionFilter.register()
    }

    fun handleTraceInfo(bizType: String?, action: String?, module: String?, eventCode: String?, traceId: String?, args: Map<out String?, String?>?) {
        var subModule: String? = null
        // A non-empty eventCode below replaces the subModule taken from args.
        if (args != null && !TextUtils.isEmpty(args["subModule"])) {
            subModule = args["subModule"]
        }
        if(!TextUtils.isEmpty(eventCode)) {
            subModule = eventCode
        }
        val subcribeSpecificTypes = ArrayList<String>()
        val subcribeTypes = ArrayList<String>()
        // Order matters: bizType, action, module, then subModule; the first entry later becomes
        // the commit item's bizType.
        if (!TextUtils.isEmpty(bizType)) {
            subcribeSpecificTypes.add(bizType!!)
        }
        if (!TextUtils.isEmpty(action)) {
            subcribeSpecificTypes.add(action!!)
            subcribeTypes.add(action)
        }
        if (!TextUtils.isEmpty(module)) {
            subcribeSpecificTypes.add(module!!)
            subcribeTypes.add(module)
        }
        if (!TextUtils.isEmpty(subModule)) {
            subcribeSpecificTypes.add(subModule!!)
            subcribeTypes.add(subModule)
        }
        // With no type names there is nothing to match, so the event is logged and dropped.
        if (subcribeSpecificTypes.isEmpty()) {
            VipLogger.logWarning("VipMonitorServiceHelper", "handleTraceInfo:not add types--->json" + if (args != null) JSON.toJSONString(args) else args)
            return
        }
        // The collected names are spread as varargs, so the filter sees every name at once.
        val matchResult = subscriptionFilter.matches(*subcribeSpecificTypes.toTypedArray())
        if (matchResult) {
            uploadTraceInfo(subcribeSpecificTypes, module, eventCode, traceId, args)
            VipLogger.logInfo("VipMonitorServiceHelper", "SubcribeTraceInfo:$bizType-->$action-->$module-->$eventCode")
        } else {
            VipLogger.logInfo("VipMonitorServiceHelper", "UnSubcribeTraceInfo:$bizType-->$action-->$module-->$eventCode")
        }
    }

    private fun uploadTraceInfo(
            subcribeSpecificTypes: ArrayList<String>,
            module: String?,
            eventCode: String?,
            traceId: String?,
            args: Map<out String?, String?>?
    ) {
        val traceData: MutableMap<String, String?> = HashMap()
        traceData["module"] = module
        traceData["eventCode"] = eventCode
        traceData["traceId"] = traceId
        traceData["timestamp"] = System.currentTimeMillis().toString()
        // Common arguments are added after the fixed keys, so a common argument named module,
        // eventCode, traceId or timestamp replaces that value.
        if (!commonArgs.isEmpty()) {
            traceData.putAll(commonArgs)
        }
        if (args != null) {
            for ((key, value) in args) {
                // Caller args get a prefix so they cannot collide with fixed or common keys; a
                // null key becomes args_null.
                traceData["args_$key"] = value
            }
        }
        val commitItem: LogCommitItem = LogCommitItem()
        // Example: with bizType empty and action join, the list starts with join, so the item is
        // filed under join.
        commitItem.bizType = subcribeSpecificTypes[0]
        commitItem.logs = CollectionUtils8.toList(JSON.toJSONString(traceData))
        LogCommitQueue.getInstance().enqueue(commitItem)
    }
}
