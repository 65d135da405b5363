/*
 * Immutable record of one trace entry, built on LogBase. It holds its module and category, its
 * level and event, a numeric event subtype and optional key-value pairs.
 */
package taurus

import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair
import com.alibaba.dingtalk.holmesinterface.HolmesLevel
import com.alibaba.dingtalk.holmesinterface.HolmesTraceEvents

internal data class TraceData(
    val module: String?,
    val category: String?,
    val level: HolmesLevel,
    val traceId: String?,
    val name: String?,
    val event: HolmesTraceEvents,
    val eventSubtype: Int,
    val keyValues: List<HolmesKeyValuePair>?) : LogBase()
