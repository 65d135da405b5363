/*
 * Supplies a fixed log message saying network monitoring is skipped without permission.
 */
package com.obravex.meeting.impl.plugins

private object SkipNetworkMonitorLog : () -> String {
    override fun invoke(): String {
        return "skip network monitor, no network state permission"
    }
}
