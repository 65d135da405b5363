/*
 * Contract for reporting a trace by module, category and level.
 */
package taurus

import com.alibaba.dingtalk.holmesinterface.HolmesLevel

interface TraceReporter {
    fun report(module: String, category: String, level: HolmesLevel)
}
