/*
 * Builds the stop-monitoring log message, appending the given records serialized to JSON with
 * fastjson.
 */
package com.obravex.meeting.impl.plugins

import com.alibaba.fastjson.JSON

private class StopMonitorLog(
    private val records: List<*>
) : () -> String {
    override fun invoke(): String {
        return "stop monitor network status, ${JSON.toJSONString(records)}"
    }
}
