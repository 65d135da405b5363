/*
 * Immutable value for one log entry: only level is required, and every other field may be null.
 */
package taurus

import com.alibaba.dingtalk.holmesinterface.HolmesLevel

data class LogData(
    val module: String?,
    val category: String?,
    val level: HolmesLevel,
    val codeFile: String?,
    val lineNumber: Int?,
    val method: String?,
    val message: String?
) : LogBase()
