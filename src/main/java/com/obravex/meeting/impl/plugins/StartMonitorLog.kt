/*
 * Supplies a fixed log message announcing that network status monitoring is starting.
 */
package com.obravex.meeting.impl.plugins

private object StartMonitorLog : () -> String {
    override fun invoke(): String {
        return "start monitor network status"
    }
}
